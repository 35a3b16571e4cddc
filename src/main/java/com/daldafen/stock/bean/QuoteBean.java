/*
 * Extends Stock with a snapshot of quote figures: prices, volumes, ratios, limit prices, 52-week
 * extremes, the trading day and the next opening time. Each member is a field with a getter and
 * setter that store and return the value unchanged, with no checks, rounding or derived values.
 * Keeping related figures consistent with each other is left to the code that fills the bean.
 */
package com.daldafen.stock.bean;

import com.daldafen.stock.bean.stock.Stock;

public class QuoteBean extends Stock {
    /**
     * Stored as given. No method here rounds any price to this many digits.
     */
    private int point; // 小数位数,如1.25为2
    private double openPrice;
    private double prevClosePrice;
    private double currentPrice;
    private double highPrice;
    private double lowPrice;
    /**
     * The volume is a whole count held in a long, while the matching turnover value is a double.
     */
    private long turnoverVolume; // 当日累计成交量
    private double TurnoverValue; // 当日累计成交额
    private double limitPrice; // 涨停价
    private double lowerLimitPrice; // 跌停价
    private double vibrationRange; // 振幅
    /**
     * Both share counts are independent longs. Nothing here checks that the tradable count stays
     * within the total.
     */
    private long allStockNo; // 全部股数，表示实时股数
    private long unlimitedStockNo; // 流通股数，表示实时流动股数
    private double Pb; // 市净率，一位小数
    private double Pe; // 市盈率（动）
    private double Lb; // 量比，一位小数
    private double changePCT; // 涨跌幅
    private double turnoverRate; // 换手率
    /**
     * Kept as a plain string. Its format is not parsed or checked in this class.
     */
    private String tradingDay; // 当前交易日期

    /**
     * A raw long. This class does no time conversion on it.
     */
    private long nextOpenTime; // 服务器下次开盘时间戳
    
    private double Fp; // 发行价
    /**
     * Separate from prevClosePrice. Setting one leaves the other unchanged.
     */
    private double Yp; // 昨收
    private double H52; // 52周最高价
    private double L52; // 52周最低价
    private double DY; // 股息率（TTM）
    
    private double Mgsy;// 每股收益
    
    private double HkRmb; // 恒生人民币中间价

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double param) {
        this.openPrice = param;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double param) {
        this.currentPrice = param;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double param) {
        this.highPrice = param;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double param) {
        this.lowPrice = param;
    }

    public long getTurnoverVolume() {
        return turnoverVolume;
    }

    public void setTurnoverVolume(long param) {
        this.turnoverVolume = param;
    }

    public double getTurnoverValue() {
        return TurnoverValue;
    }

    public void setTurnoverValue(double turnoverValue) {
        TurnoverValue = turnoverValue;
    }

    /**
     * Stored rather than computed, so it does not follow changes to highPrice, lowPrice or
     * prevClosePrice.
     */
    public double getVibrationRange() {
        return vibrationRange;
    }

    public void setVibrationRange(double param) {
        this.vibrationRange = param;
    }

    /**
     * Plain values. currentPrice is not clamped between the upper and lower limit prices.
     */
    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double param) {
        this.limitPrice = param;
    }

    public double getLowerLimitPrice() {
        return lowerLimitPrice;
    }

    public void setLowerLimitPrice(double param) {
        this.lowerLimitPrice = param;
    }

    public long getAllStockNo() {
        return allStockNo;
    }

    public void setAllStockNo(long param) {
        this.allStockNo = param;
    }

    public long getUnlimitedStockNo() {
        return unlimitedStockNo;
    }

    public void setUnlimitedStockNo(long param) {
        this.unlimitedStockNo = param;
    }

    public double getPb() {
        return Pb;
    }

    public void setPb(double param) {
        this.Pb = param;
    }

    public double getPe() {
        return Pe;
    }

    public void setPe(double param) {
        this.Pe = param;
    }

    public double getLb() {
        return Lb;
    }

    public void setLb(double param) {
        this.Lb = param;
    }

    /**
     * Stored rather than computed, so it does not follow changes to currentPrice or
     * prevClosePrice.
     */
    public double getChangePCT() {
        return changePCT;
    }

    public void setChangePCT(double param) {
        this.changePCT = param;
    }

	public double getMgsy() {
		return Mgsy;
	}

	public void setMgsy(double mgsy) {
		Mgsy = mgsy;
	}


	public double getPrevClosePrice() {
		return prevClosePrice;
	}


	public void setPrevClosePrice(double prevClosePrice) {
		this.prevClosePrice = prevClosePrice;
	}


	/**
	 * Not derived from turnoverVolume and unlimitedStockNo here. A caller must set it together
	 * with them.
	 */
	public double getTurnoverRate() {
		return turnoverRate;
	}


	public void setTurnoverRate(double turnoverRate) {
		this.turnoverRate = turnoverRate;
	}


	public String getTradingDay() {
		return tradingDay;
	}

	public void setTradingDay(String param) {
		this.tradingDay = param;
	}

    public int getPoint() {
        return point;
    }

    public void setPoint(int param) {
        this.point = param;
    }

	public long getNextOpenTime() {
		return nextOpenTime;
	}

	public void setNextOpenTime(long nextOpenTime) {
		this.nextOpenTime = nextOpenTime;
	}

	public double getFp() {
		return Fp;
	}

	public void setFp(double fp) {
		Fp = fp;
	}

	public double getYp() {
		return Yp;
	}

	public void setYp(double yp) {
		Yp = yp;
	}

	/**
	 * H52 and L52 are independent fields. No order between them is enforced, and neither is
	 * compared with highPrice or lowPrice.
	 */
	public double getH52() {
		return H52;
	}

	public void setH52(double h52) {
		H52 = h52;
	}

	public double getL52() {
		return L52;
	}

	public void setL52(double l52) {
		L52 = l52;
	}

	public double getDY() {
		return DY;
	}

	public void setDY(double dY) {
		DY = dY;
	}

	public double getHkRmb() {
		return HkRmb;
	}

	public void setHkRmb(double hkRmb) {
		HkRmb = hkRmb;
	}



}
