/*
 * Runs a live chat room for one stock code or one special topic. Room details come from an intent
 * extra or from the server, and then the view is built. Cached messages appear first, and newer
 * ones are fetched from the server. Pulling down loads older history, and a timer started in
 * onResume polls for newer messages and now and then for room details. The shared state is
 * msgList, with downChatId as the cursor for newer messages, upChatId as the cursor for older
 * ones, and page, which is zero when the next load must rebuild the adapter. A quote line and
 * either an intraday chart or a background web page slide in and out as the list scrolls.
 */
package com.daldafen.stock.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.ChatRoomAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.BackGroudBean;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.bean.msg.ChatRoomInfo;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.ChatRoomDao;
import com.daldafen.stock.dao.impl.ActiveImpl;
import com.daldafen.stock.dao.impl.ChatRoomImpl;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.listener.ChatRoomListener;
import com.daldafen.stock.listener.MsgAtListener;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.TimingChartPort;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.topic.HotTopicActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天室
 */
public class ChatRoomActivity extends ActivityQN implements XListView.IXListViewListener,View.OnClickListener {
    private XListView listView;
	/**
	 * Goes up on each pull-refresh and each timer load. Zero means the next list load builds a new
	 * adapter instead of notifying the existing one.
	 */
	private int page = 0;
	/**
	 * Number of messages asked for per request. initCount also uses it as the limit for replacing
	 * the list instead of appending to it.
	 */
	private int pageSize = 20;
	private TextView txtTitle;
	private List<ChatRoomInfo> msgList;
	private ChatRoomAdapter adapter;
	private String stockCode;
	private String stockName;
	private int stockLevel ;	//股票签约等级
	private View footerView;
	/**
	 * Chat id of the newest message loaded so far, sent as the cursor when asking for newer
	 * messages. Zero makes onLoadMore work it out from msgList.
	 */
	private long downChatId;
	/**
	 * Chat id of the oldest message shown. onRefresh sets it from the head of msgList as the
	 * cursor for older history.
	 */
	private long upChatId;
	private ChatRoomDao dao;
	private int roomId;
	private int num;
	private long ownerId;
	/**
	 * When true, the host is treated as absent if isOpen is 2 or no lock time is left (rlTime is
	 * zero or less).
	 */
	private boolean IsExpired;
	private int isOpen = 0;
	private boolean hasOwner = true;
	/**
	 * Read once when the activity is created and replaced by the login broadcast. mergeList uses
	 * it to drop the user's own messages from polled results.
	 */
	private long myUserId = User.getUserId();
	private ChatRoomBean chatRoom;
	private LinearLayout llOwner;
	private TextView txtDesc1;
	private TextView txtDesc2;
	private Button btnApply;
	private ChatRoomHead chatRoomHead;	//聊天室的头部视图
	private ChatRoomImg chatRoomImg;	//聊天室中头像
	private SendRoom sendRoom;			//发送说说框
	private int requireLevel;			//成为主持人在这个板块所需要的等级
	private TextView txtQuote;			//展示行情的TextView
	/**
	 * what codes that tell mHandler whether a message holds cached chat history or a quote from a
	 * worker thread.
	 */
	private final int type_local = 0;
	private final int type_quote = 1;
	/**
	 * Set to false when the server returns no valid room. Both initDownRoom variants then stop
	 * sending requests.
	 */
	private boolean isContinue = true;	//是否继续刷新数据
	private boolean IsSpecial;			//是否是特殊股票(概念，港股等)
	private long rlTime;				//主播剩余的锁定时间
	private Button btnMsg;				//更多消息的提醒按钮
	/**
	 * True while the list is scrolled to its bottom. It stops the new-message button from
	 * appearing and lets the chart slide back in.
	 */
	private boolean flag = false;
	/**
	 * True when the last finger move went up the screen, meaning y decreased.
	 */
	private boolean upOrDownflag = false;
	private TimingChartPort timeChart;          //数据(分时图)view
	private boolean formStock ;
	private boolean isAdd;						//是否添加了footerView
	/**
	 * Lets setTitleView write the title only on its first call. Later room refreshes leave the
	 * title to initView.
	 */
	private boolean isFirst = true;				//判断是否是第一次刷新
	private boolean isShow=false;				//判断是否弹出主持人
	private boolean isHKStock;					//是否是港股
    
    /**
     * Counts timer ticks so room details are refreshed only on some ticks.
     */
    private int count; 								//每次定时刷新的次数
    /**
     * Runs on the main thread and receives results posted by the worker threads in initLocalData
     * and initQuote. With an empty cache it fetches from the server, appending from downChatId.
     * Otherwise it shows the cache and lets initCount decide how to catch up. Example: 15 cached
     * messages whose last id is 500 set downChatId to 500. If the server then reports 45 newer
     * messages (more than 20), the list is replaced; if it reports 12, they are appended after
     * 500.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
				case type_local:
					@SuppressWarnings("unchecked")
					List<ChatRoomInfo> result = (List<ChatRoomInfo>) msg.obj;
					if(UtilTool.isExtNull(result)){
						page = 0;
						initDownRoom(false);
					}else{
						loadEnd(formStock);
						listView.addFooterView(footerView);
						isAdd = true;
						// The last cached entry's id becomes the cursor for newer messages.
						downChatId = result.get(result.size()-1).getChatId();
						initUpList(result);
						// Resetting page to zero makes the catch-up load from initCount rebuild
						// the adapter with the merged list.
						page = 0;
						initCount();
					}
					break;
				case type_quote:
					QuoteBean quote = (QuoteBean) msg.obj;
					initQuoteData(quote);
					break;
				default:
					break;
			}
    	};
    };
	private SharedPreferences sharePop;
	private PopupWindow popupWindow;
	private String backGroud;						//背景信息，含url的json
	private WebView webView;
	private TextView txtLine;
    
    //上一次点的y轴位置
    private float mLastY;
    private boolean hasNewMsg = false;
    private Handler handler = new Handler();
    //时间间隔
 	private int time;
 	/**
 	 * Each tick loads newer messages and reschedules itself, with the interval never below 5000
 	 * ms. Room details and the header are refreshed every 4th tick, or every 2nd tick when the
 	 * interval is 30000 ms or more. Example: at 5000 ms they refresh every 20 s, and at 30000 ms
 	 * every 60 s.
 	 */
 	private Runnable runnable = new Runnable() {
 		@Override
 		public void run() {
 			onLoadMore();
 			if(time < 5000){
 				time = 5000;
 			}
 			handler.postDelayed(this, time);
 			count++;
 			if(time >= 30000){
 				if(count % 2==0){
 					 if(chatRoomHead!=null){
          				chatRoomHead.refreshData();
                     }
 					 
 				}
 				if(count % 2==0){
 					 initHttpData();
 				}
 			}else{
 				if(count % 4==0){
 					if(chatRoomHead!=null){
 						chatRoomHead.refreshData();
 					}
 				}
 				if(count % 4==0){
 					initHttpData();
 				}
 			}
 		}
 	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_room_activity);
		dao = new ChatRoomImpl(mContext);
        SharedPreferences share = this.getSharedPreferences(Preference.Pref_Config,Context.MODE_PRIVATE);
		sharePop = this.getSharedPreferences(Preference.Pref_First, Context.MODE_PRIVATE);
        time = share.getInt(Preference.Chat_Refresh_TimeSpan, 5000 );
		initTitle();
		initNetwork();
		initAllIntent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.ACTION_LOGIN");
		registerReceiver(receiver, filter);
	}
	/**
	 * 从打板进来的有formUM标志
	 */
	private void initAllIntent() {
		Intent i = getIntent();
		String formUM = i.getStringExtra("formUM");
		if("true".equals(formUM)){
			stockCode = i.getStringExtra("stockCode");
			isHKStock = StockTool.isHKStock(stockCode);
			stockName = i.getStringExtra("stockName");
			String id = i.getStringExtra("roomId");
			roomId = UtilTool.toInteger(id);
			initHttpRoom();
		}else{
			initIntent();
		}
		
	}

	/**
	 * 初始化所有的intent内容
	 */
	private void initIntent() {
		Intent i = getIntent();
		stockCode = i.getStringExtra("stockCode");
		isHKStock = StockTool.isHKStock(stockCode);
		stockName = i.getStringExtra("stockName");
		stockLevel = i.getIntExtra("stockLevel", 0);
		roomId = i.getIntExtra("roomId", 0);
		if(i.hasExtra("chatRoom")){
			ChatRoomBean chatRoom = (ChatRoomBean) i.getSerializableExtra("chatRoom");
			initRoom(chatRoom);
			init();
		}else{
			initHttpRoom();
		}
	}


	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtQuote = (TextView) findViewById(R.id.txt_quote);
		listView = (XListView) findViewById(R.id.xlv_msg_info_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setHeaderText("上一页");
	    listView.setOnScrollListener(new ScrollListener());
		listView.setOnTouchListener(new TouchListener());
        txtLine = (TextView) findViewById(R.id.txt_chat_line);
        imgAnimation = (ImageView) findViewById(R.id.img_animation);
        imgAnimation.setOnClickListener(this);
	}

	/**
	 * 从服务器获取房间信息
	 */
	private void initHttpRoom() {
		dao.getHttpChatRoom(roomId,stockCode, User.getUserId(), new ResultListener<ChatRoomBean>() {

			@Override
			public void onSucc(ChatRoomBean result) {
				if(result!=null && result.getRoomId()>0){
					isContinue = true;
					initRoom(result);
					init();
				}else{
					loadEnd(null,false);
					isContinue = false;
					setTitleView(StockTool.isStock(stockCode)?false:true);
				}
			}
		});
	}

	/**
	 * 初始化其它所有内容
	 */
	private void init() {
		initView();
		initLocalData();
		if(!IsSpecial){
			initQuote();
		}
		initRoomInfo();
	}
		

	/**
	 * 为房间初始化数据
	 * @param chatRoom
	 */
	private void initRoom(ChatRoomBean chatRoom) {
		if(chatRoom!=null && chatRoom.getRoomId()>0){
			this.chatRoom = chatRoom;
			roomId = chatRoom.getRoomId();
			num = chatRoom.getChatOnlineCount();
			ownerId = chatRoom.getOwner();
			IsExpired = chatRoom.isIsExpired();
			IsSpecial = chatRoom.getIsSpecial()>0?true:false;
			isOpen = chatRoom.getIsOpen();
			rlTime = chatRoom.getRemainLockTime();
			requireLevel = chatRoom.getOwnerRequireLevel();
            stockName = chatRoom.getTitle();
			backGroud = chatRoom.getBackground();
			// Example: an expired room with isOpen 1 and rlTime 120 keeps its host, while the same
			// room with rlTime 0 has none.
			if(IsExpired&&(isOpen==2 || rlTime<=0)){
				ownerId = 0;
				hasOwner = false;
			}else{
				hasOwner = true;
			}
            setTitleView(IsSpecial);
		}
	}

	/**
	 * 设置标题值
	 */
	private void setTitleView(boolean isSpecial) {
	    if(isFirst){
	    	isFirst = false;
        if(isSpecial ){
				if(txtTitle!=null){
					txtTitle.setText(stockName);
				}
				if(txtQuote!=null){
					txtQuote.setText("("+num+"人)");
				}
			}else{
				if(txtTitle!=null){
					txtTitle.setText(stockName+"("+num+"人)");
				}
			}
	    }
		
	}

	;

	/**
	 * 初始化聊天室的view
	 */
	private void initView() {
		if(IsSpecial){
			initWebView();
		}else if(StockTool.isStock(stockCode)){
            timeChart = (TimingChartPort) findViewById(R.id.stock_chart_time);
            timeChart.setVisibility(View.VISIBLE);
            txtLine.setVisibility(View.VISIBLE);
            imgAnimation.setVisibility(View.VISIBLE);
            timeChart.hidUpperPanel();
            timeChart.getData(mContext, stockCode);
		}

		footerView = LayoutInflater.from(mContext).inflate(R.layout.chat_room_footer, null);
		if(IsSpecial){
			txtTitle.setText(stockName);
		}else{
			// Rewrites the title on every call, unlike setTitleView.
			txtTitle.setText(stockName+"("+num+"人)");;
		}
		llOwner = (LinearLayout) findViewById(R.id.ll_owner_layout);
		txtDesc1 = (TextView) findViewById(R.id.txt_desc1);
		txtDesc2 = (TextView) findViewById(R.id.txt_desc2);
		btnApply = (Button) findViewById(R.id.btn_apply);
		chatRoomImg = (ChatRoomImg) findViewById(R.id.ChatRoomImg);
		chatRoomImg.setChatRoomListener(new ChatRoomListener(){

			@Override
			public void toRoomApply() {
				toApply(null);
			}
			
		});
		chatRoomImg.showData(ownerId,chatRoom);
		chatRoomHead = (ChatRoomHead)findViewById(R.id.chat_room_head);
		chatRoomHead.setType(1);
		chatRoomHead.setInfo(stockCode,null);
		chatRoomHead.showData();
		initOwnerView();
		sendRoom  = (SendRoom) findViewById(R.id.ll_send_room);
		sendRoom.setVisibility(View.VISIBLE);
		sendRoom.setRefreshListener(new Refresh());
        sendRoom.init(roomId, hasOwner, stockCode);
		btnMsg = (Button) findViewById(R.id.btn_msg);
		btnMsg.setOnClickListener(new ClickListener());
		if(sharePop!=null){
			boolean flag = sharePop.getBoolean(Preference.Chat_Room_Flag, false);
			if(!flag){
				showPop();
			}
		}
	}

	/**
	 * 初始化没有主播时，或者主播已经过期
	 */
	private void initOwnerView() {
	    if(roomId<=0)
	        return;
		if(!IsExpired || rlTime>300){
			btnApply.setVisibility(View.GONE);
			llOwner.setVisibility(View.GONE);
			chatRoomHead.setVisibility(View.VISIBLE);
		}else{
			llOwner.setVisibility(View.VISIBLE);
			chatRoomHead.setVisibility(View.GONE);
			if(isOpen==2 || rlTime<=0){
				ownerId = 0;
				hasOwner = false;
				txtDesc1.setVisibility(View.GONE);
				txtDesc2.setVisibility(View.VISIBLE);
				btnApply.setVisibility(View.VISIBLE);
				show();
			}else{
				txtDesc1.setVisibility(View.VISIBLE);
				txtDesc2.setVisibility(View.GONE);
				btnApply.setVisibility(View.GONE);
			}
		}
	}

    /**
     * 低等级用户可在主持人栏目显示成为主持人提示<br>
     * 延后0.8秒提示。
     */
    private void show(){
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if(requireLevel!=0){
                    if(stockLevel>=requireLevel && !isShow){
                        isShow=true;
                        Toast.makeText(mContext,"恭喜你获得等级特权"+"\n"+"赶紧申请主持人吧",Toast.LENGTH_SHORT).show();
                    }
                        
                }
                
                
            }
        }, 800);

    }

    /**
     * 初始化本地消息记录
     */
	private void initLocalData() {
		new Thread(){
			public void run() {
		   		 List<ChatRoomInfo> result = dao.getLocalChatRoomList(roomId,stockCode);
		   		 Message msg = new Message();
		   		 msg.what = type_local;
		   		 msg.obj = result;
		   		 mHandler.sendMessage(msg);
			};
	   	 }.start();
	}

	/**
	 * 请求行情
	 */
	private void initQuote() {
		//聊天室板块支持股票行情数据显示
		if (StockTool.isStock(stockCode)) {
		final QuoteHttp http = new QuoteHttp(mContext);
		new Thread() {
			public void run() {
				QuoteBean result = http.getQuote(stockCode);
				Message msg = new Message();
				msg.what = type_quote;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	}

	
	/**
	 * 获取消息数，判断时候需要 取之前的历史数据
	 */
	private void initCount() {
		if (dao != null) {
			dao.getMsgCount(roomId, downChatId,
					new ResultListener<Integer>() {

						@Override
						public void onSucc(Integer result) {
							if (result != null && result > pageSize) {
								initDownRoom();
							} else {
								initDownRoom(false);
							}

						}

					});
		}
	}


	/**
	 * 初始化行情数据
	 * @param quote
	 */
	private void initQuoteData(QuoteBean quote) {
		if(quote!= null){
            String str = "";
			double price = (quote.getCurrentPrice());
			str += UtilTool.formatNumber(stockCode,price) + "   ";
			double pctPrice = price-(quote.getPrevClosePrice());
            if(isHKStock && price<1 && price>-1){
                str += UtilTool.formatHKNumber(pctPrice) + "   ";
            }else{
                str += UtilTool.formatNumber(pctPrice) + "   ";
            }
			String pct = UtilTool.getChangePCTStr(price,pctPrice);
			if(pctPrice>0){
				pct = "+"+pct;
			}
			str += pct +"%";
			txtQuote.setText(str);
		}
	}
	
	/** 请求更新的消息 */
	private void initUpRoom() {
		if (dao != null) {
			long chatId = upChatId;
			dao.getCharRoomList(roomId, stockCode, chatId, true, pageSize,
					new ResultListener<List<ChatRoomInfo>>() {

						@Override
						public void onRequestEnd() {
							loadEnd(formStock);
						}

						@Override
						public void onSucc(List<ChatRoomInfo> result) {
							if (result != null && result.isEmpty()) {
								Toast.makeText(mContext, "更多历史内容已失效", Toast.LENGTH_SHORT).show();
								onLoad();
							} else {
								initUpList(result);
								onLoad();
							}
						}
					});
		}
	}

	/**
	 * 加载更新的消息
	 * */
	private void initUpList(List<ChatRoomInfo> info) {
		mergeUpList(info);
		if (adapter != null && page != 0) {
			adapter.notifyDataSetChanged();
			if (adapter.getCount() > 1 && !UtilTool.isExtNull(info)) {
                listView.setSelection(info.size()+1);
			}
		} else {
			adapter = new ChatRoomAdapter(mContext, msgList);
			adapter.setInfo(User.getUserId(),stockCode,stockName);
			adapter.setOwnerId(ownerId);
            adapter.setMsgAtListener(new MsgClick(),IsSpecial);
			listView.setAdapter(adapter);
			if (adapter.getCount() > 1) {
				listView.setSelection(adapter.getCount() - 1);
			}
		}
		if(adapter.getCount()>10){
			listView.setPullRefreshEnable(true);
		}else{
			listView.setPullRefreshEnable(false);
		}
	}

	/**
	 * 把较早的消息插到列表前面
	 */
	private void mergeUpList(List<ChatRoomInfo> info) {
		if(UtilTool.isExtNull(msgList)){
			msgList = new ArrayList<ChatRoomInfo>();
		}
		if(!UtilTool.isExtNull(info)){
			msgList.addAll(0,info);
		}
	}

	/**
	 * 获取下拉的消息
	 */
	private void initDownRoom() {
		if (dao != null && roomId > 0 && isContinue) {
			long chatId = 0;
			dao.getCharRoomList(roomId, stockCode, chatId, false,pageSize,
					new ResultListener<List<ChatRoomInfo>>() {
						@Override
						public void onRequestEnd() {
							loadEnd(formStock);
							if(footerView!=null && isAdd){
								footerView.setVisibility(View.INVISIBLE);
							}
						}
						@Override
						public void onSucc(List<ChatRoomInfo> result) {
							if(UtilTool.isExtNull(result)){
								onLoad();
							}else{
								downChatId = result.get(result.size()-1).getChatId();
								initDownList(result,true);
								onLoad();
							}
						}
					});
		}
	}
	
	/**
	 * Appends messages after downChatId. The new-message button appears only for timer loads while
	 * the user is not at the bottom and mergeList found messages from other users.
	 */
	private void initDownRoom(final boolean isTimer) {
		if (dao != null && roomId > 0 && isContinue) {
			long chatId = downChatId;
			dao.getCharRoomList(roomId, stockCode, chatId, false,pageSize,
					new ResultListener<List<ChatRoomInfo>>() {
				@Override
				public void onRequestEnd() {
					loadEnd(formStock);
					if(footerView!=null && isAdd){
						footerView.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void onSucc(List<ChatRoomInfo> result) {
					if(UtilTool.isExtNull(result)){
						onLoad();
					}else{
						downChatId = result.get(result.size()-1).getChatId();
						Log.w("chatId","chatId: "+downChatId);
						initDownList(result,false);
						onLoad();
						if(!flag && isTimer && !UtilTool.isExtNull(result)){
							if(hasNewMsg &&btnMsg!=null){
								btnMsg.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 加载下拉的消息
	 * */
	private void initDownList(List<ChatRoomInfo> info,boolean isFull) {
			if (adapter != null && page != 0) {
				mergeList(info);
			} else {//显示本地 不管实时信息 
				if(UtilTool.isExtNull(msgList) || isFull){
					msgList = info;
				}else{
					msgList.addAll(info);
				}
			}
			if(UtilTool.isExtNull(msgList)){
				msgList = new ArrayList<ChatRoomInfo>();
			}
			if (adapter != null && page != 0) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ChatRoomAdapter(mContext, msgList);
				adapter.setInfo(User.getUserId(),stockCode,stockName);
				adapter.setOwnerId(ownerId);
				adapter.setMsgAtListener(new MsgClick(),IsSpecial);
				listView.setAdapter(adapter);
				if (adapter.getCount() > 1) {
					listView.setSelection(adapter.getCount() - 1);
				}
			}
			if(adapter.getCount()>10){
				listView.setPullRefreshEnable(true);
			}else{
				listView.setPullRefreshEnable(false);
			}

	}
	
	
	/**
	 * 合并新消息，只加入他人发的消息，有则置hasNewMsg为true
	 * */
	private void mergeList(List<ChatRoomInfo> result) {
		hasNewMsg = false;
		if(UtilTool.isExtNull(msgList)){
			msgList = result;
		}else if(!UtilTool.isExtNull(result)){
			List<ChatRoomInfo> info = new ArrayList<ChatRoomInfo>();
			for(ChatRoomInfo bean : result){
				long uId = bean.getUserStockSimpleInfo().getUserInfo().getUserId();
				if(uId != 0 && uId != myUserId){
					hasNewMsg = true;
					info.add(bean);
				}
			}
			msgList.addAll(info);
		}
	}

	@Override
	public void onRefresh() {
		page++;
		if (!UtilTool.isExtNull(msgList)) {
			upChatId = msgList.get(0).getChatId();
		}
		initUpRoom();
	}

	@Override
	public void onLoadMore() {
		page++;
		if(!UtilTool.isExtNull(msgList) && downChatId==0){
            for(int i= msgList.size()-1;i>0;i--){
                long userId=msgList.get(i).getUserStockSimpleInfo().getUserInfo().getUserId();
                if(userId != 0 && userId != User.getUserId()){
                    downChatId = msgList.get(i).getChatId();
                    break;
                }
            }
		}
		initDownRoom(true);
	}

	/**
	 * Stops both pull indicators and stamps the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(sendRoom != null){
			sendRoom.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 滚动到最新消息并隐藏提醒按钮
	 */
    private class ClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(adapter.getCount() > 1){
                listView.setSelection(adapter.getCount() - 1);
            }
            if(btnMsg!=null){
                btnMsg.setVisibility(View.GONE);
            }
        }
        
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		initTimer(); 		//开启时间
	}
	
	@Override
   protected void onPause() {
       super.onPause();
       closeTimer();		//关闭时间
    }
	
	/**
	 * 开启定时刷新 (此处开启定时刷新数据)
	 */
    private void initTimer() {
   		handler.postDelayed(runnable, 10000);
	}

    /**
     * 关闭定时刷新(此处关闭定时刷新数据)
     */
    private void closeTimer() {
        handler.removeCallbacks(runnable);
    }
    
    
	/**
	 * 注册的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.action.ACTION_LOGIN".equals(action)){
				myUserId = intent.getLongExtra("userId", 0);
				initOwnerView();
				if(sendRoom!=null){
					sendRoom.viewVisibility();
				}
                initHttpSignInfo();
			}
			
		}
	};
	//防止界面重复加载
	private boolean onAnimation = false;
	//行情弹出框的控制
	private boolean isUp = true;
	//隐藏行情图的 flag
	private boolean isHid = false;
	private ImageView imgAnimation;
	/**
	 * 控制动画
	 * @param flag
	 */
	private void showView(boolean flag) {
		if (flag) {// 向上划
			if (upOrDownflag && !isHid && !isClick) {
				showMyView(400);
			}
		} else {// 向下
			if (!upOrDownflag) {
				hidMyView();
			}
		}
	}

	/**
	 * Only a panel that is currently GONE is animated in.
	 */
	private void showMyView(int dura) {
		if (IsSpecial && webView != null && webView.getVisibility() == View.GONE) {
			translateShow(webView, dura);
		}
		if (!IsSpecial && timeChart != null && timeChart.getVisibility() == View.GONE) {
			translateShow(timeChart, dura);
		}
	}
	
	/**
	 * Only a panel that is currently VISIBLE is animated out.
	 */
	private void hidMyView(){
		if (IsSpecial && webView != null && webView.getVisibility() == View.VISIBLE) {
			translateHid(webView);
		}else if(!IsSpecial && timeChart != null && timeChart.getVisibility() == View.VISIBLE){
			translateHid(timeChart);
		}
	}
    
    /**
     * Moves the view up 400 pixels over 400 ms, hides the divider and slides the toggle icon.
     * onAnimation blocks scroll-driven calls until the end, when the view becomes GONE and the
     * icon shows top.
     */
    private void translateHid(final View view){
        onAnimation = true;
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0,
                -400);
        trans.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            	if(txtLine!=null){
            		txtLine.setVisibility(View.GONE);
            	}
            	imgTrans(imgAnimation);
            }
            
            public void onAnimationRepeat(Animation arg0) {
            }
            
            public void onAnimationEnd(Animation arg0) {
                onAnimation = false;
                isUp = false;
                view.setVisibility(View.GONE);
                imgAnimation.setImageResource(top);
            }
        });
        trans.setDuration(400);
        view.startAnimation(trans);
    }

	/**
	 * A duration of zero or less becomes 400 ms. The view slides down from -400 pixels and becomes
	 * visible at the end, and the icon then shows buttom.
	 */
	private void translateShow(final View view,int dura) {
		onAnimation = true;
		dura = dura<=0?400:dura;
		 TranslateAnimation trans = new TranslateAnimation(0, 0,
	                -400, 0);
	        trans.setAnimationListener(new Animation.AnimationListener() {
	            public void onAnimationStart(Animation arg0) {
	            }
	            
	            public void onAnimationRepeat(Animation arg0) {
	            }
	            
	            public void onAnimationEnd(Animation end) {
	                onAnimation = false;
	                isUp = true;
	                imgAnimation.setImageResource(buttom);
	                if(txtLine!=null){
	                	txtLine.setVisibility(View.VISIBLE);
	                }
	                view.setVisibility(View.VISIBLE);
	            }
	        });
	        trans.setDuration(dura);
	        view.startAnimation(trans);
	}
	
	/**
	 * Set when the send box is tapped, so scrolling does not bring the panel back. The next touch
	 * on the list clears it.
	 */
	private boolean isClick = false;
    private class TouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            isClick =false;
            if(sendRoom!=null){
            	sendRoom.cancel();
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:      //获得坐标中移动的y坐标
                    float y = event.getY();
                    if(y>mLastY){
                    	upOrDownflag = false;
                    }else{
                    	upOrDownflag = true;
                    }
                    mLastY = y;
                    break;
                default:
                    break;
            }
            return  false;
        }
        
    }
    
	private static final int buttom = R.drawable.chat_buttom;
	private static final int top = R.drawable.chat_top;
	@Override
	public void onClick(View v) {
		if(isUp){
			isHid = true;
			imgAnimation.setImageResource(top);
			if(IsSpecial && webView!= null){
				webView.setVisibility(View.GONE);
			}else if(!IsSpecial&& timeChart!= null){
				timeChart.setVisibility(View.GONE);
			}
			isUp = false;
		}else{
			isHid = false;
			imgAnimation.setImageResource(buttom);
			if(IsSpecial && webView!= null){
				webView.setVisibility(View.VISIBLE);
			}else if(!IsSpecial&& timeChart!= null){
				timeChart.setVisibility(View.VISIBLE);
			}
			isUp = true;
		}
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		dismissPop();
	}
	
	@Override
	protected void onAppStart() {
		new Handler().postDelayed(new Runnable(){
			public void run() {
				int id = roomId;
				if(id<=0 && chatRoom !=null){
					id = chatRoom.getRoomId();
				}
				if(id>0){
					QnStatAgent.onEvent(mContext, "ChatRoomActivity",id);
				}
			}
		}, 500);
	}

	/**
	 * 申请成为主持人
	 * @param view
	 */
	public void toApply (View view) {
		if(dao!=null){
			if(!User.isLogin()){
				toLoginDialog();
			}else if(requireLevel!=0 && stockLevel<requireLevel){
				showToast();
			}else{
				dao.setOwner(roomId, stockCode, new ResultListener<MsgInfo>(){
					
					@Override
					public void onRequestEnd() {
					}

					@Override
					public void onSucc(MsgInfo result) {
						if(result==null){
							Toast.makeText(mContext, "申请失败，请重试", Toast.LENGTH_SHORT).show();
						}else if(result.getCode()==0 || 9999==result.getCode()){
							if(result.getCode()==0){
								Toast.makeText(mContext, "申请成功，恭喜你成为主持人", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mContext, "真遗憾，你来晚了一步", Toast.LENGTH_SHORT).show();
							}
							hidOwner(result.getCode());
						}else{
							Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
	/**
	 * 展示等级没达到的弹框
	 */
	private void showToast() {
		ToastRoom toast = new ToastRoom(mContext);
		toast.initView(0);
		toast.showSign(requireLevel);
	}

	/**
	 * Marks the room as having a host, updates the send box, and reloads room details so ownerId
	 * matches the server.
	 */
	private void hidOwner(int code){
		llOwner.setVisibility(View.GONE);
		chatRoomHead.setVisibility(View.VISIBLE);
		chatRoomImg.setVisibility();
		hasOwner = true;
		if(sendRoom != null){
			sendRoom.setOwnerView(hasOwner);
		}
		initRoomInfo();
	}
	
	/**
	 * 获取房间信息
	 */
	private void initRoomInfo() {
		if(dao!=null){
			dao.getCharRoomInfo(roomId,stockCode,User.getUserId(), new ResultListener<ChatRoomBean>(){
				@Override
				public void onRequestEnd() {
				}
				@Override
				public void onSucc(ChatRoomBean result) {
					initRoomData(result);
				}
			});
		}
	}
	
	/**
	 * 初始化房间内容
	 * @param result
	 */
	private void initRoomData(ChatRoomBean result) {
		if(result!=null){
			initRoom(result);
			initOwnerView();
			if(adapter!=null){
				adapter.setOwnerId(ownerId);
				adapter.notifyDataSetChanged();
			}
			if(chatRoomImg!=null){
				chatRoomImg.refreshUserInfo(ownerId,result);
			}
		}
	}
	
	/**
	 * Called by the timer, and looks up room details by stock code alone.
	 */
	private void initHttpData() {
		if (dao != null) {
			dao.getCharRoomInfo(stockCode, new ResultListener<ChatRoomBean>() {

				@Override
				public void onRequestEnd() {
				}

				@Override
				public void onSucc(ChatRoomBean result) {
					initRoomData(result);
				}
			});
		}
	}
	
	/**
	 * 跳转页面
	 * @param view
	 */
	public void headClick(View view){
		if(IsSpecial){
			Intent i = new Intent();
			i.setClass(mContext, HotTopicActivity.class);
			i.putExtra("topic", stockName);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}else{
			Intent i = new Intent();
			i.setClass(mContext, StockInfoActivity.class);
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		if(sharePop!=null){
			sharePop.edit().putBoolean(Preference.Chat_Room_Flag, true).commit();
			dismissPop();
		}
	}
	
	/**
     * 构造PopupWindow
     */
  private void initPopuptWindow() {
      // 获取自定义布局的视图
	  View chatRoomPopwindow = LayoutInflater.from(mContext).inflate(
              R.layout.chat_room_pop, null);
      // The popup is not focusable, so it does not take input from the send box.
      popupWindow = new PopupWindow(chatRoomPopwindow,
              LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
      popupWindow.setOutsideTouchable(false);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setOutsideTouchable(false);
      popupWindow.setFocusable(false);
  }

  /**
   * 显示popupWindow
   */
  private void showPop(){
	  // Centres a 130 dp popup: xoff = (screen width − 130 dp in px) / 2. For example, a 1080 px
	  // screen at density 3 gives (1080 − 390) / 2 = 345. Display is deferred 120 ms.
	  initPopuptWindow();
	  WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	  Display display= wm.getDefaultDisplay();
	 final int xoff = (display.getWidth() - UtilTool.dip2px(mContext, 130))/2;  
	 new Handler().postDelayed(new Runnable(){
			public void run() {
				popupWindow.showAsDropDown(findViewById(R.id.rl_layout), xoff, 2);
            }
        }, 120);
  }
  
  /**
   * 取消popupwindow
   */
  private void dismissPop() {
      if (popupWindow != null) {
          popupWindow.dismiss();
      }
  }

    /**
     * At the bottom means first + visible ≥ total − 1. Example: 30 + 10 ≥ 41 − 1. Reaching the
     * bottom hides the new-message button, and panel changes wait while an animation runs.
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        public ScrollListener() {
        }
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        	// 是否已滚动到列表底部
        	if (firstVisibleItem + visibleItemCount >= totalItemCount-1) {
        		flag = true;
        		if(btnMsg!=null){
        			btnMsg.setVisibility(View.GONE);
        		}
        	} else {
        		flag = false;
        	}
            Logs.w("fffffffffffffffffffff", "ssssssss   " + flag);
			if (!onAnimation) {
				showView(flag);
			}
        }
    }


    /**
     * 聊天室点击@下拉框的事件
     */
    private class MsgClick implements MsgAtListener{

		@Override
		public void setNicname(String name) {
			String str = "@" + name + " ";
			if(sendRoom!=null){
				sendRoom.setContent(str);
			}
		}
    	
    }
    
    @Override
    protected void onNetworkRefresh() {
    	initAllIntent();
    }
    
    /**
     * The background field is JSON whose url is loaded. The user agent gets an app marker
     * appended, and JavaScript is enabled. Nothing is shown when the field is empty.
     */
    private void initWebView() {
		if(!UtilTool.isNull(backGroud)){
			Gson gson = new Gson();
			BackGroudBean bean = gson.fromJson(backGroud, BackGroudBean.class);
			if(bean!=null){
				String url = bean.getUrl();
				webView = (WebView) findViewById(R.id.wv_chat_view);
				webView.setVisibility(View.VISIBLE);
				txtLine.setVisibility(View.VISIBLE);
                imgAnimation.setVisibility(View.VISIBLE);
				webView.loadUrl(url);
				WebSettings webSettings = webView.getSettings(); 
				String s = webSettings.getUserAgentString();
				s+=" qianniuapp";
				webSettings.setUserAgentString(s); 
				webSettings.setJavaScriptEnabled(true);
				webView.setWebViewClient(new MyWebViewClient());
			}
		}
	}

    private class MyWebViewClient extends WebViewClient{
    	/**
    	 * Links open inside the same WebView instead of an external browser.
    	 */
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		view.loadUrl(url);
    		return true;
    	}
    }
    
    /**
     * 刷新聊天室数据成功后的回调
     */
    private class Refresh implements SendRoom.RefreshListener{

		@Override
		public void refresh(ChatRoomInfo msgInfo) {
			if(msgInfo!=null){
				msgInfo.setLoad(true);
				long time = 0;
				if(UtilTool.isExtNull(msgList)){
					msgList = new ArrayList<ChatRoomInfo>();
				}else{
					time = msgList.get(msgList.size()-1).getTimestamp();
				}
				msgList.add(msgInfo);
				long now = msgInfo.getTimestamp();
				long interval = 180;
				if(time == 0 || (now-time)>interval){
					msgInfo.setShow(true);
				}
				adapter = new ChatRoomAdapter(mContext,msgList);
				adapter.setInfo(User.getUserId(),stockCode,stockName);
				adapter.setOwnerId(ownerId);
				adapter.setMsgAtListener(new MsgClick(),IsSpecial);
				listView.setAdapter(adapter);
				listView.setSelection(adapter.getCount() - 1);
			}
		}

		@Override
		public void refreshHttp(long chatId) {
			if(!UtilTool.isExtNull(msgList)){
				ChatRoomInfo info = msgList.get(msgList.size()-1);
				info.setChatId(chatId);
				for(int i=0;i<msgList.size();i++){
					msgList.get(i).setLoad(false);
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		@Override
		public void onClick() {
			isClick = true;
			hidMyView();
		}
    	
    }
    
    /**
     * 获取用户在该股票的签约等级
     */
	private void initHttpSignInfo() {
		ActiveDao acDao = new ActiveImpl(mContext);
		acDao.getStockSignInfo(stockCode, User.getUserId(), new ResultListener<StockSignBean>() {
			@Override
			public void onSucc(StockSignBean result) {
				if(result!=null){
					stockLevel = result.getLevel();
				}
			}
		});
	}
    
	/**
	 * Slides the toggle icon up 400 pixels over 400 ms alongside the panel. The animation does not
	 * keep its end position.
	 */
	private void imgTrans(final View view) {
		 TranslateAnimation trans = new TranslateAnimation(0, 0,
	                0, -400);
	        trans.setAnimationListener(new Animation.AnimationListener() {
	            public void onAnimationStart(Animation arg0) {
	            }
	            public void onAnimationRepeat(Animation arg0) {
	            }
	            public void onAnimationEnd(Animation arg0) {
	            }
	        });
	        trans.setDuration(400);
	        view.startAnimation(trans);
	}
	
}
