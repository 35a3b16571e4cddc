/*
 * Pays for a goods order by splitting its price between the user's niuquan balance and niubi.
 * onCreate starts a chain of callbacks: goodsBuyOrder loads the order, initNiuQuanData works out
 * the niuquan part, and when a remainder is left initNiuBiData checks the niubi balance and shows
 * either the buy button or the recharge button. confirmOrder sends the stored split with the order
 * id, and on success opens the post's info screen and closes this one. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, recomputes the split after niuquan is
 * claimed and retries the payment after a recharge.
 */
package com.daldafen.stock.ui.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.money.MoneyBean;
import com.daldafen.stock.bean.money.WaresOrderBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.pay.MoneyPay;
import com.dalvivex.stock.R;

public class WaresPayActivity extends ActivityQN {

	private MoneyDao dao;
	private MoneyPay pay;
	private TextView txtPrice;
	private TextView txtShow;
	private TextView txtUseMoney;
	private TextView txtSumMoney;
	private TextView txtUserCoin;
	private TextView txtSumCoin;
	private LinearLayout llLayout1;
	private LinearLayout llLayout2;
	private Button btnBuy;
	private Button btnNoMoney;

	private String goodsId = "";
	/**
	 * Stays empty until the order loads; confirmOrder sends whatever value it holds at that
	 * moment.
	 */
	private String orderId = "";
	private long weiboId;
	/**
	 * niuquan and niubi always add up to the price once initNiuQuanData has run, and both are 0
	 * for a free item.
	 */
	private int niuquan = 0;
	private int niubi = 0;
	/**
	 * The user's niuquan balance; confirmOrder refuses to pay while it is 0.
	 */
	private int balance;
	private int price;
	private int maxNQ;
	/**
	 * The niubi shortfall, set only when the niubi balance is below what is needed; toRecharge
	 * tops up exactly this amount.
	 */
	private int balanceQB = 0;
	/**
	 * Dark text shows the niubi balance when it is enough, red text when it falls short.
	 */
	private int color_b = Color.parseColor("#333333");
	private int color_r = Color.parseColor("#ff4040");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wares_pay_activity);
		dao = new MoneyImpl(mContext);
		pay = new MoneyPay(mContext);
		initIntent();
		initView();
		initOrder();
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.action.ACTION_GET_NIUQUAN");
		filter.addAction("com.action.ACTION_RECHARGE");
		// From API 33 the receiver is registered as not exported, so it only receives broadcasts
		// sent from inside this app; older releases lack the flag overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	private void initIntent(){
		Intent i = getIntent();
		weiboId = i.getLongExtra("WeiboId", 0);
		goodsId = i.getStringExtra("GoodsId");
	}

	private void initView() {
		txtPrice = (TextView)findViewById(R.id.txt_price);
		txtUseMoney = (TextView) findViewById(R.id.txt_use_money);
		txtSumMoney = (TextView) findViewById(R.id.txt_sum_money);
		txtUserCoin = (TextView)findViewById(R.id.txt_user_coin); 
		txtSumCoin = (TextView) findViewById(R.id.txt_sum_coin);
		txtShow = (TextView) findViewById(R.id.txt_show);	
		llLayout1 = (LinearLayout) findViewById(R.id.ll_layout1);	
		llLayout2 = (LinearLayout) findViewById(R.id.ll_layout2);	
		btnBuy = (Button) findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmOrder();
			}
		});
		btnNoMoney = (Button) findViewById(R.id.btn_no_money);
		btnNoMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toRecharge();
			}
		});
	}
	
	private void showCionView(){
		txtShow.setVisibility(View.VISIBLE);
		llLayout1.setVisibility(View.VISIBLE);
		llLayout2.setVisibility(View.VISIBLE);
	}
	
	private void hideCionView(){
		txtShow.setVisibility(View.GONE);
		llLayout1.setVisibility(View.GONE);
		llLayout2.setVisibility(View.GONE);
	}


	private void initOrder(){
		if (dao != null){
			dao.goodsBuyOrder(goodsId, new ResultListener<WaresOrderBean>() {
				@Override
				public void onSucc(WaresOrderBean order) {
					// If the order is null, nothing further loads and neither purchase button is
					// switched on.
					if (order != null){
						orderId = order.getOrderId();
						price = order.getGoodsPrice();
						maxNQ = order.getMaxNiuQuan();
						txtPrice.setText(""+price);
						initNiuQuanData(price,maxNQ);
					}
				}

				@Override
				public void onRequestEnd() {
					// Loading is ended here rather than in onSucc, so it does not depend on the
					// order being non-null.
					loadEnd();
				}
			});
		}
	}

	private void initNiuQuanData(final int price,final int maxNQ){
		if (dao != null){
			// Query type 2 returns the niuquan balance, as its label shows; initNiuBiData uses
			// type 1 for niubi.
			dao.getMoneyInfo(2, new ResultListener<MoneyBean>() {
				@Override
				public void onSucc(MoneyBean result) {
					if (result != null){
						int bal;
						balance = result.getBalance();
						// usable vouchers are capped by both the balance and the order's limit
						bal = balance < maxNQ ? balance:maxNQ;
						txtUseMoney.setText(""+bal);
						txtSumMoney.setText("(余额: "+balance+"牛券)");
						
						// Example: price 50, balance 30, maxNQ 20 gives bal 20, so niuquan 20 and
						// niubi 30, and the niubi balance is checked next. With price 15 the
						// vouchers cover it all and buying is enabled at once.
						if (price == 0){
							niuquan = 0;
							niubi = 0;
						}else if(price > bal){
							niuquan = bal;
							niubi = price - bal;
							showCionView();
							initNiuBiData(niubi);
						}else{
							niuquan = price;
							niubi = 0;
							hideCionView();
							btnBuy.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onRequestEnd() {
				}
			});
		}
	}

	private void initNiuBiData(final int price){
		if (dao != null){
			dao.getMoneyInfo(1, new ResultListener<MoneyBean>() {
				@Override
				public void onSucc(MoneyBean result) {
					if (result != null){
						int bal = result.getBalance();
						txtUserCoin.setText(""+price);
						txtSumCoin.setText(""+bal);
						
						// Example: 30 niubi needed against a balance of 10 sets balanceQB to 20
						// and swaps in the recharge button.
						if (bal >= price){
							btnBuy.setVisibility(View.VISIBLE);
							btnNoMoney.setVisibility(View.GONE);
							txtSumCoin.setTextColor(color_b);
						}else{
							balanceQB = price - bal;
							btnBuy.setVisibility(View.GONE);
							btnNoMoney.setVisibility(View.VISIBLE);
							txtSumCoin.setTextColor(color_r);
						}
					}
				}

				@Override
				public void onRequestEnd() {
					
				}
			});
		}
	}
	

	public void toNiuQuanDialog(View v){
		NiuQuanDialog dialog = new NiuQuanDialog(mContext);
		dialog.show();
	}

	private void confirmOrder() {
		// The check uses the whole niuquan balance, not the split, so a user with no niuquan is
		// stopped even when niubi could cover the price.
		if (balance == 0){
			Toast.makeText(mContext, "牛券为0，请先领取牛券", Toast.LENGTH_SHORT).show();
		}else{
			if (dao != null){
				dao.goodsBuyConfirm(orderId, niuquan, niubi, new ResultListener<MsgInfo>() {
					@Override
					public void onSucc(MsgInfo result) {
						if (result == null){
							Toast.makeText(mContext, "支付失败，请重试", Toast.LENGTH_SHORT).show();
						}else if (result.getCode() == 0){
							Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
							// Only the post id is passed on, so the info screen fetches fresh data
							// that includes the new purchase record.
							toWaresInfo();
							finish();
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
	}
	
	private void toWaresInfo(){
		Intent i = new Intent();
		i.setClass(mContext, WaresInfoActivity.class);
		i.putExtra("WeiboId", weiboId);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	private void toRecharge(){
		if (pay != null){
			// Recharge starts only when a niubi shortfall has actually been recorded.
			if (balanceQB > 0){
				pay.recharge(balanceQB);
			}
		}
	}

	public void toMoneyTask(View v){
		Intent i = new Intent();
		i.setClass(mContext, MoneyTaskActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            // Claiming niuquan reruns the split with the stored price and cap, while a finished
            // recharge retries the payment with the existing split.
            if ("com.action.ACTION_GET_NIUQUAN".equals(action)) {
            	initNiuQuanData(price,maxNQ);
            }else if ("com.action.ACTION_RECHARGE".equals(action)) {
            	confirmOrder();
            }
        }  
    };  
  
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);  
    } 
}
