package com.daldafen.stock.bean.kline;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The K-line chart's indicators on short series worked by hand: the EMA starts at 0 and takes its second value from
 * the first two points, SMA(X,N,1) starts at 0, and a division by 0 gives 0.
 */
public class IndicatorTest {
	private static final double E = 1e-9;

	@Test
	public void macdIsTwiceDifLessDea() {
		MACD.MACDResult r = new MACD(line(1, 2, 3), 1, 3, 3).GetMACD();
		assertArrayEquals(new double[] { 0, 0.5, 0.75 }, values(r.dif), E);
		assertArrayEquals(new double[] { 0, 0.25, 0.5 }, values(r.dea), E);
		assertArrayEquals(new double[] { 0, 0.5, 0.5 }, values(r.macd), E);
	}

	@Test
	public void kdjSmoothsTheRawStochastic() {
		KDJ.KDJResult r = new KDJ(line(10, 12, 11), 2, 2, 2).GetKDJ();
		// RSV: 0 (a flat window), 100 (at the high), 0 (at the low)
		assertArrayEquals(new double[] { 0, 50, 25 }, values(r.k), E);
		assertArrayEquals(new double[] { 0, 25, 25 }, values(r.d), E);
		assertArrayEquals(new double[] { 0, 100, 25 }, values(r.j), E);
	}

	@Test
	public void rsiIsTheShareOfRises() {
		RSI.RSIResult r = new RSI(line(10, 12, 11, 11), 2).GetRSI();
		assertArrayEquals(new double[] { 0, 100, 50, 50 }, values(r.rsi), E);
	}

	@Test
	public void wrIsTheDistanceFromTheHigh() {
		WR.WRResult r = new WR(line(10, 12, 11), line(11, 13, 12), line(9, 10, 10), 2).GetWR();
		assertArrayEquals(new double[] { 50, 25, 200.0 / 3 }, values(r.wr), E);
	}

	@Test
	public void obvAddsTheVolumeOfRisesAndTakesThatOfFalls() {
		DataLineLong volume = new DataLineLong();
		for (long v : new long[] { 100, 200, 300, 400 }) {
			volume.Append(v);
		}
		OBV.OBVResult r = new OBV(line(10, 11, 10, 10), volume, 2).GetOBV();
		assertArrayEquals(new long[] { 0, 200, -100, -100 }, longs(r.obv));
		assertArrayEquals(new long[] { 0, 100, 50, -100 }, longs(r.maobv));
	}

	private static DataLineDouble line(double... values) {
		DataLineDouble line = new DataLineDouble();
		for (double v : values) {
			line.Append(v);
		}
		return line;
	}

	private static double[] values(DataLineDouble line) {
		double[] values = new double[line.Size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = line.Get(i).value;
		}
		return values;
	}

	private static long[] longs(DataLineLong line) {
		long[] values = new long[line.Size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = line.Get(i).value;
		}
		return values;
	}
}
