/*
 * Shows a banner whose background image is loaded asynchronously, and tapping the banner opens a
 * fixed page in WebActivity. showData starts the image load only while hotTopic is null.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.ui.match.WebActivity;
import com.daldafen.stock.ui.userope.Login;
import com.dalvivex.stock.R;

/**
 * 热门话题，广告图片层说明类
 */
public class HotTopicLayout extends LinearLayout
{
	private HotTopicBean hotTopic;
	private Context mContext;
	private TextView txtBg;	
	
	public HotTopicLayout(Context context)
	{
		super(context);
		mContext = context;
		
		initView();
	}
	
	/**
	 * 显示方法
	 */
	public void showData()
	{
		if(hotTopic == null)
		{
			initData();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		LayoutInflater.from(mContext).inflate(R.layout.hot_topic_layout,this);
		
		txtBg = (TextView)findViewById(R.id.txt_topic_bg);
		
		// The listener is on the whole banner; web_type 1 and the url are passed as extras, and
		// NEW_TASK allows starting from a non-Activity context.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String url = "http://pv.stockapp.example:5080/?id=83";
				Intent i = new Intent();
				i.setClass(mContext,WebActivity.class);
				i.putExtra("web_type", 1);
				i.putExtra("url", url);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		String url = "http://static.stockapp.example/static/image/andriod/hot.jpg";
		
		//把控件传入ASYNC加载后，替换为Drawable
		AsyncImageLoader loader = new AsyncImageLoader(mContext);
		loader.setCache2File(true, true);
		loader.loadTopicDrawable(url, new AsyncImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(int height, Drawable imageDrawable,	String imageUrl)
			{
				txtBg.setBackgroundDrawable(imageDrawable);
			}
		});
		
		//把控件传入ASYNC加载后，替换为Drawable
		AsyncImageLoader loader1 = new AsyncImageLoader(mContext);
		loader1.setCache2File(true, false);
		loader1.loadTopicDrawable(url, new AsyncImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(int height, Drawable imageDrawable,	String imageUrl)
			{
				txtBg.setBackgroundDrawable(imageDrawable);
			}
		});
	}
	
	private void toLogin()
	{
		Intent i = new Intent();
		i.setClass(mContext,Login.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
