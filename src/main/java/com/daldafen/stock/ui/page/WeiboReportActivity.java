/*
 * Shows a news item, research report or arbitrary link in a web view, choosing the page URL and
 * share URL from intent extras keyed by the type extra. onCreate reads the extras, sets the title
 * bar and web view (which starts loading), then registers for the login broadcast. When the user
 * is logged in, load posts the token and user id to a login endpoint that redirects to the page;
 * otherwise it loads the page directly. toShare opens a share dialog with a bracketed category
 * label and the share URL.
 */
package com.daldafen.stock.ui.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.third.ShareDialog;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnWebView;
import com.daldafen.stock.wbtool.QNWebViewClient;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;

/**
 * 资讯/研报/公告界面
 * 
 */
public class WeiboReportActivity extends ActivityQN {

	private QnWebView myWebView;
	/**
	 * Any value other than 0, 1 or 2 leaves url and urlShare as the unformatted templates below,
	 * still holding their %s placeholders.
	 */
	private int type;// 0 资讯，1 研报，2 链接
	private String url = "http://wap.stocknews.example/finance?code=%s&date=%s";
	private String urlShare = "http://wap.stocknews.example/share/finance?code=%s&date=%s";
	/**
	 * Stays "0" when the extra is absent; shareType maps it to a category label.
	 */
	private String wapType = "0";
	private String title;
	private String time;
	private String stockName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_report_activity);
		initIntent();
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.ACTION_LOGIN");
		registerReceiver(receiver, filter);
	}

	private void initIntent() {
		Intent i = getIntent();
		type = i.getIntExtra("type", 0);
		wapType = i.getStringExtra("wapType") != null ? i.getStringExtra("wapType") : wapType;
		stockName = i.getStringExtra("stockName");

		if (type == 0) {// 资讯
			title = i.getStringExtra("title");
			String code = i.getStringExtra("code");
			time = i.getStringExtra("time");
			url = "http://wap.stocknews.example/finance?code=%s&date=%s";
			// Both placeholders are filled in order, code then time; a missing extra is formatted
			// as the text "null".
			url = String.format(url, code, time);
			urlShare = "http://wap.stocknews.example/share/finance?code=%s&date=%s";
			urlShare = String.format(urlShare, code, time);

			QnStatAgent.onEvent(mContext, StatTypeEnum.web_report, code);
		} else if (type == 1) {
			String id = i.getStringExtra("id");
			title = i.getStringExtra("title");
			url = "http://wap.stocknews.example/Research?id=%s";
			url = String.format(url, id);
			urlShare = "http://wap.stocknews.example/share/Research?id=%s";
			urlShare = String.format(urlShare, id);

			QnStatAgent.onEvent(mContext, StatTypeEnum.web_research.toString());

		} else if (type == 2) {
			title = i.getStringExtra("title");
			url = i.getStringExtra("url");
			urlShare = url;

			QnStatAgent.onEvent(mContext, StatTypeEnum.web_research.toString());
		}
	}

	private void load() {
		if (myWebView != null) {
			if (User.isLogin()) {
				// The page URL is encoded into redirectURL so the login endpoint can forward the
				// web view to it after reading the posted credentials.
				String urlStr = "http://wap.stocknews.example/login?redirectURL=" + UtilTool.encode(url);
				String postData = "token=" + UtilTool.encode(User.getToken()) + "&" + "userid=" + User.getUserId();
				myWebView.postUrl(urlStr, postData.getBytes());
			} else {
				myWebView.loadUrl(url);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		TextView view = (TextView) findViewById(R.id.txt_title);
		// Without a stock name the passed title is shown; with one, e.g. wapType "2", the bar
		// reads the stock name plus " - 公告".
		if (UtilTool.isStrNull(stockName)) {
			view.setText(title);
		} else {
			String shareType = shareType(1);
			view.setText(stockName + " - " + shareType);
		}

		myWebView = (QnWebView) findViewById(R.id.webview);
		load();
		WebSettings webSettings = myWebView.getSettings();
		String str = webSettings.getUserAgentString();
		// Appends a qianniuapp marker that the served pages can see in the user agent.
		webSettings.setUserAgentString(str + " qianniuapp");
		webSettings.setJavaScriptEnabled(true); // 可用JS
		myWebView.setWebViewClient(new QNWebViewClient(mContext));
	}

	public void toShare(View view) {
		// With wapType "0" the dialog title becomes "【研报】" followed by the page title.
		String shareType = shareType(0);
		ShareDialog dialog = new ShareDialog(mContext);
		dialog.setInfo("PageWeibo",
				shareType + title,
				title,
				urlShare);
		dialog.show();
	}

	/**
	 * The parameter hides the field of the same name: 0 adds the 【】 brackets, any other value
	 * returns the bare label, and an unknown wapType gives an empty label.
	 */
	private String shareType(int type) {
		String shareType = "";
		if (wapType.equals("0")) {
			shareType = "研报";
		} else if (wapType.equals("1")) {
			shareType = "财报";
		} else if (wapType.equals("2")) {
			shareType = "公告";
		} else if (wapType.equals("3")) {
			shareType = "新闻";
		}
		if (type == 0) {
			shareType = "【" + shareType + "】";
		}
		return shareType;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.action.ACTION_LOGIN".equals(action)) {
				// Reloading after login makes load take the credentialed post path.
				load();
			}
		}
	};
}
