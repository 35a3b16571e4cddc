package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

/**
 * 转入证券
 */
public class SecuMoneyIn extends QnFragment implements View.OnClickListener {
	private View view;
	
	private EditText editMoney;				//金额
	private EditText editPassword;			//密码
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters and the parent
		// class receives the inflated view.
		view = inflater.inflate(R.layout.secu_money_in, container, false);
		return super.onCreateView(view);
	}
	
	@Override
	protected void initView() {	
		editMoney = (EditText) view.findViewById(R.id.edit_money);
		editPassword = (EditText) view.findViewById(R.id.edit_password);
		
		Button btnSecurities = (Button) view.findViewById(R.id.btn_securities);
		btnSecurities.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		// TODO 初始化数据
		
	}

	@Override
	public void onClick(View view) {
		// The amount is checked before the password, and each click shows at most one toast, for
		// the first empty field.
		String money = editMoney.getText().toString();
		String password = editPassword.getText().toString();
		if (UtilTool.isStrNull(money)) {
			Toast.makeText(mContext, "请输入转账金额", Toast.LENGTH_SHORT).show();
		} else if (UtilTool.isStrNull(password)) {
			Toast.makeText(mContext, "请输入银行密码", Toast.LENGTH_SHORT).show();
		} else {
			UtilTool.toDouble(money);
			UtilTool.toInteger(password);
		}
	}
	
}
