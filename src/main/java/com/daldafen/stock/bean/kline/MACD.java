/*
 * Builds MACD series from one close line: DIF is StockTool.EMA over s minus StockTool.EMA over l,
 * DEA is StockTool.EMA of that DIF over ref, and the histogram is twice DIF minus DEA. The three
 * periods are fields, so a change made by the three-argument GetMACD stays in effect for every
 * later call.
 */
package com.daldafen.stock.bean.kline;

import com.daldafen.stock.tool.StockTool;

/**
 * MACD指标类
 *
 */
public class MACD {
	private int s;// 短周期天数
	private int l;// 长周期天数
	private int ref;// 参考周期天数
	private DataLineDouble data;

	public MACD(DataLineDouble close) {
		this(close, 12, 26, 9);
	}
	public MACD(DataLineDouble close, int s, int l, int ref) {
		this.s = s;
		this.l = l;
		this.ref = ref;
		this.data = close;
	}
	
	private DataLineDouble GetDIF(){
		DataLineDouble emaShort = StockTool.EMA(data, s);
		DataLineDouble emaLong = StockTool.EMA(data, l);		
		DataLineDouble dif = emaShort.Sub(emaLong).value;
		return dif;
	}
	private DataLineDouble GetDEA(){
		DataLineDouble dif = GetDIF();
		DataLineDouble dea = StockTool.EMA(dif, ref);
		return dea;
	}
	
	/**
	 * Overwrites the stored periods before computing, so the change outlasts this call.
	 */
	public MACDResult GetMACD(int s, int l, int ref) {
		this.s = s;
		this.l = l;
		this.ref = ref;
		MACDResult macdResult = GetMACD();
		return macdResult;
	}
	public MACDResult GetMACD(){
		MACDResult macdResult = new MACDResult();
		macdResult.dif = GetDIF();
		macdResult.dea = GetDEA();
		// Example: a DIF of 0.5 and a DEA of 0.3 give 2.0 × (0.5 − 0.3) = 0.4 at that point.
		macdResult.macd = macdResult.dif.Sub(macdResult.dea).value.Mul(2.0).value;
		macdResult.num = macdResult.macd.Size();
		return macdResult;
	}
	
	public class MACDResult{
		public int num = 0;//当前中的有效数据个数
		public DataLineDouble dif = new DataLineDouble();
		public DataLineDouble dea = new DataLineDouble();
		public DataLineDouble macd = new DataLineDouble();
	}
}
