/*
 * Clickable rating badge for one account's combination: it loads rating counts from the server,
 * shows the count of top scores, and on click opens CombAssessDialog, or the login screen when
 * logged out. The view is its own dialog listener, so a choice in the dialog comes back to
 * addAssess, which sends the score and then updates the cached CombAssessInfo locally instead of
 * reloading it. showData must run before any click, since it creates the HTTP helper, the dialog
 * and the click handler; the fetched info in assess is shared by the badge, the dialog and the
 * check for an earlier rating.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombAssessInfo;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.http.CombCircleHttp;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;

public class CombAssessView extends RelativeLayout implements CombAssessDialog.CombGradeListener,View.OnClickListener{
	private Context mContext;
	private CombAssessDialog dialog;
	private TextView txtNum;
	
	private long accountId;
	private boolean isSelf;
	/**
	 * Stays null until the fetch succeeds; until then the dialog keeps its layout text and
	 * addAssess cannot detect an earlier rating.
	 */
	private CombAssessInfo assess;
	private CombCircleHttp http;
	
	public CombAssessView(Context context) {
		super(context);
		mContext = context;
	}

	public CombAssessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Calling this again recreates the HTTP helper and the dialog, so the dialog picks up the new
	 * isSelf value.
	 */
	public void showData(long accountId,boolean isSelf){
		this.accountId = accountId;
		this.isSelf = isSelf;
		initView();
		initData();
	}
	
	private void initView(){
		this.setOnClickListener(this);
		http = new CombCircleHttp(mContext);
		txtNum = (TextView)findViewById(R.id.txt_num);
		initCombDialog();
	}
	

	private void initCombDialog(){
		dialog = new CombAssessDialog(mContext,isSelf);
		dialog.setCombGradeListener(this);
	}
	
	private void initData(){
		// A non-positive id skips the request, leaving the badge text untouched and assess null.
		if(accountId > 0){
			http.getCombAssess(accountId, User.getUserId(), new ResultListener<CombAssessInfo>() {

				@Override
				public void onRequestEnd() {
					
				}

				@Override
				public void onSucc(CombAssessInfo result) {
					assess = result;
					if(assess != null){
						CombAssessInfo.CombAssess combAss = assess.getProperty();
						initAssess(combAss);
					}
				}
				
			});
		}
	}
	
	private void initAssess(CombAssessInfo.CombAssess combAss){
		if(combAss != null){
			// Only score-5 ratings are counted here, so a bad rating changes nothing visible on
			// the badge.
			txtNum.setText(combAss.getAssessCount5()+""); 
		}
	}
	
	@Override
	public void addAssess(final int num) {
		if(isSelf){
			Toast.makeText(mContext, "你不能评价自己的组合", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The server's flag blocks a second rating; if assess is still null the request is sent
		// anyway.
		if(assess != null && assess.isIsUserAssess()){
			Toast.makeText(mContext, "你已经评论过了", Toast.LENGTH_SHORT).show();
		} else {
			http.addAssess(accountId, User.getUserId(), num, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
					
				}

				@Override
				public void onSucc(MsgInfo result) {
					String msg = "";
					if(result == null){
						msg = "评价失败";
					} else if(result.getCode() == 0){
						msg = "评价成功";
						if(CombAssessView.this.assess != null){
							CombAssessInfo.CombAssess combAss = CombAssessView.this.assess.getProperty();
							CombAssessView.this.assess.setIsUserAssess(true);
							// Only scores 1 and 5 are mirrored locally, matching what the dialog
							// can send; e.g. a good rating on counts (5:3, all:7) makes them (5:4,
							// all:8) and the badge shows 4.
							if(num == 1 && combAss != null){
								combAss.setAssessCount1(combAss.getAssessCount1() + 1);
								combAss.setAssessAllCount(combAss.getAssessAllCount() + 1);
							} else if(num == 5 && combAss != null){
								combAss.setAssessCount5(combAss.getAssessCount5() + 1);
								combAss.setAssessAllCount(combAss.getAssessAllCount() + 1);
							}
							initAssess(combAss);
						}
						
					} else {
						msg = result.getMsg();
					}
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
				
			});
		}
	}
	
	private void showGrade(){
		if (!User.isLogin()) {
			toLoginDialog();
		}else if (dialog != null) {
			dialog.show();
			// refreshData comes after show() because the dialog finds its text views in onCreate,
			// which first runs on show.
			dialog.refreshData(assess,0);
		}
	}
	
	protected void toLoginDialog() {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginDialog.class);
		// NEW_TASK is needed because mContext may not be an Activity, and starting an activity
		// from a non-Activity context without it throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		showGrade();
	}
}
