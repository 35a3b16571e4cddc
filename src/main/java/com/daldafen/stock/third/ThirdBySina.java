/*
 * Wraps the Sina Weibo SDK for one activity: it shares text plus an image through the Weibo
 * client, or through a browser when no client is present, and it runs OAuth authorization to
 * either log in or bind the Weibo account to the current user. Authorization goes through
 * SsoHandler. AuthListener stores the token and uid in shared fields, then posts a message to
 * mandler, which dispatches to doBind or doLogin. Login sends the Weibo uid to the backend and
 * then stores the user, opens ThirdNicname for an unregistered uid, or shows the error. The host
 * activity must forward onActivityResult to authorizeCallBack and onNewIntent to onNewIntent so
 * SDK results reach this object.
 */
package com.daldafen.stock.third;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response so that share results passed to handleWeiboResponse come back
 * to onResponse.
 */
public class ThirdBySina implements IWeiboHandler.Response{
	//用于分享   
    private IWeiboShareAPI  mWeiboShareAPI;
    private Context mContext;
    private ProgressDialog loginDialog;
    private ProgressDialog bindDialog;
    private Activity activity;
    private BindListener listener;
    private Intent intent;
    
    /**
     * Provider code sent to the backend in bindByThird and loginByThird, and passed on to
     * ThirdNicname.
     */
    private final String openType = "2";
  
    /**
     * When true, a successful login finishes the host activity; only sinaLogin(boolean) changes
     * it, and the value stays for later logins.
     */
    private boolean isFinish = true;
    /**
     * These three hold the values from the most recent successful authorization; doBind, doLogin
     * and toBind read them after AuthListener fills them.
     */
    private String sinaName = "";
    private String sinaToken = "";
    private String sinaUserid;
    
    private final String APP_KEY_WEIBO = "YOUR_WEIBO_APP_KEY";
    private final String REDIRECT_URL = "http://www.stockapp.example";
    private final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    //用于登录
    private WeiboAuth mWeiboAuth;
    private SsoHandler mSsoHandler;
    
    /**
     * Message codes for mandler; a type_login message carries the Weibo screen name in obj.
     */
    private final int type_login = 1;
    private final int type_bind = 2;
	
	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	public ThirdBySina(Context mContext) {
		super();
		this.mContext = mContext;
		this.activity = (Activity)mContext;
		
		init();
	}
	
	/**
	 * Creates the share API with the app key; a stored intent is handed to the SDK so that
	 * onResponse receives its share result.
	 */
	private void init(){
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY_WEIBO);
		if (intent != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
	    }
	}
	
	public void setShareIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * Builds a fresh WeiboAuth and SsoHandler on every call; mSsoHandler is kept so
	 * authorizeCallBack can forward the activity result. AuthListener(false) selects the login
	 * path.
	 */
	public void sinaLogin(){
		mWeiboAuth = new WeiboAuth(activity, APP_KEY_WEIBO, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener(false));
	}
	
	/**
	 * isFinish is set before authorization starts, so the later login step sees the new value.
	 */
	public void sinaLogin(boolean isFinish){
		this.isFinish = isFinish;
		sinaLogin();
	}
	
	/**
	 * The listener is kept for doBind to report to; AuthListener(true) skips the profile fetch and
	 * goes straight to binding.
	 */
	public void sinaBind(BindListener listener){
		this.listener = listener;
		mWeiboAuth = new WeiboAuth(activity, APP_KEY_WEIBO, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener(true));
	}
	
	
	/**
	 * Nothing is shared when UtilTool.isNull(title) is true. checkEnvironment(true) picks the
	 * client or the browser; with the client, falg true selects the screenshot variant and false
	 * the icon variant. The browser path ignores type.
	 */
	public void shareSina(boolean falg,String type ,String title, String description, String url) {
		if (!UtilTool.isNull(title)) {
			boolean isInstalledWeibo = mWeiboShareAPI.checkEnvironment(true);
			if (isInstalledWeibo) {
				if (falg) {
					shareSinaWeiboByClientView(type, title, description, url);
				}else {
					shareSinaWeiboByClient(type, title, description, url);
				}
			}else {
				shareSinaWeb(title, description, url);
			}
		}
	}
	
	
	/**显示分享框的时候调用此方法，分享屏幕截图*/
	private void shareSinaWeiboByClientView(String type ,String title, String description, String url){
		// Registers the app with the client before each send.
		mWeiboShareAPI.registerApp();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
		TextObject textObject = new TextObject();
		// The url argument is not used here; the text always ends with a fixed download link.
		textObject.text = title + " " +description+" " + "http://static.stockapp.example/download/download.htm";
		weiboMessage.textObject = textObject;
		
		Bitmap bmp = DecorView.takeScreenShot(activity);
		
		// Only a 120x120 thumbnail is sent, so the full bitmap is recycled right after scaling.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
		bmp.recycle();
		
		ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbBmp);
        weiboMessage.imageObject = imageObject;
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is "img" followed by the current time in milliseconds.
        request.transaction = buildTransaction("img");
        request.multiMessage = weiboMessage;
		
		mWeiboShareAPI.sendRequest(request);
	}

	
	/**
	 * Same as the five-argument version with falg false: it always uses the icon image when the
	 * client is present.
	 */
	public void shareSina(String type ,String title, String description, String url) {
		if (!UtilTool.isNull(title)) {
			boolean isInstalledWeibo = mWeiboShareAPI.checkEnvironment(true);
			if (isInstalledWeibo) {
				shareSinaWeiboByClient(type, title, description, url);
			}else {
				shareSinaWeb(title, description, url);
			}
		}
	}
	
	/**通过微博客户端分享，配图为报告或分享图标*/
	private void shareSinaWeiboByClient(String type ,String title, String description, String url){
		mWeiboShareAPI.registerApp();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
		TextObject textObject = new TextObject();
		textObject.text = title + " " +description+" " + url;
		weiboMessage.textObject = textObject;
		
		Bitmap bmp = null;
		// The match is exact and case-sensitive; any other type, null included, uses the share
		// icon.
		if ("Report".equals(type)) {
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_report);
		}else {
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share);
		}
		// Scaled to 150x150; the decoded resource is recycled because only the thumbnail goes into
		// the message.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbBmp);
        weiboMessage.imageObject = imageObject;
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Uses the bare millisecond time as the transaction id, with no prefix.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		mWeiboShareAPI.sendRequest(request);
	}
	
	/**
	 * A null type yields just the millisecond time; for example, "img" yields "img" followed by
	 * the digits.
	 */
	private String buildTransaction(final String type) {
	    return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**通过浏览器打开链接，用于没有安装微博客户端的手机*/
	private void shareSinaWeb(String title, String description, String url){

		Intent i = new Intent();    

		// Only url reaches the browser; title and description are dropped on this path.
		String data = url;
		Uri uri = Uri.parse(data);  

		i.setAction(Intent.ACTION_VIEW);  

		i.setData(uri);  

		// Started from the activity context, so no new-task flag is set.
		mContext.startActivity(i); 
	}
	
	/** 
    * @see {@link Activity#onNewIntent}
    */  
    public void onNewIntent(Intent intent) { 
    	// The SDK parses the returned intent and calls onResponse on this object.
    	mWeiboShareAPI.handleWeiboResponse(intent, this);  
    } 
	
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Each of the three known codes shows a toast; any other code is ignored silently.
		switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
        	Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
        	Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            break;
        }
	}
	
	
	
    /**
     * A single listener type serves both flows; isBind, fixed at construction, decides which one
     * runs.
     */
    class AuthListener implements WeiboAuthListener {
    	
    	private boolean isBind = false;
    	
    	public AuthListener(boolean isBind) {
			super();
			this.isBind = isBind;
		}

		@Override  
        public void onComplete(Bundle values) { 
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session stores anything; otherwise the fields keep their earlier
            // values.
            if (accessToken.isSessionValid()) {
                // The token and uid go into outer fields before the message is posted, because the
                // handler methods read them from there.
                sinaToken = accessToken.getToken();
                sinaUserid = accessToken.getUid();
                if (isBind) {
                	mandler.sendEmptyMessage(type_bind);
				}else {
					UsersAPI usersAPI = new UsersAPI(accessToken);
	                // Fetches the Weibo profile for the uid to get a screen name. The IO, error
	                // and binary callbacks are empty, so a failed fetch starts no login and shows
	                // no message.
	                usersAPI.show(UtilTool.toLong(sinaUserid), new RequestListener() {
						@Override
						public void onIOException(IOException e) {
							
						}
						
						@Override
						public void onError(WeiboException e) {
							
						}
						
						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS) {
							
						}
						
						@Override
						public void onComplete(String userStr) {
							try {
								// A missing screen_name throws, the exception is printed, and the
								// login is never started.
								JSONObject userObject = new JSONObject(userStr);
								String nicname = userObject.getString("screen_name");
								
								// Routing through mandler means the dialog and toasts are created
								// on the looper that built this object.
								Message msg = new Message();
								msg.obj = nicname;
								msg.what = type_login;
								mandler.sendMessage(msg);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					});
				}	
            } else { 
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show(); 
            } 
        } 
  
        @Override  
        public void onCancel() { 
        	Toast.makeText(mContext, "取消微博认证", Toast.LENGTH_LONG).show();
        } 
  
        @Override  
        public void onWeiboException(WeiboException e) {
        	String msg = "微博认证异常 ";
        	if (e != null) {
        		String sinaMsg = e.getMessage();
				// A message of exactly "21330" is shown as a cancellation instead of the generic
				// error text.
				if ("21330".equals(sinaMsg)) {
					msg = "取消微博认证";
				}
			}
        	Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }
    

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructed this object.
     */
    private Handler mandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case type_bind:
				doBind();
				break;
			case type_login:
				// The screen name is saved first because toBind reads sinaName if the backend
				// reports the uid as not registered.
				sinaName = (String) msg.obj;
				doLogin();
				break;
			default:
				break;
			}
    	}
    };
    
    private void doBind(){
    	// The modal dialog ignores outside touches and is closed only in onRequestEnd.
    	bindDialog = ProgressDialog.show(mContext, "请稍等", "绑定中...", true);
		bindDialog.setCanceledOnTouchOutside(false);
		
    	LoginDao dao = new LoginImpl(mContext);
    	// Binds the currently logged-in User id to the Weibo uid, together with the device IP.
    	dao.bindByThird(User.getUserId(), openType, sinaUserid, UtilTool.getIpAddress(), new ResultListener<MsgInfo>() {
			
			@Override
			public void onRequestEnd() {
				if (bindDialog != null) {
					bindDialog.dismiss();
				}
			}
			
			@Override
			public void onSucc(MsgInfo info) {
				// Binding counts as successful only when info is non-null and its message is
				// empty. The listener is always called, with false on null or any error text.
				boolean isSucc = false;
				if (info == null) {
					Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT).show();
				}else {
					String error = UtilTool.toString(info.getMsg());
					if ("".equals(error)) {
						isSucc = true;
						Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}
				}
				
				if (listener != null) {
					listener.onResult(isSucc);
				}
			}
		});
    }
     

    private void doLogin(){
    	// With a null context no dialog or task is created, so nothing happens.
    	if (mContext != null) {
    		loginDialog = ProgressDialog.show(mContext, "请稍等", "登录中...", true);
			loginDialog.setCanceledOnTouchOutside(false);
			
			MFrameTask<UserLoginInfo> task = new MFrameTask<UserLoginInfo>();
			task.setTaskListener(new TaskListener<UserLoginInfo>() {

				@Override
				public UserLoginInfo doInBackground() {
					LoginDao dao = new LoginImpl(mContext);
					// User id and token are set whenever info is non-null, even if it carries an
					// error code.
					UserLoginInfo info = dao.loginByThird(openType, sinaUserid, UtilTool.getIpAddress());
					if (info != null) {
						User.setUserId(info.getUserId());
						User.setToken(info.getToken());
					}
					// synUserInfo syncs only when the error code is empty, so it is safe to call
					// with a failed result.
					synUserInfo(info);
					return info;
				}

				@Override
				public void onPostExecute(UserLoginInfo info) {
					if (loginDialog != null) {
						loginDialog.dismiss();
					}
					
					if (info == null) {
						Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
					}else {
						// An empty code goes to login. A code containing the not-registered text
						// opens ThirdNicname so the user can register with the Weibo identity. Any
						// other code is shown as a toast.
						String error = UtilTool.toString(info.getErrCode());
						if ("".equals(error)) {
							login(info);
						}else {
							if (error.contains("没有注册")) {
								toBind();
							}else {
								Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
    	}
    }

    /**
     * Repeats the null and error checks, then stores the user, broadcasts the login and shows a
     * toast.
     */
    private void login(UserLoginInfo info){
    	
    	if (info == null) {
    		Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
		}else {
			String errCode = info.getErrCode();
			if ("".equals(errCode)) {
				// The activity is finished before the broadcast and toast; both still use
				// mContext.
				if (activity != null && isFinish) {
					activity.finish();
				}
				
				initUser(info);
				
				// The broadcast carries the new userId so other components can react to the login.
				Intent intent = new Intent("com.action.ACTION_LOGIN");
				intent.putExtra("userId", info.getUserId());
				mContext.sendBroadcast(intent);
				
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
			}
		}
    
    }
    
    private void toBind(){
    	// Hands the Weibo uid, provider code, screen name and token to ThirdNicname. The new-task
    	// flag allows starting it from this context.
    	Intent i = new Intent(mContext, ThirdNicname.class);
        i.putExtra("openId", sinaUserid);
        i.putExtra("openType", openType);
        i.putExtra("nicname", sinaName);
        i.putExtra("token", sinaToken);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
    
    private void synUserInfo(UserLoginInfo info){
    	if (info != null) {
    		String error = UtilTool.toString(info.getErrCode());
    		if ("".equals(error)) {
    			// Syncs the user's data for the new id, passing false to synUserInfo.
    			DataSynDao dao = new DataSynImpl(mContext);
    			dao.synUserInfo(info.getUserId(), false);
			}
		}
    }
    
    private void initUser(UserLoginInfo info){
    	if (info != null) {
    		User.setUserId(info.getUserId());
    		User.setToken(info.getToken());
    		User.setNicname(info.getNickName());
    		
    		// Each value is written in its own edit and committed synchronously; the stored id is
    		// read back from User after it is set.
    		SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_UserInfo, Context.MODE_PRIVATE);
    		share.edit().putLong(Preference.User_UserId, User.getUserId()).commit();
    		share.edit().putString(Preference.User_Key, User.getToken()).commit();
    		share.edit().putString(Preference.User_Nicname, info.getNickName()).commit();
		}
    }
	
    /**
     * Must be called from the host activity's onActivityResult; if no authorization has started,
     * mSsoHandler is null and the call is ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {  
        if (mSsoHandler != null) {  
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);  
        }  
    } 
	
}
