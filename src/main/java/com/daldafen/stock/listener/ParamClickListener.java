/*
 * Parses a click parameter string into fields and opens the screen that its first field selects.
 * It can also log a statistics event afterwards: setClick turns the logging on and names the
 * event. onClick always navigates first, then records the event only when logging is enabled.
 */
package com.daldafen.stock.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.match.WebActivity;
import com.daldafen.stock.ui.msg.ChatRoomActivity;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.topic.HotTopicActivity;
import com.qn.stat.QnStatAgent;

/**
 * 点击事件(url需要传递参数)
 */
public class ParamClickListener implements View.OnClickListener {

	private Context mContext;
	private String param;
	/**
	 * Off by default, so clicks log nothing until setClick(true, ...) is called.
	 */
	private boolean isClick=false;
	private String activity;
	
	public ParamClickListener(Context context,String param){
		mContext=context;
		this.param=param;
	}
	
	/**
	 * 是否使用友盟统计
	 * @param bl
	 * @param activity
	 */
	public void setClick(boolean bl,String activity){
		isClick=bl;
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		this.itemClick(param);
		if(isClick){
			this.onEvent(activity);
		}
	}

	public void itemClick(String param){
		if (UtilTool.isNull(param)) {
			return;
		}
		String[] params = UtilTool.fromJson(param);
		// Fewer than two fields, or a null result from fromJson, means no navigation.
		if (params==null||params.length < 2) {
			return;
		}
		// Field 0 is the target code 1 to 5; any other value falls to default and nothing starts.
		int type = UtilTool.toInteger(params[0]);
		Intent intent = new Intent();
		switch (type) {
		// 跳转之前请先判断是否为空
		case 1:
			/** 进行跳转 用户 */
			intent.setClass(mContext, CombRecordActivity.class);
			// Code 1 needs at least seven fields for the user, account and stock extras. With
			// fewer, the screen still opens with only from set.
			if (!UtilTool.isExtNull(params) && params.length > 6) {
				intent.putExtra("userId", params[1]);
				intent.putExtra("userName", params[2]);
				intent.putExtra("accountId", params[3]);
				intent.putExtra("stockCode", params[5]);
				intent.putExtra("stockName", params[6]);
			}
			intent.putExtra("from", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case 2:
			/** 进行跳转 广播内容 */
			intent.setClass(mContext, PageWeiboInfoActivity.class);
			if (!UtilTool.isExtNull(params) && params.length > 1) {
				intent.putExtra("WeiboId", UtilTool.toLong(params[1]));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case 3:
			/** 进行跳转 外链 */
			intent.setClass(mContext, WebActivity.class);
			if (!UtilTool.isExtNull(params) && params.length > 1) {
				intent.putExtra("url", params[1]);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case 4:
			/** 进行跳转 话题, */
			intent.setClass(mContext, HotTopicActivity.class);
			if (!UtilTool.isExtNull(params) && params.length > 1) {
				intent.putExtra("topic", params[1]);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case 5:
			/** 讨论组, （房间号,股票代码,名称） */
			intent.setClass(mContext, ChatRoomActivity.class);
			if (!UtilTool.isExtNull(params) && params.length > 3) {
				intent.putExtra("stockCode", params[2]);
				intent.putExtra("stockName", params[3]);
				// Code 5 reads the room id, stock code and stock name from fields 1 to 3, and
				// opens the room even when fewer fields are present.
				intent.putExtra("roomId", UtilTool.toInteger(params[1]));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 友盟事件统计,按钮点击事件
	 */
	private void onEvent(String activity) {
		// The string given to setClick is used as the event id.
		QnStatAgent.onEvent(mContext,activity);
	}

}
