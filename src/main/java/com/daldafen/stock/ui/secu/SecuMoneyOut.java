package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

/**
 * 转出银行
 */
public class SecuMoneyOut extends QnFragment implements View.OnClickListener {
	private View view;
	private EditText editMoney;							//转出金额
	private EditText editPassword;						//密码
	private TextView txtCanTurnNumber;					//可转出金额
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.secu_money_out, container, false);
		return super.onCreateView(view, false);
	}
	
	@Override
	protected void initView() {			
		editMoney = (EditText) view.findViewById(R.id.edit_money);
		editPassword = (EditText) view.findViewById(R.id.edit_password);
		
		txtCanTurnNumber = (TextView) view.findViewById(R.id.txt_can_turn_number);
		
		Button btnOutBank = (Button) view.findViewById(R.id.btn_out_bank);
		btnOutBank.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// TODO 初始化数据
		
	}
	
	@Override
	public void onClick(View view) {
		String money = editMoney.getText().toString();
		String password = editPassword.getText().toString();
		if (UtilTool.isStrNull(money)) {
			Toast.makeText(mContext, "请输入转账金额", Toast.LENGTH_SHORT).show();
		} else if (UtilTool.isStrNull(password)) {
			Toast.makeText(mContext, "请输入资金密码", Toast.LENGTH_SHORT).show();
		} else {
			// Only input that passed both emptiness checks reaches these conversions: the amount
			// to a double and the password to an integer.
			UtilTool.toDouble(money);
			UtilTool.toInteger(password);
		}
	}
	
}
