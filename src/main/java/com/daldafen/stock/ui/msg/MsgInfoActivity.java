/*
 * Shows the private-message conversation with one user, loading pages from the local store first
 * and then merging server results into the same list. onCreate reads the extras, builds the list
 * and the optional SendLetter input bar, and starts a background read whose result comes back
 * through mHandler. A first read with data shows it and then asks the server, while a first read
 * with no data goes straight to the server. Pulling the header loads and prepends an older local
 * page, and while the screen is resumed a repeating 60-second runnable asks the server again.
 * Messages sent through SendLetter are appended through the Refresh callback, and on back the
 * newest message's user id and text go back to the caller.
 */
package com.daldafen.stock.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.MsgInfoAdapter;
import com.daldafen.stock.bean.msg.MsgInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.MessageDao;
import com.daldafen.stock.dao.impl.MessageImpl;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgInfoActivity extends ActivityQN implements XListView.IXListViewListener {
	private MsgInfoAdapter adapter;
	private List<MsgInfoBean> msgList;
	private long userId;
	/**
	 * Number of local pages already shown; 0 is the newest page, and each pull on the header
	 * raises it by one.
	 */
	private int page = 0;
	/**
	 * A local page that returns at least this many rows is taken to mean older rows may exist, so
	 * pull-refresh is enabled.
	 */
	private int pageSize = 10;
	private XListView listView;
	private String title;// 昵称
	private String imgUrl;// 头像
	private MessageDao dao;
	/**
	 * Decides whether SendLetter is shown and wired up; onActivityResult also forwards results
	 * only when this is true.
	 */
	private boolean canCommit;//是否可以发送消息
	private SendLetter sendLetter;
	
	/**
	 * The what codes tell mHandler whether a local read was the first load or a header pull.
	 */
	private final int type_first = 0;
	private final int type_refresh = 1;
	
	private String stockCode;
	private String stockName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// userId is set before super.onCreate, so the field already holds the extra during the
		// base setup; initIntent reads it again.
		userId = getIntent().getLongExtra("userId", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_info_activity);
		// The dao must exist before initLocalData, because its thread reads through it.
		dao = new MessageImpl(mContext);
		
		initIntent();
		initView();
		initLocalData(true);
		clearGuidMsg();
		
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.ACTION_LOGIN");
        // Registered here and unregistered in onDestroy; on the login broadcast SendLetter redraws
        // its login-dependent views.
        registerReceiver(receiver, filter);
	}
	
	private void initIntent(){
		Intent i = getIntent();
		userId = i.getLongExtra("userId", 0);
		title = i.getStringExtra("title");
		imgUrl = i.getStringExtra("imgUrl");
		stockCode = i.getStringExtra("stockCode");
		stockName = i.getStringExtra("stockName");
		canCommit = i.getBooleanExtra("canCommit", false);
	}

	private void initView() {
		TextView txtStockName = (TextView) findViewById(R.id.txt_title);
		txtStockName.setText(title);
		
		listView = (XListView) findViewById(R.id.xlv_msg_info_list);
		// Both pull directions start disabled; initLocalMsgList enables pull-refresh only once a
		// full local page arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setHeaderText("上一页");
		
		sendLetter = (SendLetter)findViewById(R.id.ll_send_letter);
		if(canCommit){
			sendLetter.setVisibility(View.VISIBLE);
			sendLetter.setRefreshListener(new Refresh());
			sendLetter.init(userId, title, imgUrl);
		}
		else{
			sendLetter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads one page off the main thread and posts it to mHandler, which was created on the main
	 * thread, so the list and adapter are only touched there.
	 */
	private void initLocalData(final boolean isFirst){
		new Thread(){
			public void run() {
				List<MsgInfoBean> result = dao.getLocalMsgInfoData(userId, page, pageSize);
				Message msg = new Message();
			if(isFirst){
				msg.what = type_first;
			}
			else{
				msg.what = type_refresh;
			}
				msg.obj = result;
				mHandler.sendMessage(msg);
			};
		}.start();
	}
	
	//获取本地数据
	private void initLocalMsgList(List<MsgInfoBean> info){
		// With pageSize 10, a page of 10 rows enables the header pull, and a page of 7 rows
		// disables it because no older page is expected.
		if(!UtilTool.isExtNull(info)){
			if(info.size() >= pageSize){
				listView.setPullRefreshEnable(true);
			}
			else{
				listView.setPullRefreshEnable(false);
			}
			// Page 0 replaces the list; older pages go in at index 0, keeping the newest-last
			// order that the scroll to the last row relies on.
			if(page == 0){
				msgList = info;
			}
			else{
				if(msgList == null){
					msgList = new ArrayList<MsgInfoBean>();
				}
				msgList.addAll(0, info);
			}
		}
		else{
			listView.setPullRefreshEnable(false);
		}
		if(UtilTool.isExtNull(msgList)){
			msgList = new ArrayList<MsgInfoBean>();
		}
		// A later page changed the same list object, so notifying is enough; otherwise a new
		// adapter is built and scrolled to the bottom.
		if(page != 0 && adapter != null){
			adapter.notifyDataSetChanged();
		}
		else{
			adapter = new MsgInfoAdapter(mContext, msgList);
			adapter.setInfo(userId, stockCode, stockName);
			listView.setAdapter(adapter);
			if (adapter.getCount() > 1) {
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	}

	/**
	 * doInBackground loads the whole conversation through the dao; onPostExecute merges it, stops
	 * the loading indicators and clears the unread count.
	 */
	private void initHttpData() {
		if (dao != null) {
			MFrameTask<List<MsgInfoBean>> task = new MFrameTask<List<MsgInfoBean>>();
			task.setTaskListener(new TaskListener<List<MsgInfoBean>>() {

				@Override
				public List<MsgInfoBean> doInBackground() {
					return dao.getMsgInfoList(userId,title,imgUrl);
				}

				@Override
				public void onPostExecute(List<MsgInfoBean> result) {
					loadEnd();
					initInfoData(result);
					onLoad();
					clearMsgNum();
				}
			});
		}
	}
	private void clearMsgNum(){
		OpeCount.getCount().setImNum(0);   
		//更新信息提醒个数
		OpeCount.getHandler().sendEmptyMessage(1004);
	}
	
	private void clearGuidMsg(){
		// commit writes the zeroed count synchronously before onCreate continues.
		SharedPreferences shareCount = getSharedPreferences(Preference.Pref_Count, 0);
		shareCount.edit()
		.putInt(Preference.Count_Msg_Guid, 0)
		.commit();
	}
	
	/**
	 * Creates the adapter on the first data; afterwards the adapter shares msgList, so a notify
	 * shows the merged rows.
	 */
	private void initInfoData(List<MsgInfoBean> result) {
		mergeList(result);
		if (UtilTool.isExtNull(msgList)) {
			msgList = new ArrayList<MsgInfoBean>();
		}
		if(adapter == null){
			adapter = new MsgInfoAdapter(mContext, msgList);
			adapter.setInfo(userId, stockCode, stockName);
			listView.setAdapter(adapter);
			if (adapter.getCount() > 1) {
				listView.setSelection(adapter.getCount() - 1);
			}
		}
		else{
			adapter.notifyDataSetChanged();	
		}
	}

	/**
	 * Appends only server messages whose ids are not already shown. Existing ids 3 and 12 give
	 * ",3,12,"; a new id 2 is searched as ",2,", which is absent, so it is added, while the
	 * bounding commas keep it from matching inside 12.
	 */
	private void mergeList(List<MsgInfoBean> result) {
		if (UtilTool.isExtNull(msgList)) {
			msgList = result;
		} else {
			if(!UtilTool.isExtNull(result)){
				List<MsgInfoBean> info = new ArrayList<MsgInfoBean>();
				// 以逗号分隔的已有消息id
				String ids = ",";
				for (MsgInfoBean oldBean : msgList) {
					ids += oldBean.getMsgId() + ",";
				}
				for (MsgInfoBean newBean : result) {
					if (!ids.contains("," + newBean.getMsgId() + ",")) {
						info.add(newBean);
					}
				}
				// New messages go to the end in the order the server returned them.
				msgList.addAll(info);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A header pull reads the next older local page; mHandler handles it as type_refresh.
		page++;
		initLocalData(false);
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results come from the pickers SendLetter started, so they are passed on only when that
		// bar is in use.
		if(canCommit && sendLetter != null){
			sendLetter.onActivityResult(requestCode, resultCode, data);
		}
	}
	private class Refresh implements SendLetter.RefreshListener
	{
		@Override
		public void refresh(MsgInfoBean msgInfo) {
			// Appends the message just sent, rebuilds the adapter over the list and scrolls to it
			// as the last row.
			if(msgInfo != null){
				if(UtilTool.isExtNull(msgList)){
					msgList = new ArrayList<MsgInfoBean>();
				}
				
				msgList.add(msgInfo);
				adapter = new MsgInfoAdapter(mContext, msgList);
				adapter.setInfo(userId, stockCode, stockName);
				listView.setAdapter(adapter);
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	    // Polling starts on resume and stops on pause, so no server requests repeat while the
	    // screen is hidden.
	    initTimer();
	}

	@Override
	protected void onPause(){
	    super.onPause();
	    closeTimer();
	}

	private void initTimer(){
	    // The first server refresh after resume comes 60 seconds later, not at once.
	    handler.postDelayed(runnable, 60 * 1000);// 每60s刷新一次
	}

	private void closeTimer(){
	    handler.removeCallbacks(runnable);
	}
	
	private Handler mHandler = new Handler() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<MsgInfoBean> result = (List<MsgInfoBean>)msg.obj;
			switch (msg.what) {
			// First load: with no local rows only the server is asked; otherwise local rows are
			// shown first and the server result is merged after.
			case type_first:
				if(UtilTool.isExtNull(result)){
					initHttpData();
				}
				else{
					initLocalMsgList(result);
					initHttpData();
					onLoad();
				}
				break;
			case type_refresh:	
				// Answers a header pull, so the list's loading state is ended before the older
				// rows are shown.
				loadEnd();
				initLocalMsgList(result);
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	
	private Handler handler = new Handler();
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run(){
            initHttpData();//请求网络数据
            // Reposts itself, so it repeats every 60 seconds until closeTimer removes the pending
            // post.
            handler.postDelayed(this, 60 * 1000);// 每60s刷新一次
        }
    };
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
            if("com.action.ACTION_LOGIN".equals(action)){
            	if(sendLetter != null){
            		sendLetter.viewVisibility();
            	}
            }
    	}
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through toBack so the result intent is set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			toBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void toBack(View view) {
		try {
			// A result is set only when messages exist; any exception along the nested getters
			// skips the result, but finish still runs.
			if(!UtilTool.isExtNull(msgList)){
				Intent i = new Intent(mContext, getIntent().getClass());
				int index = msgList.size() - 1;
				MsgInfoBean info = msgList.get(index);
				i.putExtra("userId", info.getUserId());
				i.putExtra("intro", info.getMsgInfo().getPayloadInfo().getBody().getText());
				setResult(RESULT_OK, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	/**
	 * 统计
	 */
	@Override
	protected void onAppStart() {
		// Reports the screen-start statistic tagged with the peer's userId.
		Map<String, Object> map = new HashMap<String, Object>();
		Log.w("ffffffffffffffffffffffffff", "ffffffffffffffffffffffffffffffffffff" + userId);
		map.put("UserId", userId);
		QnStatAgent.onEvent(mContext, "MsgInfoActivity",map );
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
