/*
 * Shows a paged list of posts: the current user's favorites, or, when the intent's type is 1, the
 * posts issued by the user in the userId extra. onCreate reads the extras and calls startTask.
 * doInBackground then queries the DAO from the shared start offset, and onPostExecute merges the
 * page into newList. That one list is read and changed by the adapter, the click handler,
 * onActivityResult and the Handler. The newUpAndDown flag, set by the pull listeners, decides
 * whether a page is appended or replaces the list.
 */
package com.daldafen.stock.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收藏
 */
public class PageFavorite extends ActivityQNX{
	
	private XListView newListView;
	private List<WeiboInfoBean> newList;
	private PageListAdapter newAdapter;

	private TextView toast;

	//上拉下拉标识
	private String newUpAndDown;
	private PageDao cDao;
	/**
	 * Page size, and also the threshold in onPostExecute below which load-more is switched off.
	 */
	private int pageCount = 10;
	private int start = 0;
	private int type;
	private long userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_favorite);
		cDao = new PageImpl(mContext);

		type = getIntent().getIntExtra("type", 0);
		userId = getIntent().getLongExtra("userId", 0);

		newList  = new ArrayList<WeiboInfoBean>();
		
		initView();
		
		startTask();
	}

	public void initView(){
		
		// With type 1 the first request starts at offset 0, like the favorites list.
		// A pull refresh resets start to 0.
		if(1 == type){
			start = 0;
			TextView txt = (TextView) findViewById(R.id.txt_head);
			txt.setText("全部动态");
		}
		newListView = (XListView) findViewById(R.id.page_favor_newlist);
		newListView.setPullRefreshEnable(true);
		newListView.setPullLoadEnable(true);
		newListView.setCountSize(10);

		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and every other position is shifted down by one, so the
				// row at position 1 opens newList index 0. That same index goes out as the
				// Position extra and comes back in onActivityResult.
				if(position<=newList.size() && position>0){
					Intent intent = new Intent(mContext,PageWeiboInfoActivity.class);
					if(type == 0){
						intent.putExtra("Type", "4");
					}else{
						intent.putExtra("Type", "6");
					}
					intent.putExtra("Position", position - 1);
					intent.putExtra("WeiboInfo", (Serializable)newList.get(position - 1));
					startActivityForResult(intent, 0);
				}
			}
		});
		newListView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				start = 0;
				newListView.setPullLoadEnable(true);
				// Clearing the flag makes onPostExecute take the replace branch; the first load
				// also runs with the flag null.
				newUpAndDown = null;
				startTask();
			}
			@Override
			public void onLoadMore() {
				newUpAndDown = "Down";
				startTask();
			}
		});
		
		toast = (TextView) findViewById(R.id.toast);
	}

	@Override
	public String GetInterfaceInfo() {
		return null;
	}

	@Override
	protected Object doInBackground() {
		// Load-more continues from the number of items already held. For example, 20 loaded items
		// give start 20 and a request for items 20 to 29. When isExtNull holds for newList, start
		// keeps its previous value.
		if("Down".equals(newUpAndDown) && !UtilTool.isExtNull(newList)){
			start = newList.size();
		}
		List<WeiboInfoBean> result;
		//type为1时获取个人发布列表，否则获取自己的收藏
		if(type != 1){
			result = cDao.getFavoriteWeiboFromWeb(User.getUserId(), start, pageCount);
		}else{
			result = cDao.getPersonIssueList(userId, start, pageCount);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		List<WeiboInfoBean> list = (List<WeiboInfoBean>) result;

		if("Down".equals(newUpAndDown)){
			if(null != list && !list.isEmpty()){
				// A short page ends paging: 7 items against pageCount 10 disables pull-load. A
				// null result leaves pull-load enabled so the user can try again.
				if(list.size() < pageCount){
					newListView.setPullLoadEnable(false);
				}
				newList.addAll(list);
			}else if(null != list && list.isEmpty()){
				newListView.setPullLoadEnable(false);
			}
			
			if(newAdapter != null){
				newAdapter.notifyDataSetChanged();
			}else{
				newAdapter = new PageListAdapter(mContext,newList);
				newListView.setAdapter(newAdapter);
			}
			newListView.stopLoadMore();
		}else{
			loadEnd();
			// When isExtNull holds for the fetched page, the items already shown are kept rather
			// than cleared.
			if(!UtilTool.isExtNull(list)){
				newList.clear();
				newList.addAll(list);
			}

			newAdapter = new PageListAdapter(mContext,newList);
			newListView.setAdapter(newAdapter);
			newListView.stopRefresh();
			newListView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		}
		
	}

	@SuppressWarnings("unused")
	private void showToast(int count){
		String string;
		if(count == 0){
			string = "没有新的消息";
		}else{
			string = "您有" + count + "条新的消息";
		}
		toast.setText(string);
		toast.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(4, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK && data!=null){
			WeiboInfoBean weiboInfoBean = (WeiboInfoBean)data.getSerializableExtra("WeiboInfo");
			if(weiboInfoBean != null){
				if(0 == type){
					//详情页返回时已不再收藏，将twitterStatus置为1执行删除动作
					if(!weiboInfoBean.getPropertyInfoForMobile().isFavorite()){
						weiboInfoBean.getPropertyInfo().setTwitterStatus(1);
					}
				}
			}
			// The returned post, its Position extra (defaulting to -1) and newList all go to the
			// DAO, and the adapter is then refreshed.
			cDao.updateList(weiboInfoBean, data.getIntExtra("Position", -1), newList);
			if(newAdapter != null){
				newAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Message 4 hides the toast two seconds after showToast. Messages 101 and 0 carry a newList
	 * index in arg1, and 101 reuses the same "4"/"6" code as the Type extra.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4://隐藏提示
				toast.setVisibility(View.GONE);
				break;
			case 101://更新微博信息
				if(type == 0){
					cDao.updateWeiboInfo("4", newList.get(msg.arg1));
				}else{
					cDao.updateWeiboInfo("6", newList.get(msg.arg1));
				}
				break;
			case 0://删除
				int position = msg.arg1;
				newList.remove(position);
				if(newAdapter != null){
					newAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
}
