/*
 * Tips a post with a chosen amount of currency. The post arrives as a serialized extra and is
 * shown in a WeiboInfoLayout. Three preset buttons set price to 10, 15 or 20, and the other-amount
 * button opens PriceDialog for any value. toReward sends price to MoneyDao.reward. Code 0 returns
 * RESULT_OK with isReward and closes the screen. Code 99999 opens MoneyPayActivity with price as
 * cost_price, and after a recharge broadcast the receiver retries the tip. Any other code shows
 * the server message.
 */
package com.daldafen.stock.ui.money;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityParent;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.ui.page.WeiboInfoLayout;
import com.dalvivex.stock.R;

/**
 *   打赏
 */
public class MoneyRewardActivity extends ActivityParent{

	private WeiboInfoLayout infoLayout;
	
	private WeiboInfoBean weiboInfo;

	private TextView txtOther;
	
	private TextView[] views ; //价格文本图标
	
	/**打赏文本资源id**/
	private int[] resIds = { R.id.txt_price10, R.id.txt_price15, R.id.txt_price20};
	
	/**文本颜色：白色**/
	private int colorWhite = Color.parseColor("#ffffff");
	
	/**文本颜色：黑色*/
	private int colorBlack = Color.parseColor("#333333");
	
	/*** 默认价格 */
	private final int defPrice = 10; 
	
	/**
	 * Starts at defPrice, the same value as the first preset.
	 */
	private int price = defPrice; //默认10牛币
	
	/**
	 * Stays 0 when the WeiboInfo extra is missing.
	 */
	private long weiboId; //微博ID
	
	private MoneyDao mDao; //牛币Dao
	private PageDao dao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_reward_activity);
		mDao = new MoneyImpl(mContext);
		dao = new PageImpl(mContext);
		// initIntent must run before initLayout, which shows weiboInfo, and before the fetch that
		// uses weiboId.
		initIntent();
		initLayout();
		initWeiboInfoData();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.ACTION_RECHARGE");
		// Registered here and removed in onDestroy, so the retry after a recharge happens only
		// while this screen exists.
		registerReceiver(rewardReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rewardReceiver);
	}

	/**
	 *  打开界面参数读取
	 */
	private void initIntent(){
		weiboInfo = (WeiboInfoBean) getIntent().getSerializableExtra("WeiboInfo");
		if(weiboInfo != null){
			weiboId = weiboInfo.getTwitterId();
		}
	}
	
	private void initLayout() {
		infoLayout = (WeiboInfoLayout) findViewById(R.id.WeiboInfoLayout);
		if(infoLayout != null ){
			infoLayout.showData(weiboInfo);
		}
		txtOther = (TextView) findViewById(R.id.txt_price_other);
		txtOther.setOnClickListener(new ClickListener());
		//设置点击事件
		if (resIds != null && resIds.length > 0) {
			views = new TextView[resIds.length];
			for (int i = 0; i < resIds.length; i++) {
				views[i] = (TextView) findViewById(resIds[i]);
				views[i].setOnClickListener(new ClickListener());
			}
		}
	}
	
	/**
	 *   加载中数据
	 */
	private void initWeiboInfoData(){
		if(dao != null){
			MFrameTask<WeiboInfoBean> task = new MFrameTask<WeiboInfoBean>();
			task.setTaskListener(new TaskListener<WeiboInfoBean>() {
				@Override
				public WeiboInfoBean doInBackground() {
					// Asks for post details by weiboId and the current user id; onPostExecute
					// replaces the shown data only when both the layout and the result are
					// non-null.
					return dao.getWeiboInfo(weiboId,User.getUserId(),true);
				}
				
				@Override
				public void onPostExecute(WeiboInfoBean result) {
					if (infoLayout != null&& result != null) {
						infoLayout.showData(result);
					}
				}
			});
		}
	}
	
	/**
	 *   打赏按钮
	 * @param view
	 */
	public void toReward(View view){
		// Presets always give 10 to 20, so only a dialog value can reach the zero-or-negative
		// branch.
		if(price <= 0){
			Toast.makeText(mContext, "请选择你的打赏价格", Toast.LENGTH_SHORT).show();
		}else{
			reward(price);
		}
	}
	
	/**
	 *   微博打赏
	 */
	private void reward(int price){
		if(mDao != null){
			mDao.reward(weiboId, price, "MoneyRewardActivity", new ResultListener<MsgInfo>() {
				@Override
				public void onSucc(MsgInfo result) {
					// A null result is shown as a failure toast, with no retry.
					if(result == null){
						Toast.makeText(mContext, "打赏失败", Toast.LENGTH_SHORT).show();
					}else if(result.getCode() == 0){
						Toast.makeText(mContext, "感谢你的慷慨打赏", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(mContext,MoneyRewardActivity.this.getIntent().getClass());
						i.putExtra("isReward", true);
						setResult(Activity.RESULT_OK, i);
						finish();
					}else if(99999 == result.getCode()){
						//充值
						toMoneyPay();
					}else{
						Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onRequestEnd() {
					
				}
			});
		}
	}
	
	private void toMoneyPay(){
		Intent i = new Intent();
		i.setClass(mContext, MoneyPayActivity.class);
		// The price that could not be paid becomes cost_price, so the pay screen works out the
		// shortfall for this tip.
		i.putExtra("cost_price", price);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Choosing a preset resets the other-amount button to its default label and style,
			// then setView highlights the preset that was tapped.
			if (view == txtOther) {
				showDialog();
			} else {
				txtOther.setBackgroundResource(R.xml.boder_send);
				txtOther.setTextColor(colorBlack);
				txtOther.setText("其他金额");
				setView(view);
			}
		}
	}
	
	/**
	 * 设置文本背景
	 */
	private void setView(View view) {
		if (views != null && views.length > 0) {
			for (int i = 0; i < views.length; i++) {
				if (view == views[i]) {
					views[i].setBackgroundResource(R.xml.round_bg_blue);
					views[i].setTextColor(colorWhite);
					// The preset price follows the button index: 0 gives 10, 1 gives 15, 2 gives
					// 20.
					price = 10 + i * 5;
				} else {
					views[i].setBackgroundResource(R.xml.boder_send);
					views[i].setTextColor(colorBlack);
				}
			}
		}
	}

	/**
	 * 弹出框设置价格
	 */
	private void showDialog() {
		PriceDialog dialog = new PriceDialog(mContext);
		dialog.setInfo(new PriceDialog.PriceDialogListener() {
			@Override
			public void setPrice(int newPrice) {
				// setView(null) matches no preset, so it clears all three highlights and leaves
				// price at the dialog value.
				price = newPrice;
				txtOther.setText(price + " 牛币");
				txtOther.setTextColor(colorWhite);
				txtOther.setBackgroundResource(R.xml.round_bg_blue);
				setView(null);
			}
		});
		dialog.show();
	}
	
	private BroadcastReceiver rewardReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Retries the tip with whatever price is selected when the broadcast arrives.
			if ("com.action.ACTION_RECHARGE".equals(action)) {
				reward(price);
			}
		}
	};
}
