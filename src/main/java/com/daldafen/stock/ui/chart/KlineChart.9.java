package com.daldafen.stock.ui.chart;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.factor.FactorHttp;
import com.daldafen.stock.factor.StockRightFactor;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;
import java.util.ArrayList;
import java.util.List;

public class KlineChart extends RelativeLayout {
	/**
	 * K线数据传输
	 */
	private List<KlineBean> klineList;
	/**
	 * 缓存k线数据
	 */
	List<KlineBean> cacheKlines;
	/**
	 * 当前复权模式
	 */
	private int nowMode;
	/**
	 * 复权因子
	 */
	private List<StockRightFactor> rightFactors;
	private StockChartDao stockChartDao;
	private FactorHttp factorHttp;

	protected int zoomOutCount;
	protected boolean isPreRight;
	protected boolean isOption;
	// 记录是否有所有的k线数据
	boolean hasAll;
	private boolean caching;
	protected boolean operating;
	protected boolean doingFresh;
	protected String mCode;
	protected String chartType;
	protected Handler klineHandler;

	protected boolean mIsShow;

	class ExcludeRightThread implements Runnable {

		private String code = null;
		private int mode;

		public ExcludeRightThread(String code, int mode) {
			this.code = code;
			this.mode = mode;
		}

		public void run() {
			// reuse the cached factors when the mode has not changed
			if (!UtilTool.isExtNull(rightFactors) && nowMode == mode) {
				computeRightInfo(code);
			} else {
				if (mode == 365) {
					rightFactors = factorHttp.getPreRightFactor(code);
					nowMode = 365;
				} else if (mode == 366) {
					rightFactors = factorHttp.getPostRightFactor(code);
					nowMode = 366;
				}
				if (!UtilTool.isExtNull(rightFactors)) {
					computeRightInfo(code);
				} else {
					// No factors were available for the requested mode, so the handler is notified
					// instead of computing.
					klineHandler.sendEmptyMessage(4);
				}
			}
		}
	}

	class ExpandCacheTask extends AsyncTask<Integer, Integer, List<KlineBean>> {

		@Override
		protected List<KlineBean> doInBackground(Integer... params) {
			List<KlineBean> list;
			try {
				int count = params[0];
				caching = true;
				// Reads up to count rows from the database, strictly older than the oldest bar
				// loaded so far (its point minus one).
				list = stockChartDao.getKlinesFromDB(mCode, chartType, 0,
						klineList.get(klineList.size() - 1).getPoint() - 1,
						count);

				if (list == null || list.isEmpty()) {
					// 如果本地数据库中没有数据，则尝试从网络获取数据
					list = stockChartDao.getKlinesHistoryFromWeb(mCode,
							chartType,
							klineList.get(klineList.size() - 1).getPoint(),
							count, 0, isOption);
					// Getting fewer bars from the web than were asked for means history is
					// exhausted, so hasAll stops further expansion.
					if (list == null || list != null && list.size() < count) {
						hasAll = true;
					}
				} else {
					int ksize = list.size();
					if (ksize < count) {
						List<KlineBean> subList = stockChartDao
								.getKlinesHistoryFromWeb(
										mCode,
										chartType,
										list.get(list.size() - 1).getPoint(),
										count - ksize, 0, isOption);
						if (subList == null || subList.isEmpty()) {
							hasAll = true;
						} else {
							list.addAll(subList);
							if (list.size() < count - ksize) {
								hasAll = true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the result is an empty list, so onPostExecute adds nothing but
				// still clears caching and notifies the handler.
				list = new ArrayList<KlineBean>();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<KlineBean> list) {
			if (cacheKlines == null) {
				cacheKlines = new ArrayList<KlineBean>();
			}
			if (list != null && !list.isEmpty()) {
				cacheKlines.addAll(list);
				klineList.addAll(cacheKlines);
			}
			caching = false;
			klineHandler.sendEmptyMessage(-1);
		}

		@Override
		protected void onCancelled() {
			// caching must be cleared on cancel as well as on completion, or no later expansion
			// could start.
			caching = false;
			super.onCancelled();
		}
	}

	/**
	 * 复权选中事件
	 */
	class OnRightCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if (isChecked) {
				doingFresh = true;
				klineHandler.sendEmptyMessage(1);
				klineHandler.sendEmptyMessage(5);
				isPreRight = true;
				new Thread(new ExcludeRightThread(mCode,
						365)).start();
			} else {
				isPreRight = false;
				sendCancelExcludeRightMessage();
			}
		}
	}

	/**
	 * 控制K线缩放的监听器
	 */
	class ZoomOnclickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicks are dropped while a refresh or another zoom is running. operating is set
			// before each zoom starts.
			if (doingFresh || operating) {
				if (mIsShow) {
					// 正在加载数据，不响应缩放
					klineHandler.sendEmptyMessage(701);
				}
				return;
			}
			if (v.getId() == R.id.button_zoom_in) {
				// 点击放大
				if (zoomOutCount > 0) {
					operating = true;
					// Zooming in shows one step fewer; the count reduces to zoomOutCount * 60, so
					// at zoomOutCount 2 it requests 120 bars.
					int count = (zoomOutCount - 1) * 60 + 60;
					doZoomIn(count, 1);
				} else {
					sendZoomUnMessage(102, 1);
				}
			} else if (v.getId() == R.id.button_zoom_out) {
				// 点击缩小
				if (zoomOutCount < 3) {
					operating = true;
					int i = zoomOutCount + 1;
					// Zooming out asks for 60 bars more than the current step: at zoomOutCount 1
					// this is 60 + 2 * 60 = 180. zoomOutCount stays within 0 to 3.
					int count = 60 + i * 60;
					doZoomOut(count, 1);
				} else {
					sendZoomUnMessage(104, 1);
				}
			}
		}
	}

}
