/*
 * Searches stocks, discussion posts or users, chosen by the "searchType" intent extra (default
 * "stock"), and shows the matches in one of three lists. search() is reached from a keyword passed
 * in the intent, a history entry delivered to historyHandler, the search button, or, in stock mode
 * only, every edit of the input field. It resets the page counters and shows the list for the
 * current type. Stock matches come straight from SearchDao; posts and users come from an
 * MFrameTask whose onPostExecute replaces or extends the shared list fields, depending on
 * pageWeobo and pageUser.
 */
package com.daldafen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.ContactsAdapter;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.adapter.StockAdapter;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.SearchDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.dao.impl.SearchImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.search.HotManager;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 股票、讨论、用户搜索
 */
public class SearchManager extends ActivitySearch implements TextWatcher {
	/**
	 * dao runs the searches and stores history; cDao only writes back post data from the post
	 * list's refresh callback.
	 */
	private SearchDao dao;
	private PageDao cDao;

	private TextView noData;
	/**
	 * Last searched text; the load-more callbacks pass it again so later pages match the same
	 * query.
	 */
	private String keyword;

	private HotManager hotManager;// 搜索记录管理

	private LinearLayout marketHead;
	private ListView stockListView;
	private XListView msgListView;
	private XListView userListView;

	private StockAdapter mAdapter;
	private PageListAdapter pAdapter;
	private ContactsAdapter eAdapter;
	private List<PersonBean> personList;

	private List<WeiboInfoBean> weiboList;
	private List<StockInfoBean> stockInfos;
	private ImageView imgSerch, imgClear;
	/**
	 * Zero-based page numbers; search() resets both to 0, and onLoadMore increments one before
	 * fetching, so page 0 replaces a list and any later page appends to it.
	 */
	private int pageUser = 0, pageWeobo = 0;
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_manager);
		dao = new SearchImpl(mContext);
		cDao = new PageImpl(mContext);

		// searchType has to be known before initView, which picks the input hint from it, and
		// before hotManager.setType.
		searchType = getIntent().getStringExtra("searchType");
		if (UtilTool.isNull(searchType)) {
			searchType = "stock";
		}
		keyword = getIntent().getStringExtra("keyword");

		super.initSearch();
		initView();

		hotManager = (HotManager) findViewById(R.id.HotManager);
		hotManager.setHandler(historyHandler);
		hotManager.setType(searchType);
		hotManager.showData(mContext);

		// setText fires onTextChanged, so in stock mode the keyword is searched a second time by
		// the watcher.
		if (!UtilTool.isNull(keyword)) {
			search(keyword);
			myContent.setText(keyword);
		}
	}

	@Override
	protected void onViewClick(String type) {
		hotManager.setVisibility(View.VISIBLE);
		hotManager.showData(type);
	}

	/** 初始界面设置 */
	private void initView() {
		myContent = (EditText) findViewById(R.id.contents);
		myContent.addTextChangedListener(this);

		marketHead = (LinearLayout) findViewById(R.id.market_head);
		imgSerch = (ImageView) findViewById(R.id.img_search);
		imgClear = (ImageView) findViewById(R.id.img_clear);

		// 股票搜索结果
		stockListView = (ListView) findViewById(R.id.stock_list_view);
		// Each list hides the soft keyboard when touched; TouchListener returns false, so
		// scrolling and clicks still work.
		stockListView.setOnTouchListener(new TouchListener());
		stockListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent i = new Intent();
						i.setClass(mContext, StockInfoActivity.class);
						String code = "";
						String name = "";
						// The history entry is saved as "code,name"; if stockInfos is empty both
						// parts stay "" and the entry is just ",".
						if(!UtilTool.isExtNull(stockInfos)){
							StockInfoBean info = stockInfos.get(position);
							code = info.getStockCode();
							name = info.getStockName();
							i.putExtra("stockCode", code);
							i.putExtra("stockName", name);
						}
						i.putExtra("isSearch", true);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
						dao.saveHistory(code+","+name, searchType);
					}
				});

		// 讨论列表
		msgListView = (XListView) findViewById(R.id.msg_list_view);
		msgListView.setPullRefreshEnable(false);
		msgListView.setPullLoadEnable(true);
		msgListView.setOnTouchListener(new TouchListener());
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is ignored and each later position is shifted down by one, so a tap
				// at position 3 opens weiboList index 2.
				if (UtilTool.isExtNull(weiboList) || position - 1 < 0) {
					return;
				}
				Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
				i.putExtra("WeiboId", weiboList.get(position - 1).getTwitterId());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		msgListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The counter is raised before the fetch so onPostExecute sees a nonzero page and
				// appends instead of replacing.
				pageWeobo++;
				initMessage(keyword);
			}
		});

		// 用户列表
		userListView = (XListView) findViewById(R.id.user_list_view);
		userListView.setPullRefreshEnable(false);
		userListView.setPullLoadEnable(true);
		userListView.setOnTouchListener(new TouchListener());
		userListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						if (UtilTool.isExtNull(personList) || position - 1 < 0) {
							return;
						}
						// The same one-row shift as the post list applies: position 1 is
						// personList index 0.
						PersonBean expert = personList.get(position - 1);
						Intent i = new Intent();
						i.setClass(mContext, AchieveOtherActivity.class);
						i.putExtra("userId", expert.getUserInfo().getUserId());
						i.putExtra("userName", expert.getUserInfo().getNickName());
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
				});
		userListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				pageUser++;
				initUser(keyword);
			}
		});

		/** 按搜索类型设置输入提示 */
		if ("stock".equals(searchType)) {
			myContent.setHint("股票代码/名称/简称");
		} else if ("message".equals(searchType)) {
			myContent.setHint("消息内容");
		} else if ("user".equals(searchType)) {
			myContent.setHint("用户昵称");
		}
		noData = (TextView) findViewById(R.id.no_data);
	}

	/** 点击所要查询 */
	public void toSearch(View view) {
		hideInput();
		String text = UtilTool.toString(myContent.getText());
		if (UtilTool.isNull(text)) {
			Toast.makeText(mContext, "请输入查询内容", Toast.LENGTH_SHORT).show();
		} else {
			search(text);
		}
	}

	private void search(String text) {
		// A new query starts again from page 0 with fresh empty lists, so results of an earlier
		// query are never appended to.
		pageUser = 0;
		pageWeobo = 0;
		weiboList = new ArrayList<WeiboInfoBean>();
		personList = new ArrayList<PersonBean>();
		keyword = text;
		// The header and the no-data text stay hidden until a result path decides which one to
		// show.
		marketHead.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);

		loadStart();
		// Only post and user searches need at least 2 characters; for example "a" shows the toast
		// and returns before hotManager or any list changes.
		if (!"stock".equals(searchType)) {
			text = UtilTool.toString(text);
			if (text.length() < 2) {
				Toast.makeText(mContext, "搜索关键字过短。请输入2个汉字或3个数字、字母以上再搜索", Toast.LENGTH_LONG)
						.show();
				return;
			}
		}
		hotManager.setVisibility(View.GONE);
		if ("stock".equals(searchType)) {
			stockListView.setVisibility(View.VISIBLE);
			msgListView.setVisibility(View.GONE);
			userListView.setVisibility(View.GONE);
			initStock(text);
		} else if ("message".equals(searchType)) {
			stockListView.setVisibility(View.GONE);
			msgListView.setVisibility(View.VISIBLE);
			userListView.setVisibility(View.GONE);
			initMessage(text);
		} else if ("user".equals(searchType)) {
			stockListView.setVisibility(View.GONE);
			msgListView.setVisibility(View.GONE);
			userListView.setVisibility(View.VISIBLE);
			initUser(text);
		}
		
		//保存搜索历史
		if(!"stock".equals(searchType)){
			dao.saveHistory(keyword, searchType);
		}
	}

	/** 搜索股票 */
	private void initStock(String text) {
		// The stock search runs on the calling thread, so the loading indicator can be hidden at
		// once.
		loadEnd();
		stockInfos = dao.searchStock(text);
		// An empty result is swapped for an empty list so the adapter and the click listener get a
		// non-null list.
		if (UtilTool.isExtNull(stockInfos)) {
			stockInfos = new ArrayList<StockInfoBean>();
			noData.setVisibility(View.VISIBLE);
		} else {
			marketHead.setVisibility(View.VISIBLE);
		}
		mAdapter = new StockAdapter(mContext, stockInfos);
		stockListView.setAdapter(mAdapter);
	}

	/** 搜索讨论 */
	private void initMessage(final String text) {
		MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
		task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {
			@Override
			public List<WeiboInfoBean> doInBackground() {
				return dao.searchWeibo(text, pageWeobo, pageSize);
			}

			@Override
			public void onPostExecute(List<WeiboInfoBean> pList) {
				loadEnd();
				// With a non-empty page, page 0 replaces weiboList and later pages append; for
				// example 10 posts on page 0 and 4 on page 1 give a 14-item list.
				if (!UtilTool.isExtNull(pList)) {
					if (pageWeobo == 0) {
						weiboList = pList;
					} else {
						if (UtilTool.isExtNull(weiboList)) {
							weiboList = new ArrayList<WeiboInfoBean>();
						}
						weiboList.addAll(pList);
					}
				} else {
					// Only a non-null list that isExtNull rejects turns off pull-to-load; a null
					// result leaves loading enabled so the user can pull again.
					if (pList != null) {
						msgListView.setPullLoadEnable(false);
					}
				}
				if (UtilTool.isExtNull(weiboList)) {
					weiboList = new ArrayList<WeiboInfoBean>();
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setVisibility(View.GONE);
				}
				// Page 0 builds a new adapter because weiboList may now be a different list
				// object, which an adapter still bound to the old list would not show.
				if (pAdapter != null && pageWeobo != 0) {
					pAdapter.notifyDataSetChanged();
				} else {
					pAdapter = new PageListAdapter(mContext, weiboList);
					pAdapter.setType("Html");
					pAdapter.setWeiboRefreshListener(new RefreshData());
					msgListView.setAdapter(pAdapter);
				}
				// Ends the XListView header and footer animations whatever the result was.
				onMsgLoad();
			}
		});
	}

	/** 搜索用户 */
	private void initUser(final String text) {
		MFrameTask<List<PersonBean>> task = new MFrameTask<List<PersonBean>>();
		task.setTaskListener(new TaskListener<List<PersonBean>>() {
			@Override
			public List<PersonBean> doInBackground() {
				return dao.searchUser(text, pageUser, pageSize);
			}

			@Override
			public void onPostExecute(List<PersonBean> infos) {
				loadEnd();
				// Same replace-or-append rule as the post search, keyed on pageUser.
				if (!UtilTool.isExtNull(infos)) {
					if (pageUser == 0) {
						personList = infos;
					} else {
						if (UtilTool.isExtNull(personList)) {
							personList = new ArrayList<PersonBean>();
						}
						personList.addAll(infos);
					}
				} else {
					// Only a non-null list that isExtNull rejects turns off pull-to-load; a null
					// result leaves it enabled.
					if (infos != null) {
						userListView.setPullLoadEnable(false);
					}
				}
				if (UtilTool.isExtNull(personList)) {
					personList = new ArrayList<PersonBean>();
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setVisibility(View.GONE);
				}

				// A new adapter on page 0 keeps the list bound to the personList object that may
				// just have been replaced.
				if (eAdapter != null && pageUser != 0) {
					eAdapter.notifyDataSetChanged();
				} else {
					eAdapter = new ContactsAdapter(mContext, personList);
					eAdapter.setSearch(true);
					userListView.setAdapter(eAdapter);
				}
				onUserLoad();
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
							  int count) {
		// Empty text hides both icons and brings back the history panel; non-empty text shows the
		// clear icon, and only stock mode searches on every keystroke.
		String txt = UtilTool.toString(s);
		if (UtilTool.isNull(txt)) {
			imgSerch.setVisibility(View.GONE);
			imgClear.setVisibility(View.GONE);

			hotManager.setVisibility(View.VISIBLE);
			hotManager.showData(searchType);
		} else {
			imgSerch.setVisibility(View.GONE);
			imgClear.setVisibility(View.VISIBLE);
			// The null check covers text changes that arrive before initView has assigned
			// stockListView.
			if (stockListView != null && "stock".equals(searchType)) {
				hotManager.setVisibility(View.GONE);
				search(UtilTool.toString(s));
			}
		}
	}

	/** 讨论列表停止刷新与加载 */
	private void onMsgLoad() {
		msgListView.stopRefresh();
		msgListView.stopLoadMore();
		// Stamps the list with the current time, formatted by UtilTool, as its last refresh time.
		msgListView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	/** 用户列表停止刷新与加载 */
	private void onUserLoad() {
		userListView.stopRefresh();
		userListView.stopLoadMore();
		userListView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void onRestart() {
		super.onRestart();
		/** 设置是否选中自选股 */
		if (mAdapter != null && !UtilTool.isExtNull(stockInfos)) {
			for (int i = 0; i < stockInfos.size(); i++) {
				StockInfoBean bean = stockInfos.get(i);
				bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
			}
			mAdapter.notifyDataSetChanged();
		}

		if (hotManager != null) {
			hotManager.onRestartRefresh();
		}
	}

	/**
	 * Receives a history entry as a String in msg.obj; in stock mode setText already triggers one
	 * search through onTextChanged before the explicit call.
	 */
	private Handler historyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text = (String) msg.obj;
			if (!UtilTool.isNull(text)) {
				myContent.setText(text);
				search(text);
			}
		}
	};

	@Override
	protected void loadStart() {
		// The indicator is looked up on each call, and a layout without it is tolerated by the
		// null check.
		LinearLayout async_begin = (LinearLayout) findViewById(R.id.load_search);
		if (async_begin != null) {
			async_begin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadEnd() {
		LinearLayout async_begin = (LinearLayout) findViewById(R.id.load_search);
		if (async_begin != null) {
			async_begin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideInput();
		finish();
	}
	
	/*** 清除 */
	public void toClear(View view) {
		// Setting empty text fires onTextChanged, which hides the icons and shows the history
		// panel again.
		keyword = "";
		if (myContent != null) {
			myContent.setText(keyword);
		}
	}

	/** 隐藏输入框 */
	private void hideInput() {
		// getCurrentFocus() returns null when no view has focus; the catch absorbs the resulting
		// exception.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks from PageListAdapter: refreshData writes the post at the given position to cDao
	 * with type "1", and toWeiboInfo opens the post detail for a result with request code 11.
	 */
	private class RefreshData implements WeiboRefreshListener {
		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position, WeiboComBean weiboComm) {

		}

		@Override
		public void refreshData(int position) {
			// position indexes weiboList directly, with no header shift, unlike the list's click
			// handler.
			if(cDao!=null && !UtilTool.isExtNull(weiboList)){
				cDao.updateWeiboInfo("1", weiboList.get(position));
			}
		}

		@Override
		public void toWeiboInfo(WeiboInfoBean weiboInfo, int position) {
			Intent intent = new Intent(mContext, PageWeiboInfoActivity.class);
			intent.putExtra("Type", "1");
			intent.putExtra("Position", position);
			intent.putExtra("WeiboInfo", weiboInfo);
			intent.putExtra("CommentId", 0);
			intent.putExtra("content", "");
			intent.putExtra("isShow", true);
			((Activity) mContext).startActivityForResult(intent, 11);
		}
	}

	/**
	 * Shared by all three lists to hide the keyboard on any touch without consuming the event.
	 */
	private class TouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			hideInput();
			return false;
		}
	}
}
