/*
 * Builds the challenge-match header for the combination page. It shows either a panel asking the
 * user to bind a phone number or a panel with the user's match account name and rank. `showData`
 * must run first: it opens the two preference files, looks up the child views and fills them.
 * Until then the later `refreshData` and `clear` calls find null fields and skip most of their
 * work. The rank comes from `CombInfoDao`, which reports back through a callback. The stored
 * result feeds the share dialog. Tapping the view opens `MatchActivity`, and the two buttons open
 * phone binding or sharing.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.match.MatchRankBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.third.ShareDialog;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.match.MatchActivity;
import com.daldafen.stock.ui.userope.BindPhoneActivity;
import com.daldafen.stock.ui.userope.RegistPhone;
import com.dalvivex.stock.R;

/***
 * 组合页面顶部发起挑战赛界面
 */
public class CombMatchView extends LinearLayout implements OnClickListener{

	private LinearLayout llBind,llRank;
	private Button btnBind,btnShare;
	/**
	 * `share` is read for the bound mobile number (`Pref_Bind`), and `tShare` is read for the
	 * settlement date (`Pref_Match`).
	 */
	private SharedPreferences share,tShare;
	private TextView txtTime,txtAName,txtRank,txtInfo;
	private CombInfoDao dao;
	/**
	 * Last successful rank response, or null before one arrives or after `clear()`. `toShare`
	 * reads it to fill the share text.
	 */
	private MatchRankBean rank;
	private Context mContext;
	
	public CombMatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public CombMatchView(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Assigns every field that the other methods depend on, in this order: the preferences feed
	 * `initView` and the views feed `initData`. The child views must already exist, because
	 * `findViewById` searches this layout's children.
	 */
	public void showData(){
		initShare();
		initView();
		initData();
	}
	
	private void initShare(){
		dao = new CombInfoImpl(mContext);
		share = mContext.getSharedPreferences(Preference.Pref_Bind,
				Context.MODE_PRIVATE);
		tShare = mContext.getSharedPreferences(
				Preference.Pref_Match, Context.MODE_PRIVATE);
	}
	
	private void initView() {
		// Taps on the buttons go to their own `ClickListener`. A tap anywhere else on the view
		// reaches `onClick` below and opens `MatchActivity`.
		this.setOnClickListener(this);
		txtTime = (TextView)findViewById(R.id.txt_match_time);
		String date = tShare.getString(Preference.Match_Date, "");
		// A missing `Match_Date` is passed through as the default `""`, and
		// `UtilTool.getLastMonthDay` decides what that displays.
		txtTime.setText("本期结算日期："+UtilTool.getLastMonthDay(date));
		//最新战报
		txtInfo = (TextView)findViewById(R.id.txt_info);
		txtInfo.setText(Html.fromHtml("<u>最新战报 >></u>"));
		//绑定
		llBind = (LinearLayout)findViewById(R.id.ll_phone);
		//显示用户参加比赛信息
		llRank = (LinearLayout)findViewById(R.id.ll_rank);
		// 绑定手机号
		btnBind = (Button) findViewById(R.id.btn_bind);
		// Both buttons share the `ClickListener` class, which tells them apart by comparing the
		// clicked view with the fields.
		btnBind.setOnClickListener(new ClickListener());
		// 分享
		btnShare = (Button)findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new ClickListener());
		//查看已发起比赛
		txtAName = (TextView)findViewById(R.id.txt_name);
		txtRank = (TextView)findViewById(R.id.txt_rank);
	}
	
	private void initData(){
		refreshBind();
		initRank();
	}
	
	/**
	 * Picks the panel from login state and the stored mobile number. The bound case hides the bind
	 * panel, shows the rank panel before the request returns, and then asks the DAO for this
	 * user's rank.
	 */
	private void initRank(){
		String mobile = "";
		if(share != null){
			mobile = share.getString(Preference.Bind_Mobile, "");
		}
		if(!User.isLogin() || UtilTool.isNull(mobile)){
			if(llBind != null){
				llBind.setVisibility(View.VISIBLE);
			}
		}else{	
			if(llBind != null){
				llBind.setVisibility(View.GONE);
			}
			if(llRank != null){
				llRank.setVisibility(View.VISIBLE);
			}
			if(dao != null){
				dao.getCombRankInfo(User.getUserId(), new ResultListener<MatchRankBean>() {
					
					@Override
					public void onRequestEnd() {
						
					}
					
					@Override
					public void onSucc(MatchRankBean info) {
						rank = info;
						// An account id of 0 or less is treated as no match account, and the name
						// and rank text keep their earlier contents.
						if(rank != null && rank.getAccountId() > 0){
							if(llRank != null){
								llRank.setVisibility(View.VISIBLE);
							}
							txtAName.setText("["+rank.getAccountName()+"]");
							// A positive rank is shown as a number, for example 3 becomes "3". A
							// rank of 0 or less shows "--".
							if(rank.getRank() > 0){
								txtRank.setText(rank.getRank() + "");
							}else{
								txtRank.setText("--");
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Rereads the date because the match preferences may have changed since `showData`. The null
	 * checks make this a no-op for the date when `showData` never ran.
	 */
	public void refreshData(){
		if(tShare != null && txtTime != null){
			String date = tShare.getString(Preference.Match_Date, "");
			txtTime.setText("本期结算日期："+UtilTool.getLastMonthDay(date));
		}
		refreshBind();
		initRank();
	}
	
	/***
	 * 未登录或未绑定手机时显示绑定界面
	 */
	private void refreshBind(){
		// Handles only the unbound or logged-out case. The bound case is handled by `initRank`, so
		// callers run this method first and then `initRank`.
		if(share != null){
			String mobile = share.getString(Preference.Bind_Mobile, "");
			if(!User.isLogin() || UtilTool.isNull(mobile)){
				if(llBind != null){
					llBind.setVisibility(View.VISIBLE);
				}
				if(llRank != null){
					llRank.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Returns the header to its logged-out look. It drops `rank`, so a later share opens the
	 * dialog without account info.
	 */
	public void clear(){
		rank = null;
		if(llBind != null){
			llBind.setVisibility(View.VISIBLE);
		}
		if(llRank != null){
			llRank.setVisibility(View.GONE);
		}
	}
	
	public class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnBind) {
				Intent i = new Intent();
				if(User.isLogin()){
					i.setClass(mContext, BindPhoneActivity.class);
				}else{
					i.setClass(mContext, RegistPhone.class);
				}
				// `FLAG_ACTIVITY_NEW_TASK` lets `startActivity` work when `mContext` is not an
				// `Activity`.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}else if(v == btnShare){
				toShare();
			}
		}

	}
	
	/** 监听 */
	public interface ShowListener {
		void show();
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		i.setClass(mContext, MatchActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/***
	 * 模拟组合分享
	 */
	private void toShare(){
		// Without a rank the dialog opens with no info set. With one, the gain is formatted by
		// `UtilTool.formatNumber` into the title, and the account id is appended to the link and
		// also passed to the dialog.
		ShareDialog dialog = new ShareDialog(mContext);
		if(rank != null){
			String moeny = UtilTool.formatNumber(rank.getGainAmount());
			String title = "掘金到底哪家强？看看我在千牛股如何从股市中掘到"
					+ moeny + "金？";
			String toUrl = "http://wap.stockapp.example/trade/simulate?aid="+
					rank.getAccountId();
			dialog.setInfo(title, "", toUrl, rank.getAccountId());
		}
		dialog.show();
	}
	
}
