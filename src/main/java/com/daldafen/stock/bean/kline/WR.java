/*
 * Builds a WR line from close, high and low over n periods: the gap from StockTool.HHV of highs
 * down to the close, divided by the gap from that HHV down to StockTool.LLV of lows, times 100.
 */
package com.daldafen.stock.bean.kline;

import com.daldafen.stock.tool.StockTool;

/**
 * WR指标类
 *
 */
public class WR {
	private DataLineDouble close;
	private DataLineDouble high;
	private DataLineDouble low;
	private int n;

	public WR(DataLineDouble close, DataLineDouble high, DataLineDouble low) {
		this(close, high, low, 10);
	}
	public WR(DataLineDouble close, DataLineDouble high, DataLineDouble low, int n) {
		this.close = close;
		this.high = high;
		this.low = low;		
		this.n = n;
	}
	
	public WRResult GetWR(int n){
		this.n = n;
		WRResult wrResult = GetWR();
		return wrResult;
	}
	public WRResult GetWR(){
		WRResult wrResult = new WRResult();
		// Example: HHV 20, LLV 10 and close 12 give (20 − 12) / (20 − 10) × 100 = 80.
		wrResult.wr = StockTool.HHV(high, n).Sub(close).value
				.Div(StockTool.HHV(high, n).Sub(StockTool.LLV(low, n)).value).value
				.Mul(100.0).value;
		wrResult.num = wrResult.wr.Size();
		return wrResult;
	}
	
	public class WRResult{
		public int num = 0;
		public DataLineDouble wr = new DataLineDouble();
	}
}
