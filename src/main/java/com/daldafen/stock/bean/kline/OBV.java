/*
 * Computes a running OBV line from paired close and volume lines, then smooths it with
 * StockTool.IntMA over n periods. Each step compares the close with the one before it and adds,
 * subtracts or carries over that day's volume. The volume at the first index never enters the
 * total. The one-argument GetOBV stores n, so later calls reuse it.
 */
package com.daldafen.stock.bean.kline;

import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.StockTool;

public class OBV {
	private int n;// 参考周期天数
	private DataLineDouble close;
	private DataLineLong volume;
	
	public OBV(DataLineDouble close, DataLineLong volume) {
		this(close, volume, 30);
	}
	public OBV(DataLineDouble close, DataLineLong volume, int n) {
		this.n = n;
		this.close = close;
		this.volume = volume;
	}
	
	public OBVResult GetOBV(int n){
		Logs.d("jwj test2", "GetObv1");
		this.n = n;
		OBVResult obvResult = GetOBV();
		return obvResult;
	}
	public OBVResult GetOBV(){
		OBVResult obvResult = new OBVResult();
		// volume must have at least as many points as close, since both are read by index and cast
		// to Long and Double. Example: closes 10, 11, 11, 10.5 with volumes 100, 200, 300, 400
		// give 0, 200, 200, −200.
		for(int idx=0; idx<close.Size(); idx++){
			if(idx == 0){
				//第一个交易日 OBV=0
				obvResult.obv.Append(0l);
			}else{
				double close_now = (Double) close.Get(idx).value;
				double close_ref = (Double) close.Get(idx-1).value;
				if(close_now > close_ref){
					//保存相对前一交易日 当日放量交易(收盘上涨) , OBV=前一日的OBV+V
					obvResult.obv.Append((Long)obvResult.obv.Get().value + (Long)volume.Get(idx).value);
				}else if(close_now < close_ref){
					//保存相对前一交易日 当日缩量交易(收盘下跌) , OBV=前一日的OBV-V
					obvResult.obv.Append((Long)obvResult.obv.Get().value - (Long)volume.Get(idx).value);
				}else{
					//保存相对前一交易日 当日收盘与前一日收盘持平 , OBV=前一日的OBV
					obvResult.obv.Append((Long)obvResult.obv.Get().value);
				}
			}
		}
		//最新OBV的N日移动平均=N日OBV之和除以N 。
		obvResult.maobv = StockTool.IntMA(obvResult.obv, n);
		
		obvResult.num = obvResult.obv.Size();
		return obvResult;
	}
	//OBV= 若当日上涨，当日OBV=前一日OBV+当日成交值；
	//若当日下跌，当日OBV=前一日OBV-当日成交值；
	//如果当日平盘，当日OBV=前一日OBV。
	public class OBVResult{
		public int num = 0;
		public DataLineLong obv = new DataLineLong();
		public DataLineLong maobv = new DataLineLong();
	}
}
