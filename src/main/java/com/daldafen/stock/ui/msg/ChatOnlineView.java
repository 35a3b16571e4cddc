/*
 * Shows the online count of a stock's chat room and opens the room when tapped. showData wires the
 * views, then loads the room twice: first from the local store on a worker thread, handed to
 * mHandler, and then from the network. Both results pass through initInfo, which only accepts
 * beans with a positive room id; it stores chatRoom and isOpen, updates the count, and may reveal
 * the room head. After initTimer, the room is fetched again every 60 seconds until closeTimer is
 * called. onRestartRefresh rereads the local copy 200 ms later. setLevel should be called before a
 * tap so the level is passed along.
 */
package com.daldafen.stock.ui.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.dao.ChatRoomDao;
import com.daldafen.stock.dao.impl.ChatRoomImpl;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

/**
 * 在线人数
 */
public class ChatOnlineView extends RelativeLayout {

	private Context mContext;
	/**
	 * Holds the last accepted bean and is null until one with a positive room id arrives. It is
	 * read by restart, by onEvent and by the intent in toChatRoom.
	 */
	private ChatRoomBean chatRoom;	//房间对象
	private int level;	//股票等级

	private ChatRoomDao dao;
	private String stockCode;
	private String stockName;
	private ChatRoomHead roomHead;

	private TextView txtNum; // 当前在线人数
	/**
	 * Stays false until a room bean is accepted, so taps only show the not-open toast until then.
	 */
	private boolean isOpen; // 聊天窗是否开启

	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ChatRoomBean result = (ChatRoomBean) msg.obj;
			initInfo(result);
		}
	};

	private Handler handler = new Handler();
	/**
	 * Each run reschedules itself, so one post from initTimer gives a fetch every 60000 ms until
	 * removeCallbacks stops it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			initHttpData();
			handler.postDelayed(this, 60 * 1000);
		}

	};

	public ChatOnlineView(Context context) {
		super(context);
		mContext = context;
	}

	public ChatOnlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ChatOnlineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setLevel(int level){
		this.level=level;
	}

	// 展示数据
	public void showData(String stockCode, String stockName,ChatRoomHead roomHead) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.roomHead = roomHead;
		initView();
		initLocal();
		initData();
	}

	// 初始化视图
	private void initView() {
		dao = new ChatRoomImpl(mContext);

		ImageView imgGifView = (ImageView) findViewById(R.id.img_gif_view);
		imgGifView.setBackgroundResource(R.anim.gif_animation);
		AnimationDrawable aniDraw = (AnimationDrawable) imgGifView
				.getBackground();
		aniDraw.start();

		txtNum = (TextView) findViewById(R.id.txt_num);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toChatRoom();
				onEvent();
			}
		});
	}

	// 加载本地数据
	private void initLocal() {
		if (dao != null) {
			new Thread() {

				@Override
				public void run() {
					// The read runs off the UI thread, so its result is passed on as a message
					// instead of touching views here.
					ChatRoomBean info = dao.getLocalChatRoom(stockCode);
					Message msg = new Message();
					msg.obj = info;
					mHandler.sendMessage(msg);
				}

			}.start();
		}
	}

	// 加载数据
	private void initData() {
		if (dao != null) {
			// This first load sends the user id; the timed reload in initHttpData does not.
			dao.getCharRoomInfo(stockCode, User.getUserId(),
					new ResultListener<ChatRoomBean>() {

						@Override
						public void onSucc(ChatRoomBean result) {
							initInfo(result);
						}

						@Override
						public void onRequestEnd() {
						}

					});
		}
	}

	// 展示信息
	private void initInfo(ChatRoomBean result) {
		// Beans with a room id of 0 or less are ignored, which leaves the earlier state and
		// visibility unchanged. The view is only ever made visible here.
		if (result != null&&result.getRoomId()>0) {
			Log.w("ffffffffffffffffffffff", "aaaaaaaaaa "+result.getRoomId());
			chatRoom = result;
			setVisibility(View.VISIBLE);
			// The head is shown only when the room is open and a head was given; this code never
			// hides it again.
			if (result.getIsOpen() > 0&&roomHead!=null) {
				roomHead.setViewVisible();
			} 
			int num = result.getChatOnlineCount();
			// The count is shown with a suffix, so 12 becomes "12人".
			txtNum.setText(num + "人");
			isOpen = result.getIsOpen() > 0 ? true : false;
		}
	}

	/*****************************************************
	 *  跳转聊天室
	 ******************************************************/
	// 跳转详情
	public void toChatRoom(){
		if (!isOpen) {
			Toast.makeText(mContext, "聊天室暂未开放", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, ChatRoomActivity.class);
			intent.putExtra("stockCode", stockCode);
			intent.putExtra("stockName", stockName);
			intent.putExtra("stockLevel", level);
			// isOpen is only set together with chatRoom, so chatRoom is non-null whenever this
			// branch runs.
			intent.putExtra("chatRoom", chatRoom);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	// 记录点击事件
	private void onEvent() {
		if(chatRoom!=null&&chatRoom.getRoomId()>0){
			QnStatAgent.onEvent(mContext, "room_btn_click", chatRoom.getRoomId());
		}
	}

	/********************************************************
	 * 在线人数动态展示
	 *******************************************************/
	// 延迟刷新在线人数
	public void onRestartRefresh() {
		// The delay runs on a Handler bound to the calling thread, and the reread starts 200 ms
		// later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				restart();
			}

		}, 200);
	}

	private void restart() {
		// A room id from an earlier load is needed, because the local lookup is keyed by room id
		// and stock code.
		if (chatRoom != null && chatRoom.getRoomId() > 0) {
			MFrameTask<ChatRoomBean> task = new MFrameTask<ChatRoomBean>();
			task.setTaskListener(new TaskListener<ChatRoomBean>() {

				@Override
				public ChatRoomBean doInBackground() {
					return dao
							.getLocalChatRoom(chatRoom.getRoomId(), stockCode);
				}

				@Override
				public void onPostExecute(ChatRoomBean result) {
					if (result != null) {
						chatRoom = result;
						int num = result.getChatOnlineCount();
						// A zero count keeps the previous text, whereas initInfo writes any count
						// it receives.
						if (num > 0) {
							txtNum.setText(num + "人");
						}
						isOpen = result.getIsOpen() > 0 ? true : false;
					}
				}

			});
		}
	}
	
	// 初始化Timer
	public void initTimer() {
		// The first reload comes after 60 seconds, not straight away. Each call starts another
		// chain, and closeTimer removes every pending post of runnable.
		handler.postDelayed(runnable, 60 * 1000);
	}

	// 关闭Timer
	public void closeTimer() {
		handler.removeCallbacks(runnable);
	}

	// 重新加载信息
	private void initHttpData() {
		if (dao != null) {
			// Same path as initData without the user id; an accepted result goes through initInfo
			// as well.
			dao.getCharRoomInfo(stockCode, new ResultListener<ChatRoomBean>() {

				@Override
				public void onSucc(ChatRoomBean result) {
					initInfo(result);
				}

				@Override
				public void onRequestEnd() {
				}

			});
		}
	}

}
