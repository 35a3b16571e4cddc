/*
 * Shows company information for one stock in a web view, using the stock code and name from the
 * starting intent. onCreate reads the extras first because initView builds the page address from
 * the code. A logged-in user's request goes through a login page: the token and user id are sent
 * in a POST body, and the target page is passed as an encoded redirect. Other users load the page
 * directly. The back key steps back through the web history before it closes the screen.
 */
package com.daldafen.stock.ui.f10;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnWebView;
import com.daldafen.stock.wbtool.QNWebViewClient;
import com.dalvivex.stock.R;

/**
 * F10页面
 * 
 * */
public class StockF10Activity extends ActivityQN {

	private QnWebView webView;
	private String stockName;
	private String stockCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_f10_activity);
		initIntent();
		initView();
	}

	private void initIntent() {
		stockName = getIntent().getStringExtra("stockName");
		stockCode = getIntent().getStringExtra("stockCode");
		// The title is set only when UtilTool.isNull accepts both the name and the code, so a
		// missing code also leaves the default title.
		if(!UtilTool.isNull(stockName) && !UtilTool.isNull(stockCode)) {
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			if(!UtilTool.isNull(stockName))
				txtTitle.setText(stockName);
		}
	}

	private void initView() {
		webView = (QnWebView) findViewById(R.id.webview);
		String url = "DataAnalysis/";
		// Hong Kong stocks use a different path segment, and every other code uses the default
		// one.
		if (StockTool.isHKStock(stockCode))
			url = "CompanyInfo/";
		// The stock code is appended unencoded, so a null code becomes the literal text "null" in
		// the address.
		url = "http://wap.stockapp.example/f10/" + url + stockCode;
		if (User.isLogin()) {
			// 已登录时先经登录页带上凭证再跳转
			String urlStr = "https://wap.stockapp.example/login?redirectURL="+ UtilTool.encode(url);
			// Only the token is URL-encoded, and the user id is appended as is.
			String postData = "token=" + UtilTool.encode(User.getToken()) + "&userid=" + User.getUserId();
			webView.postUrl(urlStr, postData.getBytes());
		} else
			webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		String userAgent = webSettings.getUserAgentString();
		webSettings.setUserAgentString(userAgent + " qianniuapp");
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new QNWebViewClient(mContext));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the page has history, and otherwise the activity handles it
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
