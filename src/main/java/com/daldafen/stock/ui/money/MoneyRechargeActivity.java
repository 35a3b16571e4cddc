/*
 * Lets the user pick a recharge amount from three presets (100, 200, 500) or type a custom one,
 * then starts payment through MoneyPay.recharge. balance holds the chosen amount and isCustom says
 * whether it comes from the text field. onClick sets both and moves the check image to the chosen
 * option. validate checks only custom amounts, reading them from the field on each call.
 */
package com.daldafen.stock.ui.money;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.pay.MoneyPay;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * 
 *    充牛币
 */
public class MoneyRechargeActivity extends ActivityQN implements View.OnClickListener{

	private MoneyPay pay;
	
	/**
	 * Indexed in step with resIdImage: entry i is the check image for clickable row i, so both
	 * arrays need the same length.
	 */
	private int[] resIds = {R.id.img_ox100,R.id.img_ox200,R.id.img_ox500};
	
	private ImageView[] imgIcon;
	
	private LinearLayout[] ll_img;
	
	private int[] resIdImage = {R.id.ll_img100,R.id.ll_img200,R.id.ll_img500};
	
	private int img = R.drawable.money_check;
	
	private ImageView imgInput;
	
	private EditText edtNumber;

	private int balance;
	
	private boolean isCustom = false; //是否自定义
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_recharge_activity);
		pay = new MoneyPay(mContext);
		initView();
	}
	
	private void initView(){
		imgIcon = new ImageView[resIds.length];
		ll_img = new LinearLayout[resIdImage.length];
		for (int i = 0; i < resIds.length; i++) {
			imgIcon[i] = (ImageView) findViewById(resIds[i]);
			ll_img[i] = (LinearLayout) findViewById(resIdImage[i]);
			ll_img[i].setOnClickListener(this);
		}
		// Starts with the first preset checked, matching balance = 100 set below.
		imgIcon[0].setBackgroundResource(img);
		imgInput = (ImageView) findViewById(R.id.img_input); 
		edtNumber = (EditText) findViewById(R.id.edt_number);
		edtNumber.setOnClickListener(this);
		balance = 100;
		
		//编辑框回车
		edtNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Only the Done action validates. Returning true consumes every editor action, and
				// the keyboard stays up when the amount is rejected so it can be corrected.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (validate()) {
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) v.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each click first clears every check image and the amount, then the switch marks the
		// option that was tapped.
		balance = 0;
		isCustom = false;
		for (int i = 0; i < imgIcon.length; i++) {
			imgIcon[i].setBackgroundResource(R.drawable.actual_expert);
		}
		switch (v.getId()) {
		case R.id.edt_number:
			imgInput.setBackgroundResource(img);
			balance = 0;
			isCustom = true;
			break;
		case R.id.ll_img100:
			balance = 100;
			imgIcon[0].setBackgroundResource(img);
			imgInput.setBackgroundResource(R.drawable.actual_expert);
			break;
		case R.id.ll_img200:
			balance = 200;
			imgIcon[1].setBackgroundResource(img);
			imgInput.setBackgroundResource(R.drawable.actual_expert);
			break;
		case R.id.ll_img500:
			balance = 500;
			imgIcon[2].setBackgroundResource(img);
			imgInput.setBackgroundResource(R.drawable.actual_expert);
			break;
		}
	}
	
	private boolean validate(){
		if(isCustom){
			balance = UtilTool.toInteger(edtNumber.getText());
			// Custom amounts must be 1 to 10000; for example, 0 or 20000 shows a toast and blocks
			// the recharge.
			if(balance <= 0 || balance > 10000){
				Toast.makeText(mContext, "请输入1--10000的数额", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	/**
	 *   立即充值
	 * @param view
	 */
	public void toRecharge(View view){
		// Presets skip the range check, since validate returns true whenever isCustom is false.
		if(validate() && pay != null){
			pay.recharge(balance);
		}
	}
}
