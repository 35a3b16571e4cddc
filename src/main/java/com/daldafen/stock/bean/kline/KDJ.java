/*
 * Derives K, D and J lines from a single close series. The constructor builds rsv from the lowest
 * and highest closes over l points, and GetKDJ smooths rsv into K and D.
 */
package com.daldafen.stock.bean.kline;

import com.daldafen.stock.tool.StockTool;

public class KDJ {
	private DataLineDouble data;
	private DataLineDouble rsv;       
	private int l;
	private int m;
	private int n;

	public KDJ(DataLineDouble close) {
		this(close, 9, 3, 3);
	}

	public class KDJResult {
		public int num = 0;
		public DataLineDouble k = new DataLineDouble();
		public DataLineDouble d = new DataLineDouble();
		public DataLineDouble j = new DataLineDouble();
	}

	public KDJ(DataLineDouble close, int l, int m, int n) {
		this.l = l;
		this.m = m;
		this.n = n;

		data = close;

		DataLineDouble llv = StockTool.LLV(data, this.l);
		DataLineDouble hhv = StockTool.HHV(data, this.l);

		// Where hhv equals llv, Div gives 0; otherwise close 12, low 10 and high 15 give rsv 40.
		rsv = data.Sub(llv).value.Div(hhv.Sub(llv).value).value.Mul(100.0).value;
	}

	/**
	 * Overwrites l, m, n and rsv, so later no-argument GetKDJ calls reuse these parameters.
	 */
	public KDJResult GetKDJ(int l, int m, int n) {
		this.l = l;
		this.m = m;
		this.n = n;

		DataLineDouble llv = StockTool.LLV(data, this.l);
		DataLineDouble hhv = StockTool.HHV(data, this.l);

		rsv = data.Sub(llv).value.Div(hhv.Sub(llv).value).value.Mul(100.0).value;

		KDJResult kdjResult = GetKDJ();

		return kdjResult;
	}

	public KDJResult GetKDJ() {
		KDJResult kdjResult = new KDJResult();

		kdjResult.k = StockTool.SMA(rsv, this.m, 1);
		kdjResult.d = StockTool.SMA(kdjResult.k, this.n, 1);

		// K 60 and D 50 give J = 180 - 100 = 80.
		kdjResult.j = kdjResult.k.Mul(3.0).value.Sub(kdjResult.d.Mul(2.0).value).value;

		kdjResult.num = kdjResult.j.Size();

		return kdjResult;
	}

}
