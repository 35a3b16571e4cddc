/*
 * Builds an RSI line from closes: the SMA of positive changes divided by the SMA of absolute
 * changes, times 100, where a change is close minus StockTool.REF(close, 1).
 */
package com.daldafen.stock.bean.kline;

import com.daldafen.stock.tool.StockTool;

/**
 * RSI指标类
 *
 */
public class RSI {
	private DataLineDouble close;
	private int n;// 参考周期天数

	public RSI(DataLineDouble close) {
		this(close, 6);
	}
	public RSI(DataLineDouble close, int n) {
		this.close = close;		
		this.n = n;
	}

	public RSIResult GetRSI(int n) {
		this.n = n;
		RSIResult rsiResult = GetRSI();
		return rsiResult;
	}
	public RSIResult GetRSI(){
		RSIResult rsiResult = new RSIResult();
		DataLineDouble refClose = StockTool.REF(close, 1);
		// If every change is zero or positive, both SMA calls get the same series, so each point
		// comes out as 100.
		rsiResult.rsi = StockTool.SMA(StockTool.MAX(close.Sub(refClose).value,0.0), n, 1).
			Div(StockTool.SMA(StockTool.ABS(close.Sub(refClose).value), n, 1)).
			value.Mul(100.0).value;
		rsiResult.num = rsiResult.rsi.Size();
		return rsiResult;
	}
	
	public class RSIResult{
		public int num = 0;//当前中的有效数据个数
		public DataLineDouble rsi = new DataLineDouble();
	}
}
