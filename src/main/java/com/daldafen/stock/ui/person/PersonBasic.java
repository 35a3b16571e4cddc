/*
 * Loads the signed-in user's basic profile off the main thread and fills the form with it. The
 * user picks birthday and stock age in dialogs. On submit, the form is copied back into the same
 * bean and saved through the settings DAO. The fetched bean in info is shared state: submitBasic
 * refuses to save until it is set. The save goes through the base class task, whose doInBackground
 * and onPostExecute overrides here send the update and read back an error string. Birthday and
 * stock age are held in fields, not read from views, because dialogs set them.
 */
package com.daldafen.stock.ui.person;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.bean.PersonInfoBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.PersonSettingDao;
import com.daldafen.stock.dao.impl.PersonSettingImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 个人基本信息：显示昵称、登录帐号，修改性别、地区、生日、QQ、股龄和个人简介
 */
public class PersonBasic extends ActivityQNX {

	/** 性别：男、女（性别单选框中按钮的顺序） */
	private static final int SEX_MALE = 1;
	/**
	 * These are the values stored in the bean; on submit the first radio button maps to SEX_MALE
	 * and any other checked one to SEX_FEMALE.
	 */
	private static final int SEX_FEMALE = 2;
	/** 股龄可选的最大年数 */
	private static final int MAX_STOCK_YEAR = 30;

	private PersonSettingDao dao;
	/**
	 * Stays null until the fetch succeeds, which is what submitBasic checks.
	 */
	private PersonInfoBean info;

	private TextView txtNick, txtEmail, txtBirthday, txtStockAge;
	private RadioGroup groupSex;
	private EditText edtAddress, edtQQ, edtIntro;

	/**
	 * Birthday as yyyy-MM-dd text, taken from the loaded bean or the date picker, and written back
	 * on submit.
	 */
	private String birthday;
	/**
	 * Stock age in years, taken from the bean or from the list dialog (0 to MAX_STOCK_YEAR).
	 */
	private int stockYear;

	/**
	 * A fixed locale keeps yyyy-MM-dd parsing and formatting independent of the device locale.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_basic);
		dao = new PersonSettingImpl(mContext);
		initView();
		initData();
	}

	private void initView() {
		txtNick = (TextView) findViewById(R.id.edit_nick);
		txtNick.setText(User.getNicname());
		txtEmail = (TextView) findViewById(R.id.edit_email);
		// The email comes from the local user-info preferences, not from the fetched profile.
		SharedPreferences share = getSharedPreferences(Preference.Pref_UserInfo, MODE_PRIVATE);
		txtEmail.setText(share.getString(Preference.User_Email, ""));

		groupSex = (RadioGroup) findViewById(R.id.group_sex);
		edtAddress = (EditText) findViewById(R.id.edit_address);
		edtQQ = (EditText) findViewById(R.id.edit_qq);
		edtIntro = (EditText) findViewById(R.id.edit_my_info);

		txtBirthday = (TextView) findViewById(R.id.txt_birthday);
		txtBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBirthdayDialog();
			}
		});
		txtStockAge = (TextView) findViewById(R.id.txt_stock_age);
		txtStockAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStockAgeDialog();
			}
		});
	}

	/**
	 * 获取个人基本信息
	 */
	private void initData() {
		// Paired with loadEnd in onPostExecute, which runs for both a result and a null.
		loadStart();
		MFrameTask<PersonInfoBean> task = new MFrameTask<PersonInfoBean>();
		task.setTaskListener(new TaskListener<PersonInfoBean>() {

			@Override
			public PersonInfoBean doInBackground() {
				// Runs off the main thread; a null return is treated as failure below.
				return dao.getPersonBasicInfo(User.getUserId());
			}

			@Override
			public void onPostExecute(PersonInfoBean result) {
				loadEnd();
				if (result == null) {
					Toast.makeText(mContext, "获取个人信息失败", Toast.LENGTH_SHORT).show();
				} else {
					showInfo(result);
				}
			}
		});
	}

	private void showInfo(PersonInfoBean result) {
		info = result;
		// A sex value other than 1 or 2 leaves both buttons unchecked.
		if (info.getUserSex() == SEX_MALE) {
			((RadioButton) groupSex.getChildAt(0)).setChecked(true);
		} else if (info.getUserSex() == SEX_FEMALE) {
			((RadioButton) groupSex.getChildAt(1)).setChecked(true);
		}
		edtAddress.setText(UtilTool.toString(info.getUserArea()));
		birthday = info.getBirthdayStr();
		txtBirthday.setText(UtilTool.toString(birthday));
		edtQQ.setText(UtilTool.toString(info.getQQ()));
		stockYear = info.getStockYear();
		// The number is followed by 年, so 5 shows as "5年".
		txtStockAge.setText(stockYear + "年");
		edtIntro.setText(UtilTool.toString(info.getUserIntro()));
	}

	/**
	 * 选择生日：从已有的生日开始，没有时从今天开始
	 */
	private void showBirthdayDialog() {
		final Calendar calendar = Calendar.getInstance();
		// With no stored birthday, or one that fails to parse, the calendar keeps today's date and
		// the picker opens there.
		if (!UtilTool.isNull(birthday)) {
			try {
				calendar.setTime(sdf.parse(birthday));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The month arrives zero-based, the same as Calendar.MONTH, so it is set without
				// adjustment.
				calendar.set(year, month, day);
				birthday = sdf.format(calendar.getTime());
				txtBirthday.setText(birthday);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 选择股龄：0 到 MAX_STOCK_YEAR 年
	 */
	private void showStockAgeDialog() {
		// Builds 31 entries where entry i reads i年, so the tapped position equals the number of
		// years.
		String[] years = new String[MAX_STOCK_YEAR + 1];
		for (int i = 0; i <= MAX_STOCK_YEAR; i++) {
			years[i] = i + "年";
		}
		new AlertDialog.Builder(mContext).setTitle("股龄")
				.setItems(years, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the list position, and it equals the years because of how the
						// labels were built.
						stockYear = which;
						txtStockAge.setText(stockYear + "年");
					}
				}).show();
	}

	/**
	 * 保存修改
	 */
	public void submitBasic(View view) {
		// Nothing is saved before a profile has been loaded.
		if (info == null) {
			Toast.makeText(mContext, "获取个人信息失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String qq = edtQQ.getText().toString().trim();
		// -1 means no button is checked; the loaded sex is then kept.
		int checkedId = groupSex.getCheckedRadioButtonId();
		if (checkedId != -1) {
			int index = groupSex.indexOfChild(groupSex.findViewById(checkedId));
			// The button's position decides, not its id: index 0 is male, any other index is
			// female.
			info.setUserSex(index == 0 ? SEX_MALE : SEX_FEMALE);
		}
		info.setUserArea(edtAddress.getText().toString().trim());
		info.setBirthdayStr(birthday);
		info.setQQ(qq);
		info.setStockYear(stockYear);
		info.setUserIntro(edtIntro.getText().toString().trim());
		// Hands off to the base class task; doInBackground and onPostExecute below supply the
		// update call and handle its result.
		startTask();
	}

	@Override
	public String GetInterfaceInfo() {
		return "CenterPersonBasic";
	}

	@Override
	protected Object doInBackground() {
		// Sends the whole bean, including the fields just copied from the form.
		return dao.modifyBaseicInfo(User.getUserId(), info);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is read as an error string: empty means success, null means the request
		// failed without a message, and any other text is shown as it is.
		String errorCode = (String) result;
		if ("".equals(errorCode)) {
			// 保存个人简介，"我的"页面显示
			SharedPreferences share = getSharedPreferences(Preference.Pref_UserInfo, MODE_PRIVATE);
			// commit writes synchronously before finish closes this screen.
			share.edit().putString(Preference.User_Intro, info.getUserIntro()).commit();
			Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
			finish();
		} else if (errorCode == null) {
			Toast.makeText(mContext, "修改失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, errorCode, Toast.LENGTH_SHORT).show();
		}
	}
}
