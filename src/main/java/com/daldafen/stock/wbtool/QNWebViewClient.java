/*
 * Intercepts link navigation in a WebView. Ordinary URLs are loaded back into the same view, while
 * URLs containing "daldafen" or ending in ".pdf" become native actions. For those, initUrl copies
 * every key/value pair returned by UrlParse into an Intent as string extras. It then picks the
 * target by substring: the weibo detail page, the login screen, an in-app PdfView, or an upgrade
 * toast.
 */
package com.daldafen.stock.wbtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.daldafen.stock.tool.UrlParse;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.userope.Login;
import com.daldafen.stock.view.PdfView;

import java.util.Iterator;
import java.util.Map;

public class QNWebViewClient extends WebViewClient {
	protected Context mContext;
	
	public QNWebViewClient(Context context){
		mContext=context;
	}
	
	/**
	 * URLs containing "daldafen" or ending in ".pdf" return true and are handled natively. All
	 * others are loaded into the same view, and false is returned.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean load = false;
		
		String url2 = UtilTool.toString(url);

		if (!url2.contains("daldafen") && !hasPdf(url2)) {
			view.loadUrl(url2);
		} else {
			load = true;
			initUrl(url2);
		}
		return load;
	}
	
	@SuppressLint("DefaultLocale")
	private boolean hasPdf(String url){
		// The last four characters are compared case-insensitively, so a URL ending in "/a.Pdf" or
		// "/A.PDF" counts as a PDF.
		String txt=UtilTool.substring(url, url.length()-4);
		return txt.toLowerCase().equals(".pdf");
	}
	
	private void initUrl(String url) {
		if(!UtilTool.isNull(url)){
			Intent i = new Intent();
			
			Map<String,String> map=UrlParse.URLRequest(url);
			Iterator<String> its=map.keySet().iterator();
			while(its.hasNext()){
				String key=its.next();
				String value=map.get(key);
				i.putExtra(key, value);
			}
			// Order matters: a URL containing both markers goes to the weibo page. A PDF URL
			// reaches the PDF branch only if it contains neither marker.
			if (url.contains("qianniuweibo")) {
				i.setClass(mContext, PageWeiboInfoActivity.class);
				i.putExtra("fromUrl", true);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else if (url.contains("qianniulogin")) {
				i.setClass(mContext, Login.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else if(hasPdf(url)){
				PdfView pdfView=new PdfView(mContext,url);
				// If isDown is true, the file opens directly through startPdf; otherwise the
				// PdfView dialog is shown.
				if(pdfView.isDown()){
					pdfView.startPdf();
				}else{
					pdfView.show();
				}
			} else {
				// Reached by "daldafen" URLs that match no known marker and are not PDFs.
				Toast.makeText(mContext,"请升级新版本",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
