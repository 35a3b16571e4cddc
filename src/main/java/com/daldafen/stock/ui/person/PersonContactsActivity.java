/*
 * Lists the users one person follows or is followed by, chosen by the "contactsType" extra, in a
 * paged XListView. onCreate reads the type and user id and sets the title, then initContacts sets
 * up a background task whose listener fetches one page from PersonInfoDao and binds it on return.
 * bindContacts and initContactsInfo share the page counter and contactsList: page 0 replaces the
 * list and builds a new adapter, while later pages append and only notify. Pull-to-refresh resets
 * the page to 0, load-more increments it, and a tap opens the tapped user's page.
 */
package com.daldafen.stock.ui.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.ContactsAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通讯录
 * 
 *
 */
public class PersonContactsActivity extends ActivityQN implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private Context mContext;
	private TextView title;
	private LinearLayout llNoData;
	private XListView contactsView;
	private ContactsAdapter adapter;

	private List<PersonBean> contactsList;

	private PersonInfoDao dao;
	private long userId;
	private String type;
	
	/**
	 * Zero-based page index; page 0 means the list is rebuilt, and any higher value means append.
	 */
	private int page = 0;// 页数
	private int count = 10;// 每页加载数据条数

	/**
	 * Compared with the "contactsType" extra; any other value leaves the title unchanged and the
	 * adapter without the fans setting.
	 */
	private final String TypeAttention = "attention";
	private final String TypeFans = "fans";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_contacts);

		dao = new PersonInfoImpl(mContext);
		Intent intent = getIntent();
		type = intent.getStringExtra("contactsType");
		// Stays 0 if the extra is missing, and doInBackground then returns null without a request.
		userId = intent.getLongExtra("userId", 0l);

		initLayout();

		initContacts();
	}

	/** 初始化页面 **/
	private void initLayout() {
		title = (TextView) findViewById(R.id.txt_info_title);
		if (TypeAttention.equals(type)) {
			title.setText("关注");
		} else if (TypeFans.equals(type)) {
			title.setText("粉丝");
		}
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		// 点击重新加载
		llNoData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llNoData.setVisibility(View.GONE);
				loadStart();
				initContacts();
			}
		});
		contactsView = (XListView) findViewById(R.id.list_contacts);
		contactsView.setPullLoadEnable(true);
		contactsView.setXListViewListener(this);
		contactsView.setOnItemClickListener(this);
	}

	/** 加载通讯录数据 **/
	private void initContacts() {
		MFrameTask<List<PersonBean>> task = new MFrameTask<List<PersonBean>>();
		task.setTaskListener(new TaskListener<List<PersonBean>>() {
			@Override
			public List<PersonBean> doInBackground() {
				if (userId > 0) {
					// page is passed as the page index and count as the page size, with the
					// signed-in user's id as the second argument.
					return dao.getContacts(userId, User.getUserId(), page, count, type);
				}
				return null;
			}

			@Override
			public void onPostExecute(List<PersonBean> result) {
				// Runs for every result, including null, so the loading state and the list's
				// refresh and load-more indicators stop each time.
				loadEnd();
				bindContacts(result);
				onLoad();
			}
		});
	}

	/** 渲染数据 **/
	private void bindContacts(List<PersonBean> contacts) {
		if (!UtilTool.isExtNull(contacts)) {
			// A non-empty first page replaces the list and reopens load-more, which an earlier
			// empty page may have closed.
			if (page == 0) {
				contactsList = contacts;
				contactsView.setPullLoadEnable(true);
			} else {
				if (UtilTool.isExtNull(contactsList)) {
					contactsList = new ArrayList<PersonBean>();
				}
				// Adds to the same list object that was handed to the adapter when page 0 was
				// bound, so initContactsInfo only notifies for later pages.
				contactsList.addAll(contacts);
			}
		} else if (contacts != null) {
			contactsView.setPullLoadEnable(false);
		}

		initContactsInfo();
	}

	/** 显示通讯录 **/
	private void initContactsInfo() {
		// An empty list swaps the list view for the no-data view, and the list is replaced by an
		// empty one so the adapter never receives null.
		if (UtilTool.isExtNull(contactsList)) {
			contactsList = new ArrayList<PersonBean>();
			llNoData.setVisibility(View.VISIBLE);
			contactsView.setVisibility(View.GONE);
		} else {
			llNoData.setVisibility(View.GONE);
			contactsView.setVisibility(View.VISIBLE);
		}

		// A new adapter is built for page 0, or when none exists yet, and only that path applies
		// the fans setting.
		if (page != 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ContactsAdapter(mContext, contactsList);
			if (TypeFans.equals(type)) {
				adapter.setInfo(userId, TypeFans);
			}
			contactsView.setAdapter(adapter);
		}
	}

	// ***************************************************************************
	// 下拉刷新、加载更多
	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refresh starts over at the first page, and its result replaces the list.
		this.page = 0;
		// 重新获取数据
		initContacts();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Load-more advances the page before fetching, so the first load-more asks for page 1.
		this.page++;
		// 重新获取数据
		initContacts();
	}

	// 停止下拉刷新，加载更多
	private void onLoad() {
		contactsView.stopRefresh();
		contactsView.stopLoadMore();
		contactsView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	// *********************************************************************************

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 跳转到个人中心界面
		if (arg2 >= 1) {
			// Row positions are shifted by one from contactsList, so position 3 opens the person
			// at index 2 and position 0 is ignored.
			PersonBean attention = contactsList.get(arg2 - 1);
			Intent i = new Intent();
			i.setClass(mContext, AchieveOtherActivity.class);
			i.putExtra("userId", attention.getUserInfo().getUserId());
			i.putExtra("userName", attention.getUserInfo().getNickName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}
}
