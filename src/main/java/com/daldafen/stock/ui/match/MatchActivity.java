/*
 * Builds the match screen: the settlement date, the user's rank and match account, and a short
 * list of match posts, all loaded through CombInfoDao callbacks. onCreate must create the dao,
 * load the bind preferences and bind the views before initData, because initRank and initWeiboInfo
 * use all three. A successful rank with a positive value becomes a one-item combList shown in
 * combView. Tapping that item opens TradeAccountActivity with request code 20. Its returned
 * account is merged back into combList by refreshAccount.
 */
package com.daldafen.stock.ui.match;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.CombMyAdapter;
import com.daldafen.stock.adapter.MatchAdapter;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.match.MatchRankBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.topic.HotTopicActivity;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.ui.userope.BindPhoneActivity;
import com.daldafen.stock.ui.userope.RegistPhone;
import com.daldafen.stock.view.DataLoad;
import com.daldafen.stock.view.NoScrollListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class MatchActivity extends ActivityQN {
  	private CombInfoDao dao;
	private DataLoad dataLoad;
	private RelativeLayout rlBind;
	private TextView txtName;
	private TextView txtRank;
	private LinearLayout llRank;
	private Button btnBind;
	private ImageView imgMsg;
	private Button btnMore;
	private Button btnInfo;
	private Button btnRule;
	private NoScrollListView listView;
	private NoScrollListView combView;
	private List<WeiboInfoBean> infoList;
	private List<CombOptionalBean> combList;
	private MatchAdapter adapter;
	private CombMyAdapter combAdapter;
	private SharedPreferences share;
	/**
	 * Neither value is changed, so every load, including DataLoad retries, asks for the first page
	 * of three posts.
	 */
	private int page = 0;
	private int pageSize = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_activity);
		dao=new CombInfoImpl(mContext);
		initShare();
		initView();
		initListView();
		initData();
	}
	private void initShare() {
		share = getSharedPreferences(Preference.Pref_Bind, Context.MODE_PRIVATE);
	}
	
	private void initView() {
  		// This local shadows the field: the settlement date comes from the match preferences, not
  		// the bind preferences, and an empty string is passed on when no date is stored.
  		SharedPreferences share=getSharedPreferences(Preference.Pref_Match,Context.MODE_PRIVATE);
  		String date=share.getString(Preference.Match_Date, "");
  		TextView time=(TextView) findViewById(R.id.txt_match_time);
  		time.setText("本期结算日期："+UtilTool.getLastMonthDay(date));
  		
		dataLoad = (DataLoad) findViewById(R.id.ll_data_load);
		// The retry callback reloads only the posts, not the rank.
		dataLoad.setDataLoadListener(new DataLoad.DataLoadListener() {
			@Override
			public void loadData() {
				initWeiboInfo();
			}
		});
 		  rlBind=(RelativeLayout) findViewById(R.id.rl_bind);
 	   // The bind prompt starts hidden; initRank shows it when the user is not logged in or has no
 	   // bound mobile, and hides it when the rank request succeeds.
 	   rlBind.setVisibility(View.GONE);
 	   llRank=(LinearLayout) findViewById(R.id.ll_rank);
 	   btnBind=(Button) findViewById(R.id.btn_bind);
 	   // A separate listener instance per button is fine, since ClickListener tells buttons apart
 	   // by comparing view identity against the fields.
 	   btnBind.setOnClickListener(new ClickListener());
 	   imgMsg=(ImageView) findViewById(R.id.img_msg);
 	   txtName=(TextView) findViewById(R.id.txt_name);
 	   txtRank=(TextView) findViewById(R.id.txt_rank);
 	   TextView txtText=(TextView) findViewById(R.id.txt_text);
 	   txtText.setText(Html.fromHtml("每位用户每月第一次抓到涨停赠送次月至少<b><font color='#e64c4c'>150M</font></b>流量"));
 	   btnMore=(Button) findViewById(R.id.btn_more);
 	   btnMore.setOnClickListener(new ClickListener());
 	   btnInfo=(Button) findViewById(R.id.btn_info);
 	   btnInfo.setOnClickListener(new ClickListener());
 	   btnRule=(Button) findViewById(R.id.btn_rule);
 	   btnRule.setOnClickListener(new ClickListener());
    }

	
	private void initData() {
	   initRank();
	   initWeiboInfo();
	}

	private void initListView() {
		combView=(NoScrollListView) findViewById(R.id.lv_comb_view);
		combView.setOnItemClickListener(new NoScrollListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
 				// Position indexes combList, which is only created by initCombInfo and holds a
 				// single entry.
 				CombOptionalBean accountBean = combList.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, TradeAccountActivity.class);
				intent.putExtra("isSelf", true);
				intent.putExtra("accountType", 2);
				intent.putExtra("accountId", accountBean.getAccountId());
				intent.putExtra("accountName", accountBean.getAccountName());
				intent.putExtra("matchId", accountBean.getMatchId());
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(User.getUserId());
				userInfo.setNickName(User.getNicname());
				userInfo.setImageUrl(User.getImage());
				intent.putExtra("userInfo", userInfo);
				// Request code 20 is the only one onActivityResult handles, so account edits made
				// there come back to refreshAccount.
				startActivityForResult(intent, 20);
			}
		});
		listView=(NoScrollListView) findViewById(R.id.lv_match_view);
		listView.setLineEnable(false);
		listView.setOnItemClickListener(new NoScrollListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
 				Intent i=new Intent(mContext, PageWeiboInfoActivity.class);
				// infoList and the adapter are replaced together on each load, so positions stay
				// aligned with the shown rows.
				i.putExtra("WeiboId", infoList.get(position).getTwitterId());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
	}
 	
	private void initRank() {
  		String mobile=share.getString(Preference.Bind_Mobile, "");
  		// The rank is requested only for a logged-in user with a non-empty bound mobile; otherwise
  		// the bind prompt is shown instead.
  		if(User.isLogin()&&!UtilTool.isNull(mobile)){
   			llRank.setVisibility(View.VISIBLE);
   			dao.getCombRankInfo(User.getUserId(),new ResultListener<MatchRankBean>() {
				@Override
				public void onRequestEnd() {
				}
				
				@Override
				public void onSucc(MatchRankBean rank) {
 					rlBind.setVisibility(View.GONE);
					// A null rank or an accountId of 0 or less means there is no match account,
					// and the rank views are left untouched.
					if(rank!=null&&rank.getAccountId()>0){
						llRank.setVisibility(View.VISIBLE);
 					    txtName.setText("["+rank.getAccountName()+"]");
 					    // The tiers work like this: rank 15 uses text1, rank 50 uses text2 and
 					    // rank 150 uses text3. A rank of 0 or less shows "--" and builds no
 					    // account list.
 					    if(rank.getRank()>0){
 					    	int resId=R.drawable.match_rank_text;
 					    	if(rank.getRank()<=20){
 					    		resId=R.drawable.match_rank_text1;
 					    	}else if(rank.getRank()<=100&&rank.getRank()>20){
 					    		resId=R.drawable.match_rank_text2;
 					    	}else if(rank.getRank()>100){
 					    		resId=R.drawable.match_rank_text3;
 					    	}
 					    	imgMsg.setImageResource(resId);
 					        txtRank.setText(rank.getRank()+"");
 					        initCombInfo(rank);
 					    }else{
 					    	txtRank.setText("--");
 					    }
					}
				}
			});
  		}else{
  			rlBind.setVisibility(View.VISIBLE);
  		}
	}

	/**
	 * This copies the rank fields into one CombOptionalBean and replaces the list and the adapter
	 * on every call.
	 */
	private void initCombInfo(MatchRankBean rank) {
		if(rank!=null){
			combList=new ArrayList<CombOptionalBean>();
			CombOptionalBean bean=new CombOptionalBean();
			bean.setMatchId(rank.getMatchId());
			bean.setAccountId(rank.getAccountId());
			bean.setAccountName(rank.getAccountName());
			bean.setOperateDate(rank.getDay());
			bean.setYield(rank.getYield());
			bean.setYieldMonth(rank.getYieldMonth());
			bean.setShipmentSpace(rank.getShipmentSpace());
			bean.setAccountAssets(rank.getAccountAssets());
 			combList.add(bean);
 			combAdapter = new CombMyAdapter(mContext, combList);
			combView.setAdapter(combAdapter);
 		}
	}
	
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent i=new Intent();
			// btnInfo and btnRule both open WebActivity with no extras, and the flag below applies
			// to every branch.
			if(view==btnBind){
				if(User.isLogin()){
					i.setClass(mContext, BindPhoneActivity.class);
				}else{
					i.setClass(mContext, RegistPhone.class);
				}
			}else if(view==btnMore){
				i.setClass(mContext, HotTopicActivity.class);
				i.putExtra("topic", "千牛股掘金计划");
			}else if(view==btnInfo||view==btnRule){
				i.setClass(mContext, WebActivity.class);
			}
	 		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}
	
  	private void initWeiboInfo() {
  		dao.getMathWeiBoInfo(page, pageSize, new ResultListener<List<WeiboInfoBean>>() {
			@Override
			public void onRequestEnd() {
 				if(dataLoad!=null){
	 				dataLoad.loadEnd();
	 			}
			}
  			@Override
			public void onSucc(List<WeiboInfoBean> result) {
  				// The raw result goes to DataLoad before the null check, so DataLoad decides how
  				// an empty result is shown.
  				if(dataLoad!=null){
	 				dataLoad.showData(result);
	 			}
	 			// An empty or null result becomes a new empty list, so the adapter and item clicks
	 			// always get a non-null list.
	 			if(UtilTool.isExtNull(result)){
					infoList = new ArrayList<WeiboInfoBean>();
				}else{
   					infoList= result;
				}
				adapter = new MatchAdapter(mContext, infoList);
				listView.setAdapter(adapter);
			}
		});
	}
  	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent, for example when the user leaves without returning data, is
		// ignored.
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_OK && requestCode == 20) {
			TradeAccountBean account = (TradeAccountBean) data.getSerializableExtra("accountInfo");
			refreshAccount(account);
		}
	}

	public void refreshAccount(TradeAccountBean account) {
		// Nothing happens before the rank has built combList or when no account came back.
		if (UtilTool.isExtNull(combList) || account == null) {
			return;
		}
		for (int i = 0; i < combList.size(); i++) {
			CombOptionalBean info = combList.get(i);
			// Entries are matched by accountId. Only the name, yield, shipment space and assets
			// are updated; yieldMonth and the operate date keep their values. The loop stops at
			// the first match.
			if (account.getAccountId() != info.getAccountId()) {
				continue;
			}
			info.setAccountName(account.getAccountName());
			info.setYield(account.getYield());
			info.setShipmentSpace(account.getShipmentSpace());
			info.setAccountAssets(account.getAccountAssets());
			break;
		}
		// combAdapter exists only if initCombInfo ran, which mirrors the combList check above.
		if (combAdapter == null) {
			return;
		}
		combAdapter.notifyDataSetChanged();
	}
}
