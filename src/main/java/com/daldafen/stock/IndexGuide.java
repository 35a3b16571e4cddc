/*
 * Guide screen shown on first launch: it displays an IndexView and, on its first click, opens
 * MenuMngActivity after 200 ms and closes itself. On creation it also records guide version info
 * through ConfigManager and loads options. For guests it adds a message on a background thread.
 */
package com.daldafen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.MessageDao;
import com.daldafen.stock.dao.impl.MessageImpl;
import com.daldafen.stock.serconfig.ConfigManager;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.view.IndexView;
import com.dalvivex.stock.R;

/**
 * 功能描述 :
 * <p>首页引导类</p>
 */
public class IndexGuide extends Activity {
	private Context mContext;
	/**
	 * Latch set on the first click, so repeated taps schedule only one navigation.
	 */
	private boolean isClick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_index);
		mContext = this;
		initPage();
		initLocal();
		OpeOption.getOptionOpe(mContext);
	}

	/**
	 * initPage:
	 * <p>功能描述: 初始化首页引导信息</p>
	 */
	private void initPage() {
		IndexView image = (IndexView) findViewById(R.id.index_view);
		image.showData();
		image.setIndexClickListener(new IndexView.IndexOnClickListener() {
			
			@Override
			public void onClick() {
				if(isClick == false){
					isClick = true;
					toMenu();
				}
			}
		});
	}
	
	/**
	 * toMenu:
	 * <p>功能描述: 主页面菜单</p>
	 */
	private void toMenu(){
		Handler handler = new Handler();
		long time = 200;
		// finish removes the guide, so back from the menu does not return to it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(mContext, MenuMngActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		}, time);
	}

	
	/**
	 * initLocal:
	 * <p>功能描述: 初始化本地信息</p>
	 */
	private void initLocal(){
		addGuide();
		
		boolean isLogin = User.isLogin();
		// Only for users who are not logged in; the DAO work runs off the main thread.
		if(!isLogin){
			new Thread(){
				public void run() {
					MessageDao dao = new MessageImpl(mContext);
					dao.addQnSecMsg();
				};
			}.start();
		}
	}
	
	/**
	 * 添加引导页面版本号
	 */
	private void addGuide(){
		ConfigManager mng = new ConfigManager(mContext);
		mng.initVersionInfo();
	}
}
