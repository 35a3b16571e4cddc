/*
 * Shows a user's stock forecasts as a list inside a LinearLayout. showData records the user id and
 * whether this is the viewer's own page, then initView binds the child views, so it must run after
 * the layout's children are inflated. On the viewer's own page with no positive id, a login prompt
 * replaces the list and no request is made. Otherwise ForecastImpl loads the list: onSucc builds
 * the adapter and onRequestEnd hides the loading layout. A row tap opens a different screen for
 * one's own page than for another user's, using the AchieveInfoHead set through
 * setAchieveInfoHead.
 */
package com.daldafen.stock.ui.achieve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.AchieveForecastAdapter;
import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.dao.ForecastDao;
import com.daldafen.stock.dao.impl.ForecastImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.forecast.ForecastActivity;
import com.daldafen.stock.ui.forecast.OpeStockActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.NoScrollListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class AchieveForecast extends LinearLayout implements View.OnClickListener, NoScrollListView.OnItemClickListener {

	private Context mContext;
	private LinearLayout llAsyncBegin;

	private ForecastDao dao;
	private List<ForecastBean> forecastList;
	private AchieveForecastAdapter adapter;
	private NoScrollListView noAchieceList;

	/**
	 * On the viewer's own page a value of zero or less means no one is logged in.
	 */
	private long userId;
	private boolean isSelf;

	private TextView txtNoData;
	private TextView txtNoLogin;
	private AchieveInfoHead infoHead;

	public AchieveForecast(Context context) {
		super(context);
		mContext = context;
	}

	public AchieveForecast(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Needed for taps on another user's page; if it is never set, the userInfo extra is left out
	 * of the intent.
	 */
	public void setAchieveInfoHead(AchieveInfoHead infoHead) {
		this.infoHead = infoHead;
	}

	public void showData(long userId, boolean isSelf) {
		this.userId = userId;
		this.isSelf = isSelf;
		initView();
	}

	/**
	 * Each showData call runs this again: a new ForecastImpl, listeners set again, and a new
	 * request.
	 */
	private void initView() {
		dao = new ForecastImpl(mContext);
		txtNoData = (TextView) findViewById(R.id.txt_no_data);
		txtNoLogin = (TextView) findViewById(R.id.txt_no_login);
		// parse colors the first two characters blue, so this prompt starts with the highlighted
		// text.
		txtNoLogin.setText(parse("登录后可参与个股预测\n你的个股预测成就都在这儿"));
		txtNoLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toLoginDialog();
			}
		});
		llAsyncBegin = (LinearLayout) findViewById(R.id.ll_async_begin);
		noAchieceList = (NoScrollListView) findViewById(R.id.no_achiece_list);
		noAchieceList.setOnItemClickListener(this);
		noAchieceList.setLineEnable(false);
		noAchieceList.setFooterLineEnable(false);

		TextView txtMore = (TextView) findViewById(R.id.txt_more);
		txtMore.setOnClickListener(this);
		// Own page: a positive id hides the login prompt and goes on to load. A non-positive id
		// hides the loading layout, shows the prompt and returns before any request. Another
		// user's page only changes the empty-data text.
		if (isSelf) {
			if (userId > 0) {
				txtNoLogin.setVisibility(View.GONE);
			} else {
				llAsyncBegin.setVisibility(View.GONE);
				txtNoLogin.setVisibility(View.VISIBLE);
				return;
			}
		} else {
			txtNoData.setText("股市太震荡，他还在观望");
		}

		initForecast();
	}

	private void initForecast() {
		if (dao != null) {
			dao.getForecastList(userId, new ResultListener<List<ForecastBean>>() {
				@Override
				public void onSucc(List<ForecastBean> result) {
					forecastList = result;
					// When UtilTool.isExtNull flags the result, an empty list takes its place and
					// the no-data text shows, so the adapter never receives null.
					if (UtilTool.isExtNull(forecastList)) {
						forecastList = new ArrayList<ForecastBean>();
						txtNoData.setVisibility(View.VISIBLE);
					} else {
						txtNoData.setVisibility(View.GONE);
					}
					adapter = new AchieveForecastAdapter(mContext, forecastList);
					noAchieceList.setAdapter(adapter);
				}

				@Override
				public void onRequestEnd() {
					// The loading layout is hidden from the request-end callback and not from
					// onSucc.
					llAsyncBegin.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int index) {
		if (!UtilTool.isExtNull(forecastList)) {
			if (isSelf) {
				ForecastBean forecast = forecastList.get(index);
				if (forecast != null) {
					Intent i = new Intent();
					i.setClass(mContext, ForecastActivity.class);
					i.putExtra("stockCode", forecast.getStockCode());
					i.putExtra("stockName", forecast.getStockName());
					// NEW_TASK lets startActivity be called from this view's context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			} else {
				ForecastBean forecast = forecastList.get(index);
				if (forecast != null) {
					// Another user's forecast opens OpeStockActivity with isShow false and index
					// 1, plus the header's UserInfo when a header is set.
					Intent i = new Intent(mContext, OpeStockActivity.class);
					i.putExtra("isShow", false);
					i.putExtra("index", 1);
					if (infoHead != null) {
						i.putExtra("userInfo", infoHead.getUserInfo());
					}
					i.putExtra("stockCode", forecast.getStockCode());
					i.putExtra("stockName", forecast.getStockName());
					mContext.startActivity(i);
				}
			}
		}
	}

	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * A string that UtilTool.isNull flags gives an empty SpannableString. Any other string must
	 * have at least two characters, because the color span covers positions 0 to 2.
	 */
	private SpannableString parse(String str) {
		SpannableString mSpannableString;
		if (UtilTool.isNull(str)) {
			mSpannableString = new SpannableString("");
		} else {
			mSpannableString = new SpannableString(str);
			mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0171d0")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return mSpannableString;
	}

}
