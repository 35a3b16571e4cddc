/*
 * Lets the user change their password with two fields, which are checked when they lose focus and
 * again on submit. A checkbox can show the new-password field in plain text. submitPassword checks
 * the network first and, when offline, posts message 100 to handler for a toast. Otherwise
 * toSubmit copies both fields into oldPassword and newPassword, and a confirm dialog calls
 * startTask. doInBackground passes those fields with User.getUserId() to dao.ModifyPwd, and
 * onPostExecute reads the returned string.
 */
package com.daldafen.stock.ui.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.PersonSettingDao;
import com.daldafen.stock.dao.impl.PersonSettingImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonPassword extends ActivityQNX implements
		View.OnFocusChangeListener {

	private EditText oldPasswordEdit;

	private EditText newPasswordEdit;

	private PersonSettingDao dao;

	/**
	 * Last text read from the old-password field, set both on blur and on submit, and sent by
	 * doInBackground.
	 */
	private String oldPassword;

	/**
	 * Last text read from the new-password field, set the same way as oldPassword.
	 */
	private String newPassword;

	private CheckBox checkBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new PersonSettingImpl(mContext);
		setContentView(R.layout.person_password);
		oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
		newPasswordEdit.setOnFocusChangeListener(this);
		checkBox = (CheckBox) findViewById(R.id.show_password);
		checkBox.setOnCheckedChangeListener(checkBoxListener);
	}

	/**
	 * 监听checkbox， 实现选择是否显示密码
	 */
	private CheckBoxListener checkBoxListener = new CheckBoxListener();

	private class CheckBoxListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the new-password field toggles; the old one stays masked. Setting the selection
			// to the text length puts the caret back at the end after the input type changes.
			if (checkBox.isChecked()) {
				newPasswordEdit
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = newPasswordEdit.getText();
				Selection.setSelection(etable, etable.length());

			} else {
				// The masked mode combines the password variation with TYPE_CLASS_TEXT.
				newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				Editable etable = newPasswordEdit.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		String errorMsg = "";
		// Checks run only when a field loses focus, and gaining focus does nothing. errorMsg stays
		// empty when the value passes, and then no toast is shown.
		if (hasFocus == false) {
			int id = v.getId();
			if (R.id.old_password_edit == id) {
				oldPassword = oldPasswordEdit.getText().toString();
				if (UtilTool.isNull(oldPassword)) {
					errorMsg = "请输入旧密码";
				} else if (!validatePwd(oldPassword)) {
					errorMsg = "请输入6-20字母或数字的旧密码";
				}
			} else if (R.id.new_password_edit == id) {
				newPassword = newPasswordEdit.getText().toString();
				if (UtilTool.isNull(newPassword)) {
					errorMsg = "请输入新密码密码";
				} else if (!validatePwd(newPassword)) {
					errorMsg = "请输入6-20字母、数字或符号作为新密码";
				}
			}
			if (!"".equals(errorMsg)) {
				Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		}

	}

	private static boolean validatePwd(String password) {
		// The class includes \p{ASCII}, so any ASCII character counts: letters, digits, symbols
		// and spaces alike. Only the length (6 to 20) or a non-ASCII character can reject a value.
		// For example, "abc12" (5 chars) fails, "abc12!" passes, and a 21-char string fails.
		String strPattern = "^[a-zA-Z0-9|\\p{ASCII}]{6,20}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(password);
		return m.matches();
	}

	public void submitPassword(View view) {
		if (UtilTool.checkNetworkState(mContext)) {
			toSubmit();
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private void toSubmit() {
		// Both fields are read fresh, so a field that never lost focus is still checked here.
		oldPassword = oldPasswordEdit.getText().toString();
		newPassword = newPasswordEdit.getText().toString();
		String errorMsg = "";
		int type = 0;
		// Checks run in order: old empty, old format, new empty, new format, and they stop at the
		// first failure. type 1 marks the old field, 2 the new one, and 0 means everything passed.
		if (UtilTool.isNull(oldPassword)) {
			errorMsg = "请输入旧密码";
			type = 1;
		} else if (!validatePwd(oldPassword)) {
			errorMsg = "请输入6-20字母、数字或符号的旧密码";
			type = 1;
		} else if (UtilTool.isNull(newPassword)) {
			errorMsg = "请输入新密码密码";
			type = 2;
		} else if (!validatePwd(newPassword)) {
			errorMsg = "请输入6-20字母、数字或符号作为新密码";
			type = 2;
		} else {
			// The dialog opens only when no error was set, so the toast block below runs only on
			// failure. Confirming calls startTask, and cancelling just closes the dialog.
			Dialog dialog = new AlertDialog.Builder(mContext)
					.setMessage("确定需要修改密码吗？")
					.setPositiveButton(
							mContext.getString(R.string.exit_confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startTask();
								}
							})
					.setNegativeButton(
							mContext.getString(R.string.exit_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			dialog.show();
		}
		if (!"".equals(errorMsg)) {
			setFocus(type);
			Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Any other type, such as 0, leaves focus unchanged.
	 */
	private void setFocus(int type) {
		if (type == 1) {
			oldPasswordEdit.requestFocus();
			newPasswordEdit.clearFocus();
		} else if (type == 2) {
			oldPasswordEdit.clearFocus();
			newPasswordEdit.requestFocus();
		}
	}

	@Override
	public String GetInterfaceInfo() {
		return "CenterPersonPassword";
	}

	@Override
	protected Object doInBackground() {
		// Sends the values as last copied by toSubmit.
		return dao.ModifyPwd(User.getUserId(), oldPassword, newPassword);
	}

	@Override
	protected void onPostExecute(Object result) {
		String errorCode = (String) (result);
		// An empty string means success and closes the screen. Any other string is shown as the
		// error text.
		if ("".equals(errorCode)) {
			finish();
			Toast toast = Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		} else {

			Toast.makeText(mContext, errorCode, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 没有网络
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 100 is sent only by submitPassword when the network check fails.
			if (100 == msg.what) {
				Toast.makeText(mContext, "请检查你的网络！", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
