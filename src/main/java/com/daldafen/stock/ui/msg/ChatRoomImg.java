/*
 * One host-seat avatar in a chat room. showData and refreshUserInfo take a user id and a room
 * bean, copy its expiry flag, open state and remaining lock time, and derive a seat type. Type 0
 * shows the user's avatar fetched over the network, type 1 shows a vacant label and type 2 an
 * apply label. A tap acts by type: type 1 shows a toast, type 2 calls listener.toRoomApply, and
 * type 0 opens AchieveOtherActivity for the user. showData must run first because it creates http
 * and looks up the views that refreshUserInfo reuses.
 */
package com.daldafen.stock.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.http.ChatRoomHttp;
import com.daldafen.stock.listener.ChatRoomListener;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.dalvivex.stock.R;

/**
 * 聊天室房间用户头像
 */
public class ChatRoomImg extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private ChatRoomHttp http; // 网络请求
	private ChatRoomListener listener; // 接口
	private long userId;
	
	private TextView txtAvatar; // 头像文字
	private ImageView imgAvatar;
	private UserInfo uInfo; // 用户数据
	/**
	 * Copied from the room bean together with isOpen and rlTime; all three feed initRoomType.
	 */
	private boolean IsExpired; //申请主持人是否过期
	private int isOpen=0;
	private long rlTime; //剩余锁定时间
	private int type=0; //0个人头像 1空缺 2申请
	/**
	 * Seat type values: 0 for the user's avatar, 1 for vacant, 2 for apply.
	 */
	private int type_0=0;
	private int type_1=1;
	private int type_2=2;
	
	public ChatRoomImg(Context context) {
		super(context);
		mContext = context;
	}

	public ChatRoomImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ChatRoomImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	// 设置监听器
	public void setChatRoomListener(ChatRoomListener listener){
		this.listener=listener;
	}

	// 刷新用户数据
	public void refreshUserInfo(long userId,ChatRoomBean chatRoom) {
		// With a null room bean, the expiry, open and lock values from the previous call are kept.
		this.userId=userId;
		if(chatRoom!=null){
			IsExpired=chatRoom.isIsExpired();
			isOpen=chatRoom.getIsOpen();
			rlTime=chatRoom.getRemainLockTime();
		}
		initRoomType(userId);
		initData();
	}
	
	// 初始化数据
	public void showData(long userId,ChatRoomBean chatRoom) {
		this.userId=userId;
		if(chatRoom!=null){
			IsExpired=chatRoom.isIsExpired();
			isOpen=chatRoom.getIsOpen();
			rlTime=chatRoom.getRemainLockTime();
		}
		initView();
		initRoomType(userId);
		initData();
	}

	// 初始化视图
	private void initView() {
		http=new ChatRoomHttp(mContext);
		
		txtAvatar = (TextView) findViewById(R.id.txt_avatar);
		imgAvatar = (ImageView) findViewById(R.id.img_avatar);

		setOnClickListener(this);
	}
	
	//设置 聊天室房间参数
	private void initRoomType(long userId){
		// Trace: user id 0 or less gives 2. Expired with rlTime 120 and isOpen 1 gives 1. Expired
		// with rlTime 0, or with isOpen 2, gives 2. Not expired, or rlTime 301, gives 0.
		if(userId<=0){
			type=type_2;
		}else{
			if(IsExpired&&rlTime<=300){
				if(isOpen!=2&&rlTime>0){
					type=type_1;
				}else{
					type=type_2;
				}
			}else{
				type=type_0;
			}
		}
	}

	// 初始化数据
	private void initData() {
		if(type==type_0){
			txtAvatar.setVisibility(GONE);
			imgAvatar.setVisibility(VISIBLE);
			// The image view is shown first and filled later in initUserInfo when the request
			// succeeds.
			http.getUserInfo(userId, new ResultListener<UserInfo>() {

				@Override
				public void onSucc(UserInfo result) {
					initUserInfo(result);
				}

				@Override
				public void onRequestEnd() {
				}

			});
		} else {
			if(type==type_1){
				txtAvatar.setText("空缺");
			}else if(type==type_2){
				txtAvatar.setText("申请");
			}
			txtAvatar.setVisibility(VISIBLE);
			imgAvatar.setVisibility(GONE);
		}
	}

	// 展示用户数据
	private void initUserInfo(UserInfo result) {
		if (result != null) {
			uInfo=result;
			String url = uInfo.getImageUrl();
			// The view is tagged with the URL before DrawableManager is asked to fetch it.
			imgAvatar.setTag(url);
			DrawableManager.INSTANCE.fetchDrawable(url, imgAvatar);
		}
	}
	
	/**
	 * 跳转介绍界面、申请界面
	 */
	@Override
	public void onClick(View view) {
		if(type==type_1){
			Toast.makeText(mContext, "多发言即有机会被推选为主持人", Toast.LENGTH_SHORT).show();
		}else if(type==type_2){
			if(listener!=null){
				listener.toRoomApply();
			}
		}else{
			Intent intent=new Intent();
			intent.setClass(mContext, AchieveOtherActivity.class);
			intent.putExtra("userId", userId);
			// The nickname is added only when the user info request has already returned.
			if(uInfo!=null){
				intent.putExtra("userName",uInfo.getNickName());
			}
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * This no-argument overload leaves the layout's own visibility alone; it shows the image and
	 * hides the label without changing type. The null checks allow it to be called before
	 * showData.
	 */
	public void setVisibility(){
		if(txtAvatar!=null){
			txtAvatar.setVisibility(GONE);
		}
		if(imgAvatar!=null){
			imgAvatar.setVisibility(VISIBLE);
		}
	}

}
