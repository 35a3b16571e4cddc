/*
 * Shows one topic's posts in a pull-to-refresh list. onCreate reads the topic from the intent and
 * issues two requests: topic info and chat-room info. The topic-info callback sets IsSpecial. That
 * flag picks which of two list views is used, which header is added, and whether posts are fetched
 * by topic name or by the ids from the topic info. Pages of posts collect in newList, which the
 * adapters, item clicks and returned results all share. imgGif runs in both callbacks because the
 * animated chat button needs isOpen and IsSpecial, and each callback sets only one of them.
 */
package com.daldafen.stock.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.HotTopicAdapter;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.ChatRoomDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.TalkStockDao;
import com.daldafen.stock.dao.impl.ChatRoomImpl;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.dao.impl.TalkStockImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.msg.ChatRoomActivity;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotTopicActivity extends ActivityQN implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private XListView listView;
	private PageListAdapter pageAdapter;
	private HotTopicAdapter adapter;
	/**
	 * Zero-based page index sent with each post request; 0 makes the result replace newList,
	 * higher values append to it.
	 */
	private int page = 0;
	/**
	 * Page size for every request, also given to the list view through setCountSize.
	 */
	private int pageCount = 10;
	private List<WeiboInfoBean> newList;
	private TalkStockDao dao;
	private PageDao pDao;
	private String topic;
	/**
	 * Post ids taken from the topic info; only the special-topic request uses them.
	 */
	private String[] ids;
	/**
	 * Stays false when topic info comes back null, so the plain list and fetch path are then used.
	 */
	private boolean IsSpecial = false;
	private HotTopicView hotTopic;
	private HotTopicRecom topicInfo;
	private Button btnClick;
	private boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_topic_activity);

		topic = getIntent().getStringExtra("topic");
		pDao = new PageImpl(mContext);
		dao = new TalkStockImpl(mContext);
		initNetwork();
		// Looked up before the requests start so the chat-room callback can set the participant
		// count on it.
		btnClick = (Button)findViewById(R.id.btn_click);
		initData();

	}
	
	/**
	 * Uses one of the two list views in the layout and hides the other; every later list call goes
	 * through listView, so this must run before headers are added or data is bound.
	 */
	private void initView(boolean IsSpecial) {
		if(!IsSpecial){
			listView = (XListView) findViewById(R.id.lv_hotpic_view);
			findViewById(R.id.lv_hotpic_remom).setVisibility(View.GONE);
		}else{
			listView = (XListView) findViewById(R.id.lv_hotpic_remom);
			findViewById(R.id.lv_hotpic_view).setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setCountSize(pageCount);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}
	
	private void initData() {
		initTopicInfo();
		initChatRoomInfo();
		
	}
	/**
	 * Everything about the list, from view choice to header to post loading, is driven from this
	 * callback through setTalkStock; if dao is null nothing loads.
	 */
	private void initTopicInfo() {
		if(dao != null){
			dao.getTopicInfo(topic, new ResultListener<HotTopicBean>() {
				@Override
				public void onSucc(HotTopicBean result) {
					setTalkStock(result);
				}
			});
		}
		
	}
	/**
	 * Row callbacks handed to both adapters; refreshData indexes newList with the adapter's row
	 * position, and toWeiboInfo opens the detail screen with request code 11.
	 */
	private class RefreshData implements WeiboRefreshListener{

		public RefreshData(){
			
		}
		@Override
		public void refreshData(int position) {
			if(pDao != null && !UtilTool.isExtNull(newList)){
				pDao.updateWeiboInfo("1", newList.get(position));
			}
			
		}

		@Override
		public void toWeiboInfo(WeiboInfoBean weiboInfo, int position) {
			Intent i = new Intent(mContext,PageWeiboInfoActivity.class);
			i.putExtra("Type", "1");
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo",weiboInfo);
			i.putExtra("CommentId", 0);
			i.putExtra("content", "");
			i.putExtra("isShow", true);
			((Activity)mContext).startActivityForResult(i, 11);
		}

		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position,
				WeiboComBean commBean) {
			
		}
		
	}
	/**
	 * This local dao shadows the TalkStockDao field.
	 */
	private void initChatRoomInfo() {
		ChatRoomDao dao = new ChatRoomImpl(mContext);
		dao.getCharRoomInfo(topic, User.getUserId(), new ResultListener<ChatRoomBean>() {
			@Override
			public void onSucc(ChatRoomBean result) {
				// Stored even when null, so toChatRoom and onEvent can tell whether room details
				// are known.
				room = result;
				if(result!=null){
					isOpen = result.getIsOpen()>0;
					int count = result.getChatOnlineCount();
					if(btnClick != null){
						btnClick.setText(count+"人参与讨论>>");
					}
				}
				imgGif();
			}
		});
	}
	private ChatRoomBean room;
	/**
	 * A null result still shows the plain list view and calls loadEnd, but no posts are requested.
	 */
	private void setTalkStock(HotTopicBean result){
		if(result == null){
			initView(IsSpecial);
			loadEnd(result, false);
		}else{
			IsSpecial = result.getIsSpecial()>0;
			// Read before initView because the same ids feed the post request below;
			// getTopicIntroModel is assumed non-null here.
			ids = result.getTopicIntroModel().getTwitters();
			initView(IsSpecial);
			if(!IsSpecial){
				addHotTopicView(result.getTopicIntroModel().getTitle());
			}else{
				addHotTopicRecom(result);
			}
			imgGif();
			initTopicData(IsSpecial,ids);
		}
	}
	private void addHotTopicView(String topicTitle){
		hotTopic = new HotTopicView(mContext);
		hotTopic.setInfo(topicTitle);
		hotTopic.showData();
		// The last argument marks the header as not selectable, so it does not react like a post
		// row.
		listView.addHeaderView(hotTopic,null,false);
	}
	private void addHotTopicRecom(HotTopicBean result){
		topicInfo = new HotTopicRecom(mContext);
		topicInfo.setInfo(result);
		topicInfo.setData();
		listView.addHeaderView(topicInfo,null,false);
	}
	/**
	 * The parameters shadow the fields of the same names; onRefresh and onLoadMore pass the fields
	 * in.
	 */
	private void initTopicData(boolean IsSpecial,String[] ids) {
		if(dao != null){
			if(!IsSpecial){
				dao.getTopicWeiboList(topic, page, pageCount, new ResultListener<List<WeiboInfoBean>>() {
					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						loadEnd(result,UtilTool.isExtNull(result));
						initWeiBoList(result);
						onLoad();
					}
				});
			}else{
				dao.getTopicWeiboByIds(ids, page, pageCount, User.getUserId(), new ResultListener<List<WeiboInfoBean>>() {
					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						loadEnd(result,UtilTool.isExtNull(result));
						initHoticList(result);
						onLoad();
					}
				});
			}

		}
	}

	

	/**
	 * Keeps the date label (first 10 characters of the publish time) only on the first post of
	 * each run with the same date and blanks it on the rest. For example, three posts on day A
	 * then one on day B get labels A, "", "", B.
	 */
	private void setTime(List<WeiboInfoBean> result){
		String str = "";
		if(!UtilTool.isExtNull(result)){
			for(int i = 0; i< result.size(); i++){
				String stringDate = UtilTool.substring(result.get(i).getPropertyInfo().getPublishTimeStr(),0,10);
				result.get(i).getPropertyInfo().setUpdateTimeStr(stringDate);
				if (str.equals(stringDate)) {
					result.get(i).getPropertyInfo().setUpdateTimeStr("");
				}
				str = stringDate;
			}
		}
	}
	/**
	 * On a non-empty page, page 0 makes newList the result list itself and later pages append to
	 * it. An empty but non-null page turns off load-more, while null leaves it on. The adapter is
	 * rebuilt on page 0 so a refresh replaces what is shown.
	 */
	private void initWeiBoList(	List<WeiboInfoBean> info) {
	
		if (!UtilTool.isExtNull(info)) {
			if (UtilTool.isExtNull(newList)) {
				newList = new ArrayList<WeiboInfoBean>();
			}
			if(page == 0){
				newList = info;
			}else{
				newList.addAll(info);
			}
		} else {
			if(info != null){
				listView.setPullLoadEnable(false);
			}
		}
		if (UtilTool.isExtNull(newList)) {
			newList = new ArrayList<WeiboInfoBean>();
		}
		if (page == 0 || pageAdapter == null) {
			pageAdapter = new PageListAdapter(mContext, newList);
			pageAdapter.setWeiboRefreshListener(new RefreshData());
			listView.setAdapter(pageAdapter);
		} else {
			pageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same accumulation as initWeiBoList, but it also runs setTime and binds HotTopicAdapter for
	 * special topics.
	 */
	private void initHoticList(	List<WeiboInfoBean> info) {
		if (!UtilTool.isExtNull(info)) {
			if (UtilTool.isExtNull(newList)) {
				newList = new ArrayList<WeiboInfoBean>();
			}
			if(page == 0){
				newList = info;
			}else{
				newList.addAll(info);
			}
		} else {
			if(info != null){
				listView.setPullLoadEnable(false);
			}
		}
		// Run over the whole accumulated list, so a run of same-date posts that spans two pages
		// still shows one date label.
		setTime(newList);
		if (UtilTool.isExtNull(newList)) {
			newList = new ArrayList<WeiboInfoBean>();
		}
		if (page == 0 || adapter == null) {
			adapter = new HotTopicAdapter(mContext, newList);
			adapter.setWeiboRefreshListener(new RefreshData());
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRefresh() {
		page = 0;
		// Turns load-more back on, since an earlier empty page may have switched it off.
		listView.setPullLoadEnable(true);
		initTopicData(IsSpecial,ids);
	}

	@Override
	public void onLoadMore() {
		page++;
		initTopicData(IsSpecial,ids);

	}

	/**
	 * Stops both indicators, because the same callback ends refreshes and load-mores.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the first two rows are list headers
		if(position <= newList.size() + 1 && position > 1){
			// Converts the row position to a newList index past the two header rows: position 2
			// gives index 0, and position newList.size()+1 gives the last post.
			Intent i = new Intent(mContext,PageWeiboInfoActivity.class);
			i.putExtra("Position", position - 2);
			i.putExtra("WeiboInfo",newList.get(position - 2));
			startActivityForResult(i,10);
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 comes from item clicks and returns the edited post with its index; code 1
		// triggers a full pull-refresh.
		if(resultCode == RESULT_OK){
			if(requestCode == 10 && data != null){
				refreshData((WeiboInfoBean)data.getSerializableExtra("WeiboInfo"),data.getIntExtra("Position",-1));
			}else if(requestCode == 1){
				listView.refresh();
			}
		}
	}
	/**
	 * Only one of the two adapters is in use, so each is notified when it exists.
	 */
	private void refreshData(WeiboInfoBean info,int position){
		if(pDao != null){
			pDao.updateList(info, position, newList);
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(pageAdapter != null){
				pageAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
    protected void onNetworkRefresh() {
		// Reruns both requests from the first page after the network returns.
		page  = 0;
		initData();
	}

	/**
	 * Shows the button and starts the frame animation only when the room is open and the topic is
	 * special.
	 */
	private void imgGif(){
		if(isOpen && IsSpecial){
			btnClick.setVisibility(View.VISIBLE);
			ImageView imgGifView = (ImageView)findViewById(R.id.img_gif_view);
			imgGifView.setVisibility(View.VISIBLE);
			imgGifView.setBackgroundResource(R.anim.gif_animation);
			AnimationDrawable aniDraw=(AnimationDrawable)imgGifView.getBackground();
			aniDraw.start();  
		}
	}



	/**
	 * Opens the chat room. Without room details, the topic serves as both code and name, and no
	 * roomId is sent.
	 */
	public void toChatRoom(View view) {
		Intent i = new Intent();
		i.setClass(mContext, ChatRoomActivity.class);
		if(room!=null){
			i.putExtra("stockCode", room.getStockCode());
			i.putExtra("stockName", room.getTitle());
			i.putExtra("roomId", room.getRoomId());
		}else{
			i.putExtra("stockCode", topic);
			i.putExtra("stockName", topic);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		onEvent();
	}
	/**
	 * Logged only when room details are known, since the event carries the room id.
	 */
	private void onEvent(){
		if(room != null){
			QnStatAgent.onEvent(mContext, "click_topic_talk", room.getRoomId());
		}
	}
}
