/*
 * Shows a purchase price taken from the cost_price extra, the current balance and the amount still
 * to pay. moneyNiuBi requests balance type 1 and fills the last two figures. toRecharge reads the
 * displayed shortfall back and passes it to MoneyPay.recharge.
 */
package com.daldafen.stock.ui.money;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityParent;
import com.daldafen.stock.bean.money.MoneyBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.pay.MoneyPay;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 *  充值
 */
public class MoneyPayActivity extends ActivityParent {

	private int costPrice;   //消费价格
	
	private TextView txtNiuBi;
	
	private TextView txtBalance;  //当前牛币余额
	
	private TextView txtNeedToPay; //需充值的金额
	
	private MoneyDao dao;
	
	private MoneyPay pay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_pay_activity);
		dao = new MoneyImpl(mContext);
		pay = new MoneyPay(mContext);
		// Defaults to 0 when the extra is missing.
		costPrice = this.getIntent().getIntExtra("cost_price", 0);
		initView();
		moneyNiuBi();
	}
	
	private void initView() {
		txtNiuBi = (TextView) findViewById(R.id.txt_niubi);
		txtNiuBi.setText(costPrice+"");
		txtBalance = (TextView) findViewById(R.id.txt_balance);
		txtNeedToPay = (TextView) findViewById(R.id.txt_need_to_pay);
	}
	
	private void moneyNiuBi(){
		if(dao != null){
			dao.getMoneyInfo(1, new ResultListener<MoneyBean>() {
				@Override
				public void onSucc(MoneyBean moneyBean) {
					if(moneyBean != null){
						txtBalance.setText(moneyBean.getBalance()+"");
						// For example, costPrice 30 with a balance of 12 gives 18 to pay.
						int ToPay = costPrice - moneyBean.getBalance();
						txtNeedToPay.setText(ToPay+"");
					}
				}
				
				@Override
				public void onRequestEnd() {
					
				}
			});
		}
	}
	
	public void toRecharge(View view){
		// The amount comes from the displayed text, so it is the computed shortfall only once the
		// balance reply has filled it in.
		int balance = UtilTool.toInteger(txtNeedToPay.getText());
		if(pay != null){
			pay.recharge(balance);
		}
	}
}
