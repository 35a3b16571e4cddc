/*
 * A full-width dialog anchored to the bottom of the screen that lists share targets and forwards
 * each tap to a per-channel helper. Callers fill in content with one of the setInfo overloads and
 * pick the mode with setType. setShareListener must be called before the dialog is first created,
 * because onCreate reads type only once. Every click dismisses the dialog and then dispatches.
 * When falg is true, each helper calls the parameterless screenshot variant of the ThirdBy*
 * method; otherwise it passes title, description and url. The Sina, Wx, Wx friend and Qzone
 * branches also report a share stat event tagged with stockCode.
 */
package com.daldafen.stock.third;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;

public class ShareDialog extends Dialog {
	private Context mContext;
	/**
	 * True selects the screenshot-style share variants; false shares the text fields.
	 */
	private boolean falg;
	/**
	 * Only the value 9 reveals and wires the in-app share entry.
	 */
	private int type;
	private String shareType = "";
	/**
	 * Used only by the Qzone share, where it goes into the chart image address.
	 */
	private long aid;
	private String stockCode = "";
	
	public interface ShareListener {
		public void shareDaldafen();
	}
	
	private ShareListener listener;
	private View qianiuShare;
	private View sinaShare;
	private View wxShare;
	private View wxFriendShare;
	private View smsShare;
	private View linkShare;
	private View qzoneShare;
	private Button cancel;
	private String title = ""; 
	private String description = ""; 
	private String url = ""; 
	
	private ClickListener clickListener = new ClickListener();
	
	public ShareDialog(Context context) {
		super(context, R.style.confirmDialog);
		mContext = context;
	}
	
	public void setInfo(String title, String description, String url) {
		this.title = title; 
		this.description = description; 
		this.url = url; 
	}
	
	/**
	 * Leaves shareType unchanged, so a value set earlier stays in effect.
	 */
	public void setInfo(String title, String description, String url,long aid) {
		this.title = title; 
		this.description = description; 
		this.url = url; 
		this.aid = aid;
	}
	
	/**
	 * Leaves aid unchanged.
	 */
	public void setInfo(String shareType, String title, String description, String url) {
		this.shareType = shareType;
		this.title = title; 
		this.description = description; 
		this.url = url; 
	}
	
	public void setType(boolean falg) {
		this.falg = falg;
	}
	
	public void setStockCode(String stockCode) {
		this.stockCode =  stockCode;
	}
	
	/**
	 * Call this before the first show. onCreate reads type once, and a later call changes only
	 * which listener shareQianiu uses.
	 */
	public void setShareListener(ShareListener listener,int type) {
		this.listener = listener;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		initView();
		setParams();
	}
	
	private void initView() {
		// For any other type, qianiuShare stays null and gets no click listener, so onClick can
		// never match it.
		if(9 == type) {
			qianiuShare = findViewById(R.id.ll_daldafen_share);
			qianiuShare.setVisibility(View.VISIBLE);
			qianiuShare.setOnClickListener(clickListener);
		}
		
		sinaShare = findViewById(R.id.ll_sina_share);
		sinaShare.setOnClickListener(clickListener);
		
		wxShare = findViewById(R.id.ll_wx_share);
		wxShare.setOnClickListener(clickListener);
		
		wxFriendShare = findViewById(R.id.ll_friend_share);
		wxFriendShare.setOnClickListener(clickListener);
		
		smsShare = findViewById(R.id.ll_sms_share);
		smsShare.setOnClickListener(clickListener);
		
		linkShare = findViewById(R.id.ll_link_share);
		linkShare.setOnClickListener(clickListener);
		
		qzoneShare = findViewById(R.id.ll_qqzone_share);
		qzoneShare.setOnClickListener(clickListener);
		
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(clickListener);
	}
	
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// Dismissing before the dispatch closes the dialog even if a target throws. Such
				// an exception, for example no app handling the SMS intent, is printed and
				// swallowed. A tap on cancel matches no branch, so only the dismiss runs.
				dismiss();
				if(v == qianiuShare) {
					shareQianiu(); 
				} else if(v == sinaShare) {
					shareSina(shareType); 
					onEvent("sina");
				} else if(v == wxShare) {
					shareWx(shareType);
					onEvent("weixin");
				} else if(v == wxFriendShare) {
					shareWxFriend(shareType);
					onEvent("wxfriend");
				} else if(v == smsShare) {
					shareSms();
				} else if(v == linkShare) {
					copyLink();
				} else if(v == qzoneShare) {
					shareQzone(shareType);
					onEvent("qq");
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The type parameter shadows the field. It is the channel label sent with stockCode under
	 * StatTypeEnum.share.
	 */
	private void onEvent(String type) {
		QnStatAgent.onEvent(mContext, StatTypeEnum.share, stockCode, type);
	}
	
	private void shareQianiu() {
		// A user who is not logged in is sent to LoginDialog instead, and the listener is not
		// called.
		if(!User.isLogin()) {
			toLoginDialog();
		} else {
			if(listener != null) {
				listener.shareDaldafen();
			}
		}
	}
	
	private void shareSina(String shareType) {
		ThirdBySina bySina = new ThirdBySina(mContext);
		// In screenshot mode the Sina helper gets a leading true flag. The Wx, Wx friend and Qzone
		// helpers call their no-argument overloads instead.
		if(falg) {
			bySina.shareSina(true,shareType,title, description, url);
		} else {
			bySina.shareSina(shareType,title, description, url);
		}
	}
	
	private void shareWx(String shareType) {
		ThirdByWeiXin weixin = new ThirdByWeiXin(mContext);
		if(falg) {
			weixin.shareWx();
		} else {
			weixin.shareWx(shareType,title, description, url);
		}
	}
	
	private void shareWxFriend(String shareType) {
		ThirdByWeiXin weixin = new ThirdByWeiXin(mContext);
		if(falg) {
			weixin.shareWxFriend();
		} else {
			weixin.shareWxFriend(shareType,title, description, url);
		}
	}
	
	private void shareQzone(String shareType) {
		ThirdByQq qq = new ThirdByQq(mContext);
		if(falg) {
			qq.shareToQzone();
		} else {
			qq.shareToQzone(shareType,title, description, url,aid);
		}
	}
	
	public void copyLink() {
		
	}
	
	/**
	 * Opens an SMS composer with no recipient through ACTION_SENDTO with the smsto scheme,
	 * pre-filled through the sms_body extra.
	 */
	public void shareSms() {
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
		it.putExtra("sms_body", "==smsto:==");
		mContext.startActivity(it);
	}
	
	/**
	 * Anchors the window to the bottom and sets its width to the display width. Any exception is
	 * printed and ignored, leaving the default window layout.
	 */
	private void setParams() {
		try {	
			getWindow().setGravity(Gravity.BOTTOM);
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			getWindow().getAttributes().width = display.getWidth(); //设置宽度
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class); 
		// NEW_TASK is required because mContext is not known to be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
		
	}

}
