/*
 * Computes a directional-movement indicator from aligned close, high and low series. GetDMI walks
 * the bars once to build per-bar up-move, down-move and true-range lines. It smooths each line
 * with StockTool.EXPMEMA over n and turns them into pdi and mdi scaled by 100. The gap between pdi
 * and mdi, smoothed over m, becomes adx, and neighbouring adx values are averaged into adxr.
 */
package com.daldafen.stock.bean.kline;

import com.daldafen.stock.tool.StockTool;

public class DMI {
	private DataLineDouble close = null;
	private DataLineDouble high = null;
	private DataLineDouble low = null;
	private int m;
	private int n;

	public String date[];

	public DMI(DataLineDouble close, DataLineDouble high, DataLineDouble low, int m, int n) {
		this.close = close;
		this.high = high;
		this.low = low;
		this.m = m;
		this.n = n;
	}

	public DMI(DataLineDouble close, DataLineDouble high, DataLineDouble low, int m, int n, String[] date) {
		this.close = close;
		this.high = high;
		this.low = low;
		this.m = m;
		this.n = n;
		this.date = date;
	}

	public class DMIResult {
		public int num = 0;
		public DataLineDouble pdi = new DataLineDouble();
		public DataLineDouble mdi = new DataLineDouble();
		public DataLineDouble adx = new DataLineDouble();
		public DataLineDouble adxr = new DataLineDouble();
	}

	public DMIResult GetDMI() {
		// 定义DMI结果变量
		DMIResult dmiResult = new DMIResult();

		DataLineDouble dmp = new DataLineDouble();
		DataLineDouble dmm = new DataLineDouble();
		DataLineDouble tr = new DataLineDouble();
		DataLineDouble dx = new DataLineDouble();

		//计算TR,DMP，DMM
		for(int idx = 0; idx < close.Size(); ++idx){
			if(idx == 0){
				dmp.Append(0.0);
				tr.Append(high.Get(idx).value - low.Get(idx).value);
				dx.Append(0.0);
				dmm.Append(0.0);
			}else{
				// DMP
				double diffTop = high.Get(idx).value - high.Get(idx - 1).value;
				double rawBottom = low.Get(idx - 1).value - low.Get(idx).value;
				// Only the larger move survives: with high going from 10 to 12 and low from 9 to
				// 8.5, up is 2 and down is 0.5, so dmp gets 2 and dmm gets 0.
				diffTop = diffTop > 0.0 && diffTop > rawBottom ? diffTop : 0.0;
				dmp.Append(diffTop);
				// DMM
				double diffBottom = low.Get(idx - 1).value - low.Get(idx).value;
				diffBottom = diffBottom > 0.0 && diffBottom > (high.Get(idx).value - high.Get(idx - 1).value) ? diffBottom : 0.0;
				dmm.Append(diffBottom);
				// TR
				double diffTopBottom = high.Get(idx).value - low.Get(idx).value;
				double diffTopClose = Math.abs(high.Get(idx).value - close.Get(idx - 1).value);
				double diffBottomClose = Math.abs(low.Get(idx).value - close.Get(idx - 1).value);
				// High 12, low 8.5 and prior close 9.5 give max(3.5, 2.5, 1) = 3.5.
				tr.Append(Math.max(diffTopBottom, Math.max(diffTopClose, diffBottomClose)));

				// DX
				double diffDi = Math.abs(diffTop - diffBottom);
				double sumDi = diffTop + diffBottom;
				dx.Append(diffDi / sumDi * 100.0);
			}
		}
		
		// 计算PDI, MDI
		DataLineDouble mdmp = StockTool.EXPMEMA(dmp, n);
		DataLineDouble mdmm = StockTool.EXPMEMA(dmm, n);
		DataLineDouble mtr = StockTool.EXPMEMA(tr, n);
		// Div writes 0 wherever the smoothed true range is 0, so flat stretches give pdi and mdi
		// of 0 rather than NaN.
		dmiResult.pdi = mdmp.Div(mtr).value.Mul(100.0).value;
		dmiResult.mdi = mdmm.Div(mtr).value.Mul(100.0).value;

		// 计算ADX
		DataLineDouble diffMdiPdi = dmiResult.mdi.Sub(dmiResult.pdi).value.Abs().value;
		DataLineDouble sumMdiPdi = dmiResult.mdi.Add(dmiResult.pdi).value;
		DataLineDouble ratio = diffMdiPdi.Div(sumMdiPdi).value;  
		DataLineDouble dxValues = ratio.Mul(100.0).value;
		dmiResult.adx = StockTool.EXPMEMA(dxValues, m);

		// 计算ADXR
		for (int idx = 0; idx < dmiResult.adx.Size(); ++idx) {
			// The first point has no predecessor to average with, so it copies adx.
			if (idx == 0) {
				dmiResult.adxr.Append(dmiResult.adx.Get(idx).value);
			} else {
				dmiResult.adxr.Append((dmiResult.adx.Get(idx).value + dmiResult.adx.Get(idx-1).value) * 0.5);
			}
		}

		dmiResult.num = dmiResult.adxr.Size();

		return dmiResult;
	}

}
