/*
 * Hosts a PageHotLayout fragment for one hot topic, passing it the topic name and topic bean from
 * the launching intent. It lets a logged-in user post to the topic, then refreshes the fragment
 * with the results.
 */
package com.daldafen.stock.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldafen.stock.QnFragmentActivity;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;

/**
 * 热门话题页面
 */
public class HotTopicActivity extends QnFragmentActivity
{
	//页面信息层
	private PageHotLayout hotLayout;
	//当前话题信息
	private HotTopicBean info;
	//当前话题
	private String topic = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_topic_activity);
		
		//跳转传参
		topic = this.getIntent().getStringExtra("topic");
		info = (HotTopicBean)this.getIntent().getSerializableExtra("TopicInfo");

		hotLayout = new PageHotLayout();
		// The fragment receives type 1, the initData flag and the topic bean as arguments, and
		// also gets the bean and name directly through setInfo before it is added.
		Bundle bundle = new Bundle();
		bundle.putInt("type",1);
		//是否做判断新数据查询提示标识
		bundle.putBoolean("initData",true);
		bundle.putSerializable("TopicInfo", info);
		hotLayout.setInfo(info, topic);
		hotLayout.setArguments(bundle);
		addFragment(R.id.fl_hot_container, hotLayout);
	}
	
	/**
	 * 发送微聊
	 */
	public void toMsgAdd(View v)
	{
		if(User.isLogin())
		{
			//登陆后跳转
			Intent i = new Intent();
			i.setClass(mContext, PageSendWeibo.class);
			i.putExtra("SetResultOK", true);
			// With a topic bean the post editor is prefilled with the topic wrapped in hashes, so
			// topic A becomes "#A#".
			if(info != null)
			{
				i.putExtra("Content", "#"+info.getTopic()+"#");
			}
			startActivityForResult(i, 1);
		}
		else
		{
			//登陆弹层
			toLoginDialog();
		}
	}

	/**
	 * onActivityResult回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			//微聊详情/分享回调
			if(requestCode == 10 && data != null)
			{
				hotLayout.refreshData((WeiboInfoBean)(data.getSerializableExtra("WeiboInfo")), data.getIntExtra("Position", -1));
			}
			else if(requestCode == 1)
			{
				hotLayout.refresh();
			}
			
		}
	}
}
