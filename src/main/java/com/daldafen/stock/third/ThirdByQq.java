/*
 * Wraps the Tencent SDK to sign in with QQ, bind a QQ account to the current user, and share to
 * QQ. qqlogin and qqBind both start tencent.login with a BaseUIListener whose flag picks doBind or
 * doLogin once the openid and access token arrive in shared fields. doLogin asks the server for a
 * third-party login, stores the user id and token, and syncs user data. It then completes the
 * login, opens the nickname/bind screen when the error code contains the not-registered phrase, or
 * shows a failure toast. The constructor casts the context to Activity, so it must be given an
 * Activity.
 */
package com.daldafen.stock.third;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.userope.UserLoginInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.DataSynDao;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.impl.DataSynImpl;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.listener.BindListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.userope.ThirdNicname;
import com.dalvivex.stock.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONObject;

public class ThirdByQq {
	private Context mContext;
	private Activity activity;
	private Tencent tencent;
	
	private ProgressDialog loginDialog;
	private ProgressDialog bindDialog;
	
	private String qqOpenId = "";
	private String qqName = "";
	private String qqToken = "";
	
	private final String openType = "1"; // 第三方类型：1：qq
	/**
	 * Defaults to true, so a plain qqlogin finishes the hosting activity after a successful login.
	 */
	private boolean isFinish = true;
	private BindListener listener; // 绑定回调
	
	/**
	 * Comma-separated permission scope requested on every login and bind.
	 */
	private static final String SCOPE = "get_user_info,get_user_profile,"
			+ "add_share,add_topic,list_album,upload_pic,add_album";
	private final String APP_ID = "YOUR_QQ_APP_ID";
	
	public ThirdByQq(Context context) {
		mContext = context;
		activity = (Activity) (context);
		tencent = Tencent.createInstance(APP_ID, mContext.getApplicationContext());
	}
	
	/**
	 * qq登录，是否finish掉Activity
	 * @param isFinish
	 */
	public void qqlogin(boolean isFinish) {
		this.isFinish = isFinish;
		qqlogin();
	}
	
	public void qqlogin() {
		try {
			if (tencent == null) {
				Toast.makeText(mContext, "登录失败，请重试", Toast.LENGTH_SHORT).show();
			} else {
				// With a valid session this only logs out and starts no login, so the user has to
				// trigger the call again.
				if (!tencent.isSessionValid()) {
					tencent.login(activity, SCOPE, new BaseUIListener(false));
				} else {
					tencent.logout(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 绑定QQ
	 * @param listener
	 */
	public void qqBind(BindListener listener) {
		// Stored here and told the outcome once doBind's request returns.
		this.listener = listener;
		if (tencent == null) {
			Toast.makeText(mContext, "登录失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
			if (!tencent.isSessionValid()) {
				tencent.login(activity, SCOPE, new BaseUIListener(true));
			} else {
				tencent.logout(activity);
			}
		}
	}
	
	private class BaseUIListener implements IUiListener {
		private boolean isBind = false;
		public BaseUIListener(boolean isBind) {
			this.isBind = isBind;
		}
		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject. A missing openid or access_token throws, and the
			// error is printed, so neither doBind nor doLogin runs.
			doComplete((JSONObject) response);
		}
		protected void doComplete(JSONObject obj) {
			try {
				qqOpenId = obj.getString("openid");
				qqToken = obj.getString("access_token");
				if(isBind){
					doBind();
				}else{
					doLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(mContext, e.errorMessage, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消QQ登录", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 分享到QQ
	 */
	public void shareToQzone(String shareType,String title,String description,String url,long aid) {
		// When UtilTool.isNull reports the title, nothing is shared.
		if(UtilTool.isNull(title)) {
			return;
		}
		final String appName = mContext.getResources().getString(R.string.app_name);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary",description);
		// The image depends on shareType. Report and PageWeibo use fixed images, and any other
		// value builds a chart address from aid; aid 42 makes it end with aid=42.
		if("Report".equals(shareType)) {
			params.putString("imageUrl"
					, "http://static.stockapp.example/static/image/andriod/report.png"); 
		} else if("PageWeibo".equals(shareType)) {
			params.putString("imageUrl"
                    , "http://static.stockapp.example/static/image/logo1.png"); 
		} else {
			params.putString("imageUrl"
					, "http://www.stockapp.example/static/Getchart?tp=2&&aid=" + aid);
		}
		params.putString("targetUrl", url);
		params.putString("appName",appName);
		// Only errors are reported, as a toast; completion and cancel are ignored.
		tencent.shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onComplete(Object arg0) {
			}
			@Override
			public void onError(UiError e) {
				Toast.makeText(mContext, e.errorMessage, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel() {
			}
		});
	}
	
	/**
	 * 截屏分享到QQ
	 */
	public void shareToQzone() {
		final String appName = mContext.getResources().getString(R.string.app_name);
		String filePath = "";
		// External storage is used when mounted; otherwise the file goes under a path built from
		// the package name.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory() + "/DCIM/qn_image.png";
		} else {
			filePath = "data/data/+" + activity.getPackageName() + "qn_image.png";
		}
		DecorView.takeScreenShot(activity);
		// saveImage captures and writes its own screenshot, and that file is what imageLocalUrl
		// points at.
		DecorView.saveImage(activity, new File(filePath));
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", filePath);
		params.putString("appName", appName);
		params.putString("imageUrl"
				, "http://static.stockapp.example/download/download.htm");
		params.putInt("req_type", 5);
		tencent.shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onComplete(Object arg0) {
			}
			@Override
			public void onError(UiError e) {
				Toast.makeText(mContext, e.errorMessage, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel() {
			}
		});
	}
	
	/**
	 * 绑定QQ账号
	 */
	private void doBind() {
		// Touches outside cannot cancel the dialog; it is dismissed only when the request ends.
		bindDialog = ProgressDialog.show(mContext, "请稍等", "绑定中...", true);
		bindDialog.setCanceledOnTouchOutside(false);
		LoginDao dao = new LoginImpl(mContext);
		dao.bindByThird(User.getUserId(), openType, qqOpenId, UtilTool.getIpAddress()
				, new ResultListener<MsgInfo>() {
			public void onRequestEnd() {
				if (bindDialog != null) {
					bindDialog.dismiss();
				}
			}
			// The bind counts as successful only when msgInfo is present and its message text is
			// empty. The listener gets false for a null result or any error message.
			public void onSucc(MsgInfo msgInfo) {
				boolean isSucc = false;
				if(msgInfo == null) {
					Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT).show();
				} else {
					String error = UtilTool.toString(msgInfo.getMsg());
					if("".equals(error)) {
						isSucc = true;
						Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}	
				}
				if(listener != null) {
					listener.onResult(isSucc);
				}
			}
		});
	}
	
	/**
	 * 第三方登录
	 */
	private void doLogin() {
		// Touches outside cannot cancel this dialog; onPostExecute dismisses it.
		loginDialog = ProgressDialog.show(mContext, "请稍等", "登录中...", true);
		loginDialog.setCanceledOnTouchOutside(false);
		
		MFrameTask<UserLoginInfo> task = new MFrameTask<UserLoginInfo>();
		task.setTaskListener(new TaskListener<UserLoginInfo>() {

			@Override
			public UserLoginInfo doInBackground() {
				LoginDao dao = new LoginImpl(mContext);
				UserLoginInfo info =  dao.loginByThird(openType, qqOpenId, UtilTool.getIpAddress());
				if(info != null) {
					// The id and token are stored whenever a result comes back, even one carrying
					// an error code. synUserInfo, by contrast, syncs only when the error code is
					// empty.
					User.setUserId(info.getUserId());
					User.setToken(info.getToken());
				}
				synUserInfo(info);
				return info;
			}
			@Override
			public void onPostExecute(UserLoginInfo info) {
				try {
					if (loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(info == null) {
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				} else {
					// An empty error code completes the login. The not-registered phrase sends the
					// user to the bind screen with the QQ credentials. Any other code shows a
					// generic failure toast.
					String error = UtilTool.toString(info.getErrCode());
					if("".equals(error)) {
						login(info);
					} else {
						if(error.contains("没有注册")) {
							toBind();
						} else {
							Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}
	
	private void login(UserLoginInfo info) {
		if(info == null) {
			Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
		} else {
			String errCode = info.getErrCode();
			// Unlike doLogin, this compares the raw error code, so a null code counts as an error
			// and is shown as a toast.
			if("".equals(errCode)) {
				/** 关闭登陆页面*/
				if(activity != null && isFinish) {
					activity.finish();
				}
				initUser(info);
				// Broadcasts the login with the user id so other components can react.
				Intent intent = new Intent("com.action.ACTION_LOGIN"); 
				intent.putExtra("userId", info.getUserId());
				mContext.sendBroadcast(intent); 
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
	/**
	 * 跳转到绑定页面
	 */
	private void toBind() {
		// Hands the openid, the type, the name field and the token to the nickname/bind screen in
		// a new task.
		Intent i = new Intent(mContext, ThirdNicname.class);
		i.putExtra("openId", qqOpenId);
		i.putExtra("openType", openType);
		i.putExtra("nicname", qqName);
		i.putExtra("token", qqToken);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * 同步用户数据
	 */
	private void synUserInfo(UserLoginInfo info) {
		if(info != null) {
			String error = UtilTool.toString(info.getErrCode());
			if("".equals(error)) {
				DataSynDao dao = new DataSynImpl(mContext);
				dao.synUserInfo(info.getUserId(), false);
			}
		}
	}
	
	/**
	 * 保存数据
	 * @param info
	 */
	private void initUser(UserLoginInfo info) {
		// Copies the id, token and nickname into User and into private preferences. Each value
		// uses its own editor and a synchronous commit.
		if(info != null) {
			User.setUserId(info.getUserId());
			User.setToken(info.getToken());
			User.setNicname(info.getNickName());
			
			SharedPreferences share = mContext.getSharedPreferences(
					Preference.Pref_UserInfo, 
					mContext.MODE_PRIVATE);
			share.edit().putLong(Preference.User_UserId, User.getUserId()).commit();
			share.edit().putString(Preference.User_Key, User.getToken()).commit();
			share.edit().putString(Preference.User_Nicname, info.getNickName()).commit();
		}
	}
}
