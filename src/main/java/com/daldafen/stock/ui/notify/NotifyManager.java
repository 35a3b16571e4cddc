package com.daldafen.stock.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.tool.OpeCount;
import com.dalvivex.stock.R;

public class NotifyManager extends ActivityQN {
	private TextView txtAtCount;
	private TextView txtComCount;
	private TextView txtSysCount;
	private TextView txtWarnCount;
	private TextView txtTieCount;

	private int atCount;
	private int tieCount;

	private RelativeLayout commentLayout;
	private RelativeLayout atLayout;
	private RelativeLayout msgLayout;
	private RelativeLayout noticeSyslayout;
	private RelativeLayout noticeWarnlayout;
	private RelativeLayout noticeTieLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_manager);

		this.initView();
		this.initMsgCount();
		this.initFilter();
		
	}
	
	private void initView() {
		txtAtCount = (TextView) this.findViewById(R.id.at_count);
		txtComCount = (TextView) this.findViewById(R.id.comment_count);
		txtSysCount = (TextView) this.findViewById(R.id.txt_notice_sys_count);
		txtWarnCount = (TextView) this.findViewById(R.id.txt_notice_warn_count);
		txtTieCount = (TextView) this.findViewById(R.id.txt_notice_tie_count);
		// 点击
		commentLayout = (RelativeLayout) this.findViewById(R.id.message_comment);
		commentLayout.setOnClickListener(new ClickListener());
		atLayout = (RelativeLayout) this.findViewById(R.id.message_at);
		atLayout.setOnClickListener(new ClickListener());
		msgLayout = (RelativeLayout) this.findViewById(R.id.rl_notice_msg);
		msgLayout.setOnClickListener(new ClickListener());
		noticeSyslayout = (RelativeLayout) this.findViewById(R.id.rl_notice_sys);
		noticeSyslayout.setOnClickListener(new ClickListener());
		noticeWarnlayout = (RelativeLayout) this.findViewById(R.id.rl_notice_warn);
		noticeWarnlayout.setOnClickListener(new ClickListener());
		noticeTieLayout = (RelativeLayout) this.findViewById(R.id.rl_notice_tie);
		noticeTieLayout.setOnClickListener(new ClickListener());
	}

	private void initMsgCount() {
		int newCom = 0;
		// 数量显示
		this.initAtCount();
		
		newCom = OpeCount.getCount().getNewCommentNum();
		if(newCom > 0){
			txtComCount.setVisibility(View.VISIBLE);
			txtComCount.setText(newCom + "");
		}else{
			txtComCount.setVisibility(View.GONE);
		}
		int newSys = OpeCount.getCount().getNewSysNum();
		if(newSys > 0){
			txtSysCount.setVisibility(View.VISIBLE);
			txtSysCount.setText(newSys + "");
		}else{
			txtSysCount.setVisibility(View.GONE);
		}
		int newWarn = OpeCount.getCount().getNewWarnNum();
		if(newWarn > 0){
			txtWarnCount.setVisibility(View.VISIBLE);
			txtWarnCount.setText(newWarn + "");
		}else{
			txtWarnCount.setVisibility(View.GONE);
		}
		tieCount = OpeCount.getCount().getNewTieNum();
		if(tieCount > 0){
			txtTieCount.setVisibility(View.VISIBLE);
			txtTieCount.setText(tieCount + "");
		}else{
			txtTieCount.setVisibility(View.GONE);
		}
	}

	private void clearAtComment() {
		if (txtAtCount != null) {
			OpeCount.getCount().setNewAtCommentNum(0);
			OpeCount.getHandler().sendEmptyMessage(1004);
			this.initAtCount();
		}
	}

	private void clearAtTwitter() {
		if (txtAtCount != null) {
			OpeCount.getCount().setNewAtTwitterNum(0);
			OpeCount.getHandler().sendEmptyMessage(1004);
			this.initAtCount();
		}
	}

	private void initAtCount() {
		atCount = OpeCount.getCount().getNewAtTwitterNum()
				+ OpeCount.getCount().getNewAtCommentNum();
		if (atCount > 0) {
			txtAtCount.setVisibility(View.VISIBLE);
			txtAtCount.setText(atCount + "");
		} else {
			txtAtCount.setVisibility(View.GONE);
		}
	}

	private void clearComment() {
		if (txtComCount != null && txtComCount.getVisibility() == View.VISIBLE) {
			txtComCount.setVisibility(View.GONE);
			OpeCount.getCount().setNewCommentNum(0);
			OpeCount.getHandler().sendEmptyMessage(1004);
		}
	}
	
	private void clearSys() {
		if (txtSysCount != null && txtSysCount.getVisibility() == View.VISIBLE) {
			txtSysCount.setVisibility(View.GONE);
			OpeCount.getCount().setNewSysNum(0);
			OpeCount.getHandler().sendEmptyMessage(1004);
		}
	}
	
	private void clearWarn() {
		if (txtWarnCount != null && txtWarnCount.getVisibility() == View.VISIBLE) {
			txtWarnCount.setVisibility(View.GONE);
			OpeCount.getCount().setNewWarnNum(0);
			OpeCount.getHandler().sendEmptyMessage(1004);
		}
	}
	
	private void clearTie() {
		if (txtTieCount != null && txtTieCount.getVisibility() == View.VISIBLE) {
			txtTieCount.setVisibility(View.GONE);
			OpeCount.getCount().setNewTieNum(0);
			OpeCount.getHandler().sendEmptyMessage(1004);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}
	
	//消息计数变化动作
	  private BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if("com.action.NOTIFY_AT_TWITTER".equals(action)){
					clearAtTwitter();
				}else if("com.action.NOTIFY_AT_COMMENT".equals(action)){
					clearAtComment();
				}else if("com.action.NOTIFY_COMMENT".equals(action)){
					clearComment();
				}else if("com.action.NOTIFY_SYS".equals(action)){
					clearSys();
				}else if("com.action.NOTIFY_WARN".equals(action)){
					clearWarn();
				}
			}
		};
	
	private void initFilter(){
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.action.NOTIFY_AT_TWITTER");
    	filter.addAction("com.action.NOTIFY_AT_COMMENT");
    	filter.addAction("com.action.NOTIFY_COMMENT");
    	filter.addAction("com.action.NOTIFY_SYS");
    	filter.addAction("com.action.NOTIFY_WARN");
    	this.registerReceiver(receiver, filter);
    }
	
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v == atLayout) {
				intent.setClass(NotifyManager.this, NotifyInfoAt.class);
			} else if (v == commentLayout) {
				intent.setClass(NotifyManager.this, NotifyInfoComment.class);
			} else if (v == msgLayout) {
				intent.setClass(NotifyManager.this, NotifyCombInfo.class);
			}  else if (v == noticeSyslayout) {
				intent.putExtra("msgType", 1);
				intent.setClass(NotifyManager.this.mContext, NotifySystemInfo.class);
			} else if (v == noticeWarnlayout) {
				intent.putExtra("msgType", 2);
				intent.setClass(NotifyManager.this.mContext, NotifySystemInfo.class);
			} else if(v == noticeTieLayout){
				intent.putExtra("tieCount", tieCount);
				intent.setClass(NotifyManager.this.mContext, NotifyTie.class);
				clearTie();
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
