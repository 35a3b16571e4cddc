/*
 * Builds another user's achievement page for the "userId" intent extra, which is 0 when the extra
 * is missing. onCreate creates the TradeDao, reads the id, and then sets up the header, the
 * forecast section and the combination list in that order. The header must come first, because the
 * other sections receive it through setAchieveInfoHead. Combination accounts load on a background
 * task and up to two are shown. onResume logs an analytics event on every resume.
 */
package com.daldafen.stock.ui.achieve;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AchieveOtherActivity extends ActivityQN {

	private long userId;
	private AchieveInfoHead infoHead;
	private TradeDao dao;
	private AchieveComb comb1;
	private AchieveComb comb2;
	private LinearLayout llNoCombData;
	private LinearLayout llNoCombDataLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achieve_other_activity);
		dao=new TradeImpl(mContext);
		initIntent();
		initHead();
		initForecast();
		initCombList();
	}

	private void initIntent() {
		userId = getIntent().getLongExtra("userId", 0l);
	}

	private void initHead() {
		infoHead = (AchieveInfoHead) findViewById(R.id.achieve_info_head);
		infoHead.setInfo(userId);
		infoHead.showData();
	}

	private void initForecast() {
		AchieveForecast forecast = (AchieveForecast) findViewById(R.id.AchieveForecast);
		forecast.setAchieveInfoHead(infoHead);
		// isSelf is true only when the id equals the logged-in user's id.
		forecast.showData(userId, User.getUserId()==userId?true:false);
	}
	
	private void initCombList() {
		llNoCombDataLine=(LinearLayout) findViewById(R.id.ll_no_data_line);
		llNoCombData=(LinearLayout) findViewById(R.id.ll_no_comb_data);
		comb1=(AchieveComb) findViewById(R.id.ll_comb1);
		comb1.setAchieveInfoHead(infoHead);
		comb2=(AchieveComb) findViewById(R.id.ll_comb2);
		comb2.setAchieveInfoHead(infoHead);
		// A non-positive id shows the empty state and its divider without any request.
		if(userId<=0){
			comb1.setVisibility(View.GONE);
			comb2.setVisibility(View.GONE);
			llNoCombData.setVisibility(View.VISIBLE);
			llNoCombDataLine.setVisibility(View.VISIBLE);
		}else if(dao != null){
			MFrameTask<List<TradeAccountBean>> task = new MFrameTask<List<TradeAccountBean>>();
			task.setTaskListener(new TaskListener<List<TradeAccountBean>>() {
				@Override
				public List<TradeAccountBean> doInBackground() {
					// setTaskListener has started the task that runs this.
					return dao.getAccountInfoByMid(userId,1);
				}
				@Override
				public void onPostExecute(List<TradeAccountBean> result) {
					initComb(result);
				}
			});
		}
	}
	
	/**
	 * Trace: three accounts fill comb1 with entry 0 and comb2 with entry 1, and the third is not
	 * shown. One account shows only comb1, and comb2 keeps its layout visibility. The last
	 * argument is false for the first card and true for the second.
	 */
	private void initComb(List<TradeAccountBean> result){
		if(UtilTool.isExtNull(result)){
			comb1.setVisibility(View.GONE);
			comb2.setVisibility(View.GONE);
			// The empty case leaves llNoCombDataLine with whatever visibility the layout gave it.
			llNoCombData.setVisibility(View.VISIBLE);
		}else{
			llNoCombData.setVisibility(View.GONE);
			llNoCombDataLine.setVisibility(View.VISIBLE);
			boolean isSelf = userId == User.getUserId() ? true : false;
			if(result.size()>0){
				comb1.setVisibility(View.VISIBLE);
				comb1.showData(userId, isSelf, result.get(0), false);
			}
			if(result.size()>1){
				comb2.setVisibility(View.VISIBLE);
				comb2.showData(userId, isSelf, result.get(1), true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mContext, "dakaitarenchengjiu");
	}
}
