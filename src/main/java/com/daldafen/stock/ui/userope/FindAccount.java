/*
 * Collects an account, a name and a contact from three input fields and submits them as one
 * feedback message through the login DAO. toSubmit checks the network, then validate gates the
 * request, a progress dialog is shown and startTask is called. doInBackground and onPostExecute,
 * overrides of the base class, build the request and report its result.
 */
package com.daldafen.stock.ui.userope;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.net.URLEncoder;

/**
 * 找回账号
 * 
 */
public class FindAccount extends ActivityQNX{
	/**
	 * Read only on the UI thread before the task starts, and cleared in onPostExecute after a
	 * success.
	 */
	private EditText accountEdit, nameEdit, contactEdit;
	public String errCode;
	public LoginDao dao;
	private ProgressDialog progressDialog;
	
	@Override
    public String GetInterfaceInfo() {
	    return null;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_account);
		
		dao = new LoginImpl(mContext);
		
		accountEdit = (EditText) findViewById(R.id.find_account_edit);
		nameEdit = (EditText) findViewById(R.id.find_name_edit);
		contactEdit = (EditText) findViewById(R.id.find_contact_edit);
	}
	
	@Override
	protected Object doInBackground() {
		// Fields are joined as account,name,contact with no escaping, so a comma typed inside a
		// field cannot be told apart from a separator.
		String content = accountEdit.getText().toString() + ","
			+ nameEdit.getText().toString() + ","
				+ contactEdit.getText().toString();
		return dao.Feedback(1000001169L, "sqzhzh", content, "0");
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// Null when the request never passed validation, so the check keeps a stray callback from
		// failing.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// An empty string means success and clears the form; any other text except null or the
		// literal "null" is shown as the server's message; null or "null" falls back to a generic
		// failure toast.
		errCode = (String)result;
		if("".equals(errCode)) {			
			accountEdit.setText("");
			nameEdit.setText("");
			contactEdit.setText("");
			Toast.makeText(mContext, "申请成功，客服人员会尽快联系您！", Toast.LENGTH_SHORT).show();
		} else if(errCode != null && !"null".equals(errCode))
			Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
		else 
			Toast.makeText(mContext, "申请失败", Toast.LENGTH_SHORT).show();
	}
	
	public void toSubmit(View v) {
		if(UtilTool.checkNetworkState(mContext)) {
			initFindAccount();
		} else {
			Toast.makeText(mContext, "请检查你的网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 初始化
	 */
	private void initFindAccount() {
		if(this.validate()) {
			// Cancelable, so the user can close it early; it is dismissed again in onPostExecute
			// if still set.
			progressDialog = ProgressDialog.show(mContext, "请稍等", "申请中......", true);
			progressDialog.setCancelable(true);
			startTask();
		}
	}
	
	/**
	 * 验证输入数据的规则
	 */
	private boolean validate() {
		boolean flag = false;
		String msg = "";
		String contactstr = contactEdit.getText().toString();
		int contactlen = contactstr.length();
		if(!UtilTool.isNull(contactstr)) {
			// Cleaning removes spaces, URL-encodes, then drops encoded newlines, so "a b" becomes
			// "ab" and input of only spaces and newlines ends up empty.
			contactstr = contactstr.replaceAll(" ", "");
			try {
				contactstr=URLEncoder.encode(contactstr, "UTF-8");
	        }catch(Exception e) {
	        	Logs.v("TAG", "encode tsxt error "+e);
	        }
	        contactstr = contactstr.replaceAll("%0A", "");
		}
		if(UtilTool.isNull(contactstr)) {
			msg = "联系方式不能为空";
		} else {
			if(contactlen > 0 && ("".equals(contactstr) || "null".equals(contactstr))) {
				msg = "联系方式不合法";
			}
		}
		if(!"".equals(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
}
