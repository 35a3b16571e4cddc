/*
 * Placeholder panel shown before a list appears. loadStart and loadEnd toggle a loading area, and
 * a no-data area's title reports either a failed fetch or an empty result. Tapping the no-data
 * area retries through DataLoadListener, and once data arrives the whole panel hides itself.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class DataLoad extends LinearLayout {

	// 数据加载
	private LinearLayout llLoad;
	// 无数据显示
	private LinearLayout llNoData;
	// 无数据、数据加载失败显示
	private TextView txtTitle;

	public DataLoad(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.data_load, this);
		initView();
	}

	public DataLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.data_load, this);
		initView();
	}

	private void initView() {
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		llNoData = (LinearLayout) findViewById(R.id.ll_data_no);
		txtTitle = (TextView) findViewById(R.id.txt_title);
	}

	public void setDataLoadListener(final DataLoadListener listener) {
		if (llNoData != null) {
			llNoData.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Loading is shown before the callback, so the caller only needs to call
					// loadEnd and showData afterwards; with no listener it is hidden again at
					// once.
					loadStart();
					if (listener != null) {
						listener.loadData();
					} else {
						loadEnd();
					}
				}
			});
		}
	}

	/**
	 * 数据加载开始
	 */
	public void loadStart() {
		if (llLoad != null) {
			llLoad.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 数据加载结束
	 */
	public void loadEnd() {
		if (llLoad != null) {
			llLoad.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示数据获取情况
	 */
	public void showData(List<?> list) {
		// showData leaves llLoad untouched and uses txtTitle whenever llNoData was found.
		if (llNoData != null) {
			// 数据获取失败
			if (list == null) {
				txtTitle.setText("数据获取失败");
				llNoData.setVisibility(View.VISIBLE);
			}
			// 无数据
			else if (UtilTool.isExtNull(list)) {
				txtTitle.setText("暂无数据");
				llNoData.setVisibility(View.VISIBLE);
			}
			// 有数据
			else {
				llNoData.setVisibility(View.GONE);
				// With this view gone, a later null or empty result only changes llNoData inside a
				// hidden parent until the caller shows the view again.
				setVisibility(View.GONE);
			}
		}
	}

	public interface DataLoadListener {
		public void loadData();
	}

}
