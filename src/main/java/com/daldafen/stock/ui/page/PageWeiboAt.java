/*
 * Lets the user pick someone to mention, or, when opened with the FromVoice extra, just browse
 * their special-attention users. The list shows up to ten recent contacts first, then one section
 * per initial letter. onCreate builds the views, reads the recent contacts from SharedPreferences
 * unless in voice mode, and starts a background load. The load reads the local store first and
 * falls back to the server when that is empty; showData then builds the section offsets that the
 * letter bar scrolls to. After the first showData, search text is matched against the store, and a
 * tapped row is returned as "@nickname " and saved as the newest recent contact.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.adapter.PageAtAdapter;
import com.daldafen.stock.adapter.SpecialAttentionAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.AtFriendsBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.Trans2PinYin;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.LetterIndexBar;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageWeiboAt extends ActivityQNX implements TextWatcher {
	
	private TextView head, empty;
	private EditText name;
	private List<AtFriendsBean> list = new ArrayList<AtFriendsBean>();
	private ListView listView;
	private PageAtAdapter ad, searchAd;
	private SpecialAttentionAdapter specialAd;
	private PageDao dao;
	private LetterIndexBar index;
	/**
	 * Slot 0 is the recent-contacts section, slots 1 to 26 are A to Z, and slot 27 collects names
	 * whose pinyin starts with no letter; letterSize must equal this array's length.
	 */
	private String[] letters = {"*","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	private static int letterSize = 28;
	/**
	 * Holds the list position of each section's first row; 0 means the section is empty, except at
	 * startIndex, which the bar handles by scrolling to the top.
	 */
	private int[] letterIndex = new int[letterSize];
	private Object[] subList = new Object[letterSize];
	private int startIndex = -1; //在左侧标签索引条中显示的最小起始位置（即索引从哪个字母开始有值）
	private boolean fromLocal = true; //数据来源：初始为数据库，点击刷新后为服务器
	/**
	 * Set to true only when showData finishes, so refresh and search do nothing while a load is
	 * still running.
	 */
	private boolean fresh = false;
	private boolean fromFreshBtn = false;
	/**
	 * Records whether the current search text has matched at least once. While it is true, a later
	 * miss leaves the previous matches on screen.
	 */
	private boolean hasResult = false;
	private List<AtFriendsBean> specialList = new ArrayList<AtFriendsBean>();
	private boolean isVoice;
	private List<AtFriendsBean> latestList;
	private SharedPreferences share;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_weibo_at);
		dao = new PageImpl(mContext);
		share = getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE);
		isVoice = getIntent().getBooleanExtra("FromVoice", false);
		initView();
		if(isVoice)
			head.setText("特别关注");
		else
			initData();

		// Runs in both modes, so the recent contacts must already be in latestList when the result
		// reaches showData.
		getAllAttention();
	}

	public void initView(){
		head = (TextView)findViewById(R.id.weibo_at_head);
		
		name = (EditText)findViewById(R.id.weibo_at_searchedit);
		name.addTextChangedListener(this);
		name.requestFocus();
		
		empty = (TextView)findViewById(R.id.weibo_at_empty);
		
		listView = (ListView)findViewById(R.id.weibo_at_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(!isVoice){
					AtFriendsBean user = (AtFriendsBean) listView.getAdapter().getItem(arg2);
					itemClick(user);
				}
			}
		});
		
		index = (LetterIndexBar)findViewById(R.id.weibo_at_letterindexbar);
		index.setIndexLetter(letters);
		index.setIndexChangeListener(new LetterIndexBar.IndexChangeListener() {
			@Override
			public void onIndexChanged(int paramInt) {
				// Letters above the first filled section scroll only if they have rows. For
				// example, with 3 recent contacts and 5 A names, B's offset is 8.
				if (paramInt > startIndex) {
					if (letterIndex[paramInt] > 0) {
						listView.setSelection(letterIndex[paramInt]);
					}
				} else if (paramInt == startIndex) {
					listView.setSelection(0);
				}

			}
		});
	}
	
	public void initData(){
		// Entries look like "uid;0;nickName;userVerify;imageUrl," with the newest last. split
		// drops the trailing empty piece, so an empty preference leaves one empty name.
		String contacts = share.getString("Local_Contacts_" + User.getUserId(), "");
		String[] names = contacts.split(",");
		int size = names.length;
		if(size > 0 && names[0].length() > 0){
			if(size > 10)
				size = 10;
			latestList = new ArrayList<AtFriendsBean>();
			for(int i = 0; i < size; i++){
				AtFriendsBean user = new AtFriendsBean();
				// Reads from the end so that the newest contact comes first; with 12 stored
				// entries this takes indexes 11 down to 2.
				String[] userinfo = names[names.length-i-1].split(";");
				user.getUserInfo().setUserId(Long.parseLong(userinfo[0]));
				user.getUserInfo().setNickName(userinfo[2]);
				user.getUserInfo().setUserVerify(Integer.parseInt(userinfo[3]));
				user.getUserInfo().setImageUrl(userinfo[4]);
				latestList.add(user);
			}
			// Removes names.length - 10 leading entries, one comma at a time, so the preference
			// keeps only the ten newest.
			if(names.length > 10){
				for(int i = names.length - 10; i != 0; i--){
					int index = contacts.indexOf(",");
					contacts = UtilTool.substring(contacts, index + 1);
				}
				share.edit().putString("Local_Contacts_" + User.getUserId(), contacts).commit();
			}
		}
	}
	
	public void toFresh(View v){
		// A refresh is accepted only after a load has finished. It then forces a server fetch, and
		// a failed refresh keeps the current list instead of showing the empty message.
		if(fresh){
			fresh = false;
			fromFreshBtn = true;
			fromLocal = false;
			super.loadStart();
			startTask();
		}
	}
	
	@Override
	public String GetInterfaceInfo(){
		return null;
	}
	
	@Override
	protected Object doInBackground(){
		// Asks for at most 500 users. An empty local result triggers a second request to the
		// server, and fromLocal stays false afterwards, which tells showData to group the data
		// itself.
		List<AtFriendsBean> _list = dao.getAllAttentionList(User.getUserId(), 500, fromLocal);
		if(fromLocal && UtilTool.isExtNull(_list)){
			fromLocal = false;
			_list = dao.getAllAttentionList(User.getUserId(), 500, fromLocal);
		}
		return _list;
	}
	
	@Override
	protected void onPostExecute(Object result){
		showData((List<AtFriendsBean>) result);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			showData((List<AtFriendsBean>) msg.obj);
    	}
	}; 
	
	//获取全量特别关注数据
	private void getAllAttention(){
	    // Does the same local-then-server fetch as doInBackground on a separate thread. The
	    // handler then posts the result to showData on the main thread.
	    new Thread() {
	        public void run() {
	        	List<AtFriendsBean> _list = dao.getAllAttentionList(User.getUserId(), 500, fromLocal);
	        	if(fromLocal && UtilTool.isExtNull(_list)){
	    			fromLocal = false;
	    			_list = dao.getAllAttentionList(User.getUserId(), 500, fromLocal);
	    		}
	            Message msg = new Message();
	            msg.obj = _list;
	            handler.sendMessage(msg);
	        }
	    }.start();
	}
	
	private void showData(List<AtFriendsBean> info){
		if (info != null) {
			name.setText("");
			// Rebuilds every section structure from scratch, so repeated loads never stack
			// offsets.
			letterIndex = new int[letterSize];
			subList = new Object[letterSize];
			startIndex = -1;
			list.clear();
			empty.setVisibility(View.GONE);
			//处理最近联系人
			int size = 0;
			if(!isVoice){
				if (latestList != null && !latestList.isEmpty()) {
					size = latestList.size();
					// The first recent contact carries the section size and title, which marks it
					// as the header of the recent-contacts section.
					latestList.get(0).setTotalCount(size);
					latestList.get(0).setIntroduce("最近联系人");// 作标签用来标识第一个位置
					letterIndex[0] = 0;
					startIndex = 0;
				}
			}
			//处理特别关注
			if(fromLocal)
				list.addAll(info);
			// Local data is taken in stored order with its header rows already in place. Server
			// data is bucketed and sorted here, and both paths offset positions by the number of
			// recent contacts.
			if(fromLocal)
				handleLocalList(info, size);
			else
				handleWebList(info, size);
			
			// The recent contacts go in front only after the offsets are computed, which is why
			// those offsets start at size and not at 0.
			if(!isVoice && startIndex == 0)
				list.addAll(0, latestList);
			if(isVoice){
				specialList.clear();
				specialList.addAll(list);
				specialAd = new SpecialAttentionAdapter(mContext, specialList);
				listView.setAdapter(specialAd);
			}else{
				index.setVisibility(View.VISIBLE);
				ad = new PageAtAdapter(mContext, list);
				listView.setAdapter(ad);
			}
			if(list.isEmpty())
				noFriend();
		} else {
			// 获取信息失败
			if(!fromFreshBtn)
				noFriend();
		}
		// Set even when the load fails, so a refresh and searching stay possible afterwards.
		fresh = true;
		super.loadEnd();
	}
	
	private void noFriend(){
		index.setVisibility(View.GONE);
		// 没有好友信息显示
		empty.setVisibility(View.VISIBLE);
		empty.setText("没有好友，请关注一些吧!");
	}
	
	public void itemClick(AtFriendsBean user){
		// Hands the mention text back to the caller and records the choice before the activity
		// closes.
		Intent i = new Intent(mContext, getIntent().getClass());
		i.putExtra("name", "@" + user.getUserInfo().getNickName() + " ");
		setResult(RESULT_OK, i);
		saveChoice(user);
		finish();
	}
	
	public void saveChoice(AtFriendsBean user){
		// Contacts without an image URL are never remembered.
		if((user.getUserInfo().getImageUrl() == null || user.getUserInfo().getImageUrl().length() == 0))
			return;
		String contacts = share.getString("Local_Contacts_" + User.getUserId(), "");
		//uid;0;nickName;userVerify;imageUrl
		String userInfo = user.getUserInfo().getUserId() + ";" + 0 + ";" + 
						user.getUserInfo().getNickName() + ";" + user.getUserInfo().getUserVerify() + ";" +
						user.getUserInfo().getImageUrl();
		// The leading comma makes ",5;" match only uid 5, never uid 15. With
		// "5;0;a;0;u,7;0;b;0;v,", choosing uid 5 gives index 0 and index2 9, which leaves
		// "7;0;b;0;v,", and uid 5 is then appended as the newest.
		if(("," + contacts).contains("," + user.getUserInfo().getUserId() + ";")){
			int index = ("," + contacts).indexOf("," + user.getUserInfo().getUserId() + ";");
			int index2 = contacts.indexOf(",", index);
			contacts = UtilTool.substring(contacts, 0, index) + UtilTool.substring(contacts, index2 + 1);
		}
		contacts = contacts + userInfo + ",";//每两个用户之间用逗号隔开，每个用户信息内用分号隔开
		share.edit().putString("Local_Contacts_" + User.getUserId(), contacts).commit();
	}
	
	/**
	 * Expects info in section order, where each section's first row has a positive total count and
	 * a letter title, as handleWebList sets them. Each matched letter records the running offset
	 * and then advances it by that count.
	 */
	public void handleLocalList(List<AtFriendsBean> info, int size){
		int _size = info.size();
		for (int i = 0; i < _size; i++) {
			if (info.get(i).getTotalCount() > 0) {
				for (int j = 1; j < letterSize; j++) {
					if (info.get(i).getIntroduce().equals(letters[j])) {
						letterIndex[j] = size;
						size = size + info.get(i).getTotalCount();
						if (startIndex < 0)
							startIndex = j;
					}
				}
			}
		}
	}
	
	//处理从服务器获取的全量特别关注数据
	@SuppressWarnings("unchecked")
	public void handleWebList(List<AtFriendsBean> info, int size){
		int _size = info.size();
		String pinyin;
		for(int i = 0; i < _size; i++){
			pinyin = Trans2PinYin.trans2PinYin(info.get(i).getUserInfo().getNickName());
			info.get(i).setPinyin(pinyin);
			boolean isIn = false;
			// Tries A to Z against the lower- or upper-case pinyin start; anything that matches no
			// letter falls to the last bucket.
			for(int j = 1; j < letterSize - 1; j++){ //不含最后一位
				if(pinyin.startsWith(letters[j].toLowerCase()) || pinyin.startsWith(letters[j])){
					if(subList[j] == null)
						subList[j] = new ArrayList<AtFriendsBean>();
					((List<AtFriendsBean>)subList[j]).add(info.get(i));
					isIn = true;
					break;
				}
			}
			if(!isIn){ //不以字母开头
				if(subList[letterSize - 1] == null) //取最后一位
					subList[letterSize - 1] = new ArrayList<AtFriendsBean>();
				((List<AtFriendsBean>)subList[letterSize - 1]).add(info.get(i));
			}
		}
		
		// Each non-empty bucket is sorted by pinyin, and its first row becomes the header. For
		// example, with 2 recent contacts, buckets of 4 A and 3 C rows get offsets 2 and 6.
		for(int i = 1; i < letterSize; i++){
			if(subList[i] != null){
				int temp = ((List<AtFriendsBean>)subList[i]).size();
				if(temp != 1)
					Collections.sort(((List<AtFriendsBean>)subList[i]), comparator);
				((List<AtFriendsBean>)subList[i]).get(0).setTotalCount(temp);
				((List<AtFriendsBean>)subList[i]).get(0).setIntroduce(letters[i]);
				letterIndex[i] = size;
				size = size + temp;
				list.addAll((List<AtFriendsBean>)subList[i]);
				if (startIndex < 0)
					startIndex = i;
			}
		}
		// Stores the grouped list with its header markers. Recent contacts are not in list yet at
		// this point.
		dao.insertAllAttention(list);
	}
	
	Comparator<AtFriendsBean> comparator = new Comparator<AtFriendsBean>() {
		public int compare(AtFriendsBean s1, AtFriendsBean s2) {
			return s1.getPinyin().compareTo(s2.getPinyin());
		}
	};

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Typing before the first load finishes is ignored.
		if(!fresh)
			return;
		if(isVoice){
			if(UtilTool.isNull(arg0.toString())){
				hasResult = false;
				if(list.isEmpty())
					noFriend();
				else{
					empty.setVisibility(View.GONE);
					specialList.clear();
					specialList.addAll(list);
					if(specialAd != null)
						specialAd.notifyDataSetChanged();
					listView.setAdapter(specialAd);
				}
			}else{
				// Returns at most 20 matches. This local variable hides the field list.
				List<AtFriendsBean> list = dao.getAllAttentionListByLike(arg0.toString(), 20);
				if(list != null && !list.isEmpty()){
					hasResult = true;
					empty.setVisibility(View.GONE);
					specialList.clear();
					specialList.addAll(list);
					if(specialAd != null)
						specialAd.notifyDataSetChanged();
				}else if(!hasResult){
					// Only clears the results and shows the no-match text if nothing has matched
					// since the field was last empty.
					specialList.clear();
					if(specialAd != null)
						specialAd.notifyDataSetChanged();
					empty.setVisibility(View.VISIBLE);
					empty.setText("没有匹配结果");
				}
			}
		}else{
			if(UtilTool.isNull(arg0.toString())){
				hasResult = false;
				if(list.isEmpty())
					noFriend();
				else{
					empty.setVisibility(View.GONE);
					listView.setAdapter(ad);
					index.setVisibility(View.VISIBLE);
				}
			}else{
				List<AtFriendsBean> list = dao.getAllAttentionListByLike(arg0.toString(), 20);
				if(list != null && !list.isEmpty()){
					hasResult = true;
					empty.setVisibility(View.GONE);
					// Marks the first match as a one-row header titled as local search results.
					list.get(0).setTotalCount(1);
					list.get(0).setIntroduce("本地搜索结果");
					searchAd = new PageAtAdapter(mContext, list);
					listView.setAdapter(searchAd);
				}else if(!hasResult){
					listView.setAdapter(new PageAtAdapter(mContext, new ArrayList<AtFriendsBean>()));
					empty.setVisibility(View.VISIBLE);
					empty.setText("没有匹配结果");
				}
				// The letter bar is hidden during any search, because the section offsets do not
				// apply to search results.
				index.setVisibility(View.GONE);
			}
		}
	}
}
