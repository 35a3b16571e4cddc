/*
 * Holds one account's listing data: match and account ids and names, total, daily, weekly and
 * monthly yield, lock status, last operation date, a special-recommendation flag, owner info,
 * remaining space, total assets and a recommend reason. String fields start as empty strings and
 * UserInfo as an empty object.
 */
package com.daldafen.stock.bean.comb;

import com.daldafen.stock.bean.weibo.UserInfo;

public class CombOptionalBean {
    // "MatchId":4,
	private int MatchId = 2;
    private String MatchName = "";
    // AccountId	Num		组合ID
    private long AccountId;
    // AccountName	String		组合名称
    private String AccountName = "";
    // Yield	Number		总盈亏
    private double Yield;
    // YieldDay	Number		日盈亏
    private double YieldDay;
    // YieldWeek	Number		周盈亏
    private double YieldWeek;
    // YieldMonth	Number		月盈亏
    private double YieldMonth;
    // AccountLockStatus	Number		组合锁定原因（1：违规操作锁定，2：管理员锁定，3：强制平仓锁定）
    private int AccountLockStatus;
    // LastOperatingDate	String		最后操作时间
    private String LastOperatingDate = "";
    // IsFavorSpecial 特约推荐
    private boolean IsFavorSpecial;
    // UserInfo Object    用户信息
    private UserInfo UserInfo;
    // ShipmentSpace Number 剩余资金倍数空间
    private double ShipmentSpace;
    // AccountAssets 账户总资产
    private double AccountAssets;
    private String RecommendReason = "";
    /**
     * Returns 2 until set, unlike the 4 in the sample, so a bean built without data still carries
     * a match id.
     */
    public int getMatchId() {
        return MatchId;
    }

    public void setMatchId(int matchId) {
        MatchId = matchId;
    }

    public String getMatchName() {
        return MatchName;
    }

    public void setMatchName(String matchName) {
        MatchName = matchName;
    }

    public long getAccountId() {
        return AccountId;
    }

    public void setAccountId(long accountId) {
        AccountId = accountId;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public double getYield() {
        return Yield;
    }

    public void setYield(double yield) {
        Yield = yield;
    }

    public double getYieldDay() {
        return YieldDay;
    }

    public void setYieldDay(double yieldDay) {
        YieldDay = yieldDay;
    }

    public double getYieldWeek() {
        return YieldWeek;
    }

    public void setYieldWeek(double yieldWeek) {
        YieldWeek = yieldWeek;
    }

    public double getYieldMonth() {
        return YieldMonth;
    }

    public void setYieldMonth(double yieldMonth) {
        YieldMonth = yieldMonth;
    }

    /**
     * Reads 0 until set. 0 is not among the three listed lock reasons, and nothing here limits the
     * value to them.
     */
    public int getAccountLockStatus() {
		return AccountLockStatus;
	}
	public void setAccountLockStatus(int accountLockStatus) {
		AccountLockStatus = accountLockStatus;
	}
	/**
	 * This accessor pair reads and writes LastOperatingDate. Tools that bind by accessor name see
	 * a property called operateDate, while tools that bind by field name see LastOperatingDate.
	 */
	public String getOperateDate() {
        return LastOperatingDate;
    }

    public void setOperateDate(String createDate) {
        LastOperatingDate = createDate;
    }
    public boolean isFavorSpecial() {
		return IsFavorSpecial;
	}

	/**
	 * Takes an int and keeps only whether it equals 1: 1 becomes true, while 0, 2 or -1 become
	 * false.
	 */
	public void setFavorSpecial(int isFavorSpecial) {
		IsFavorSpecial = (isFavorSpecial==1);
	}

	/**
	 * The field shares its type's name. Inside this class a bare UserInfo in expression position
	 * means the field, as on the left of the constructor's assignment, while after new it names
	 * the type.
	 */
	public UserInfo getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}
    public double getShipmentSpace() {
		return ShipmentSpace;
	}

	public void setShipmentSpace(double shipmentSpace) {
		ShipmentSpace = shipmentSpace;
	}

	public double getAccountAssets() {
		return AccountAssets;
	}

	public void setAccountAssets(double accountAssets) {
		AccountAssets = accountAssets;
	}

	public String getRecommendReason() {
		return RecommendReason;
	}

	public void setRecommendReason(String recommendReason) {
		RecommendReason = recommendReason;
	}

	public CombOptionalBean() {
    	super();
    	UserInfo = new UserInfo();
    }
}
