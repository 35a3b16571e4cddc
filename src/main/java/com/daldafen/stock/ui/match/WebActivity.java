package com.daldafen.stock.ui.match;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.QNWebViewClient;
import com.dalvivex.stock.R;

/**
 * 网页界面
 * <p>
 * Shows the "url" extra in a WebView. The "title" extra, when given, is the title; otherwise the
 * page's own title is shown once it loads. Links inside the app's pages go through
 * QNWebViewClient; back steps back through the page history first.
 */
public class WebActivity extends ActivityQN {

	private WebView webView;
	private TextView txtTitle;
	private String url;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		initIntent();
		initView();
	}

	/**
	 * Either extra may be missing; whether title is given decides which title is shown.
	 */
	private void initIntent() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		// A title passed in wins over the page's own title.
		if (!UtilTool.isNull(title)) {
			txtTitle.setText(title);
		}

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// The loaded pages need JavaScript to run.
		webSettings.setJavaScriptEnabled(true); // 可用JS
		webView.setWebViewClient(new QNWebViewClient(mContext));
		// Page titles arrive after loading starts and may change as links are followed.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// 没有传入标题时显示网页标题
				if (UtilTool.isNull(title)) {
					txtTitle.setText(pageTitle);
				}
			}
		});
		// Without a url nothing is loaded and the page stays blank.
		if (!UtilTool.isNull(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先回到上一个网页
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no page history left, back closes the activity as usual.
		return super.onKeyDown(keyCode, event);
	}
}
