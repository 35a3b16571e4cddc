/*
 * Runs the personal settings screen. It reads and writes local preferences for the refresh timer
 * and the latest known version, shows the login or logout button from the static User state, and
 * sends taps on to the login, profile, password, about and K-line settings screens. A head photo
 * change goes from a source chooser, through the gallery or camera and an optional system crop, to
 * a background upload. Upload results return to the main thread through mHandler, which stores the
 * new image location. Logout clears User and several preference files but keeps the login name,
 * then opens the login screen.
 */
package com.daldafen.stock.ui.person;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.PageBase;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.http.ImageHttp;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.OpeUpdate;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.KlineSettingsDialog;
import com.daldafen.stock.ui.userope.Login;
import com.daldafen.stock.ui.userope.ResponseInfo;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.HashMap;
import java.util.Map;

public class PersonSettings extends ActivityQNX {

	private Button btnLogin, btnLogout;

	private TextView newVersion;

	private UserStockDao dao;

	private LinearLayout imformation, imgLayout, password;

	private PageBase base;

	private CheckBox freshCheckBox;

	private SharedPreferences share;

	private OpeUpdate opeUpdate;

	/**
	 * Set when a version check starts and cleared only by handler, so update taps are ignored
	 * while a check is outstanding.
	 */
	private boolean isChecking = false;

	private String faceImg;

	private TextView setVersion;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isChecking = false;
		}
	};

	/**
	 * Labels for the photo-source dialog. Their indexes 0 and 1 match SELECT_LOCAL and
	 * SELECT_CAMER, which the dialog's which value is compared against.
	 */
	private CharSequence[] items = { "选择本地图片", "拍照" };

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to tell gallery,
	 * camera and crop results apart.
	 */
	private final int SELECT_LOCAL = 0;
	private final int SELECT_CAMER = 1;

	private final int PICTURE_CROP = 2;
	private final int PICTURE_FRESH = 3;

	public PersonSettings() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_settings);
		// This one file holds both the auto-refresh flag and the latest version code recorded by
		// the update check.
		share = getSharedPreferences("Pref_Local_Data", MODE_PRIVATE);
		opeUpdate = new OpeUpdate(this);
		// handler is the only place isChecking is cleared, so version checks depend on OpeUpdate
		// posting to it.
		opeUpdate.setHandler(handler, true);
		dao = new UserStockImpl(mContext);
		base = new PageBase(this.mContext);
		initView();
		// The default of 0 means no newer version is recorded. A stored 12 against an installed 11
		// shows the new-version badge, while equal values leave it hidden.
		int versionCode = share.getInt("Local_Latest_Version", 0);
		if (versionCode > UtilTool.getVersionCode(mContext)) {
			newVersion.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		freshCheckBox = (CheckBox) findViewById(R.id.setting_checkbox);
		// Auto-refresh is on when the key has never been written.
		freshCheckBox.setChecked(share.getBoolean("Local_IsStart_Timer", true));
		freshCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// commit writes synchronously, so the flag is saved before the listener
						// returns.
						share.edit().putBoolean("Local_IsStart_Timer", isChecked).commit();

					}
				});
		newVersion = (TextView) findViewById(R.id.setting_more_newversion);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogout = (Button) findViewById(R.id.btn_logout);

		// Must run after btnLogin and btnLogout are bound, since it sets their visibility.
		disLayout();

		imformation = (LinearLayout) findViewById(R.id.person_imfor_layout);
		// MyClickListener compares the clicked view by identity with these fields, so each field
		// must be assigned before any click arrives.
		imformation.setOnClickListener(new MyClickListener());

		imgLayout = (LinearLayout) findViewById(R.id.setting_img_layout);
		imgLayout.setOnClickListener(new MyClickListener());

		password = (LinearLayout) findViewById(R.id.person_password_layout);
		password.setOnClickListener(new MyClickListener());

		setVersion = (TextView) findViewById(R.id.setting_more_version_text);
		setVersion.setText("版本 " + UtilTool.getVersionName(mContext));
	}

	/**
	 * 检查版本更新
	 */
	public void toUpdate(View view) {
		// When offline, a tap only shows a toast. When online, a tap made while isChecking is true
		// does nothing, so one check runs until handler resets the flag.
		if (!UtilTool.checkNetworkState(mContext)) {
			Toast.makeText(mContext, "当前无可用网络", Toast.LENGTH_SHORT).show();
		} else if (!isChecking) {// 控制点击间隔
			isChecking = true;
			Toast.makeText(mContext, "正在检测...", Toast.LENGTH_SHORT).show();
			opeUpdate.checkVersion(true);
		}
	}

	/**
	 * K 线图设置
	 */
	public void toSettingKline(View view) {
		KlineSettingsDialog dialog = new KlineSettingsDialog(mContext);
		dialog.show();
	}

	/**
	 * 关于千牛星
	 * 
	 */
	public void toAbout(View view) {
		Intent i = new Intent();

		i.setClass(this, QnAboutActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void toResponseInfo(View view) {
		Intent i = new Intent();
		i.setClass(this, ResponseInfo.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	private void disLayout() {
		// Called from initView, after logout and on restart, so the buttons follow login changes
		// made on other screens.
		if (User.isLogin()) {
			btnLogin.setVisibility(View.GONE);
			btnLogout.setVisibility(View.VISIBLE);
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.GONE);
		}
	}

	public void toLogin(View view) {
		Intent i = new Intent();
		i.setClass(this, Login.class);
		// Carries the same extra as the redirect to Login after logout.
		i.putExtra("Setting", "Setting");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void toLogout(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出帐号吗？");
		builder.setTitle("提示");
		// Logout runs only from the positive button; the negative button just closes the dialog.
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * 退出
	 */
	private void logout() {
		// onEvent reads User.getUserId, so it must run before User.clear to record the real id.
		onEvent();
		// The id is captured before User.clear so the stock sync can still name the user who
		// logged out.
		long userId = User.getUserId();
		User.clear();
		Intent intent = new Intent("com.action.ACTION_LOGOUT");
		sendBroadcast(intent);
		dao.synUserStockLogout(userId, true);
		SharedPreferences share = getSharedPreferences(Preference.Pref_UserInfo,
				MODE_PRIVATE);
		// 清除登录信息除"登录帐号/邮箱/手机"外
		String loginName = share.getString(Preference.User_Email, "");
		share.edit().clear().commit();
		share.edit().putString(Preference.User_Email, loginName).commit();

		SharedPreferences shareScore = getSharedPreferences(
				Preference.Pref_Stock_Score, MODE_PRIVATE);
		shareScore.edit().clear().commit();

		SharedPreferences weiboShare = getSharedPreferences(
				"Pref_Weibo", MODE_PRIVATE);
		weiboShare.edit().clear().commit();

		SharedPreferences specialAttention = getSharedPreferences(
				Preference.Special_Attention, MODE_PRIVATE);
		specialAttention.edit().clear().commit();

		SharedPreferences tradeShare = getSharedPreferences(
				Preference.Pref_Trade, MODE_PRIVATE);
		tradeShare.edit().clear().commit();

		// 清除登录时间戳
		SharedPreferences shareTime = getSharedPreferences(
				Preference.Pref_Login, MODE_PRIVATE);
		shareTime.edit().clear().commit();

		// 清除绑定信息
		SharedPreferences shareBind = getSharedPreferences(
				Preference.Pref_Bind, MODE_PRIVATE);
		shareBind.edit().clear().commit();

		// 清除未读提示消息
		clearUnReadNotice();

		// Refreshes the buttons now that User has been cleared.
		disLayout();

		Intent i = new Intent();
		i.setClass(this, Login.class);
		i.putExtra("Setting", "Setting");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	private void onEvent() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", User.getUserId());
		String activity = "logout_out";
		QnStatAgent.onEvent(mContext, activity, map);
	}

	/**
	 * 清除未读提示消息
	 */
	private void clearUnReadNotice() {
		OpeCount.getHandler().sendEmptyMessage(1001);
		OpeCount.clear();
	}

	@Override
	public String GetInterfaceInfo() {
		// Base-class hooks; this screen supplies no interface info and no background result.
		return null;
	}

	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	private class MyClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Intent i = new Intent();
			// Every entry requires a login. A tap while logged out shows the login prompt, and no
			// activity starts.
			if (!User.isLogin()) {
				toLoginDialog();
			} else {
				if (v == imformation) {
					i.setClass(mContext, PersonBasic.class);
				} else if (v == imgLayout) {
					// A photo change opens a dialog instead of an activity, so it returns before
					// the shared startActivity.
					modifyPersonPhoto();
					return;
				} else if (v == password) {
					i.setClass(mContext, PersonPassword.class);
				}
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}

	/**
	 * 修改头像
	 */
	private void modifyPersonPhoto() {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("请选择图片来源").setItems(items, new PhotoDialogClickListener())
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private class PhotoDialogClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the tapped list item; both choices pass it on unchanged as the
			// request code.
			switch (which) {
			case SELECT_LOCAL:
				methodURI(which);
				break;
			case SELECT_CAMER:
				methodURI(which);
				break;
			}
		}
	}

	/**
	 * android调用系统相册/相机解析
	 * 
	 * @param requestCode
	 */
	private void methodURI(int requestCode) {
		switch (requestCode) {
		case SELECT_LOCAL:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"),
					SELECT_LOCAL);
			break;

		case SELECT_CAMER:
			// With no output URI, the camera result normally carries a small bitmap in the extras
			// under data rather than a URI.
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, SELECT_CAMER);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no data, such as cancelled picks, are dropped.
		if (data != null) {
			Uri uri = data.getData();
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				switch (requestCode) {
				case SELECT_LOCAL:
				case SELECT_CAMER:
					// A returned URI goes to cropping first. If only extras came back, as with a
					// camera thumbnail, that bitmap is uploaded directly.
					if (uri != null) {
						startPictureCrop(data.getData());
					} else if (bundle != null) {
						updateView(data);
					}
					break;
				case PICTURE_CROP:
					if (data != null) {
						updateView(data);
					}
					break;
				}
			}
		}

	}

	/**
	 * 更新用户头像
	 * 
	 * @param data
	 */
	private void updateView(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			// The upload runs off the main thread because it does network I/O. Its outcome comes
			// back through mHandler.
			new Thread(new PictureThread(bundle)).start();
		}
	}

	/**
	 * 图片裁剪处理
	 * 
	 * @param pictureUri
	 */
	private void startPictureCrop(Uri pictureUri) {
		// Asks for a square crop scaled to 150 by 150. The result comes back in the extras under
		// data, which uploadHeadPhoto reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(pictureUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// If no app handles the crop action, the exception is only logged and no upload takes
		// place.
		try {
			startActivityForResult(intent, PICTURE_CROP);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param bundle
	 */
	public void uploadHeadPhoto(Bundle bundle) {
		// Runs on the PictureThread worker and sets faceImg to the uploaded file name. Only a
		// non-null name with error code 0 leads to the server notification. A nonzero code sends
		// what 0 with the error text for a toast. A null name with code 0 sends no message at all.
		ImageHttp imageHttp = new ImageHttp(mContext);
		Bitmap photo = bundle.getParcelable("data");
		faceImg = imageHttp.uploadFile(User.getUserId(), "user", photo);
		if ((faceImg != null) && (imageHttp.getErrcode() == 0)) {
			updataPhotoSucess(imageHttp);
		} else if (imageHttp.getErrcode() != 0) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = imageHttp.getErrMsg();
			mHandler.sendMessage(msg);
		}
	}

	class PictureThread implements Runnable {

		private Bundle bundle;

		public PictureThread(Bundle extras) {
			bundle = extras;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = PICTURE_FRESH;
			msg.setData(bundle);
			// Runs the upload on this worker thread.
			uploadHeadPhoto(bundle);
		}
	}

	/**
	 * 上传成功，通知服务器
	 * 
	 * @param imageHttp
	 */
	private void updataPhotoSucess(final ImageHttp imageHttp) {
		// A second worker tells the server the upload finished. An empty error string counts as
		// success and sends what 1; any other text is shown through what 0.
		new Thread() {
			public void run() {
				String errMsg = imageHttp.uploadFileSucc(User.getUserId(), 1);
				if ("".equals(errMsg)) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = errMsg;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Bound to the main thread, where toasts and preference writes happen. A what of 0 shows
	 * msg.obj as a toast; a what of 1 saves the photo location.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
				// faceImg was set on the upload thread before the success message was sent, so
				// here it holds the new file name.
				String url = "http://image.stockapp.example/Upload/" + faceImg;
				SharedPreferences share = getSharedPreferences(
						Preference.Pref_UserInfo, MODE_PRIVATE);
				share.edit().putString(Preference.User_FaceImg, url).commit();
				// Marks the stored user info as changed, in addition to saving the new face image.
				share.edit().putBoolean(Preference.User_Change, true)
						.commit();
				User.setImage(url);
				try {
					// A failure here is only logged, so the success toast still appears.
					base.deleteWeiboList("6");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mContext, "图片修改成功！", Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the buttons on return, since the user may have logged in through Login in the
		// meantime.
		disLayout();
	}
}
