/*
 * Hosts a user's profile screen: a header view on top and a swipeable pager of two tabs (messages
 * and stocks) for other users, or three tabs (adding favorites) for the signed-in user's own
 * profile. onCreate reads the target user from the launching intent, then picks the tab button ids
 * and builds the header and pager. initLayout hands userId and nickname to the header, then
 * initViewPager creates one fragment per tab. Each fragment gets the same userId, and only the tab
 * the screen opens on is flagged to load at once. Page changes, returned results and analytics are
 * routed by tab position 0, 1 or 2.
 */
package com.daldafen.stock.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.PageFragmentActivity;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.listener.PageChangeListener;
import com.daldafen.stock.ui.page.PersonFavorite;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人首页，包括头部及其我的消息页,别人的个人信息页即为此类
 * 
 * @name PersonInfoActivity
 * @package com.daldafen.stock.ui.person
 * 
 */
public class PersonInfoActivity extends PageFragmentActivity implements PageChangeListener,PersonStock.PUserInfoListener{
	private TextView txtMsgCount; // 我的消息数
	private TextView txtStockCount; // 我的自选数
	private TextView txtFavorite; // 我的人气

	private PersonInfoHead headView;
	private List<MFragment> viewList; // 用于存放含有滑动切换的View

	private PersonIndex personIndex; // 我的消息页面
	private PersonStock personStock; // 我的自选页面
	private PersonFavorite personFavorite; // 我的人气页面

	/**
	 * True only when a user is logged in and their id equals the viewed userId; it decides whether
	 * the favorites tab exists.
	 */
	private boolean isSelf; // 是否是自己的个人页面
	private long userId; // 被查看的UserId
	private String nicname; // 被查看的昵称

	/**
	 * Starting tab taken from the intent; onPageSelected also reads it to decide whether tab 0
	 * still needs loading.
	 */
	private int index; // 第几个tab

	private int[] resIds;
	/**
	 * Button ids for the two tabs shown when viewing someone else; resIds3 adds the favorites
	 * button for one's own page.
	 */
	private int[] resIds2 = { R.id.txt_person_index, R.id.txt_person_stock };
	private int[] resIds3 = { R.id.txt_person_index, R.id.txt_person_stock, R.id.txt_person_favorite };
	private int flResId = R.id.fl_person_container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.person_info_activity);

		// The order matters: initResIds and initLayout both read isSelf, userId and index, which
		// only initIntent sets.
		initIntent();

		initResIds();

		initLayout();
	}

	/**
	 * 获取传过来的参数
	 */
	private void initIntent() {
		Intent intent = this.getIntent();
		// A missing userId extra yields 0 and a missing index yields tab 0; a missing userName
		// leaves nicname null.
		userId = intent.getLongExtra("userId", 0);
		nicname = intent.getStringExtra("userName");
		index = intent.getIntExtra("index", 0);

		// 如果是自己的个人信息
		if (User.isLogin() && User.getUserId() == userId) {
			isSelf = true;
		}

	}

	/**
	 * 获取按钮的id
	 */
	private void initResIds() {
		// For example, the logged-in user opening their own id gets resIds3, so initTab builds
		// three tab buttons; anyone else gets two.
		if (isSelf) {
			resIds = resIds3;
		} else {
			resIds = resIds2;
		}
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		txtMsgCount = (TextView) findViewById(R.id.txt_person_index);
		txtStockCount = (TextView) findViewById(R.id.txt_person_stock);
		txtFavorite = (TextView) findViewById(R.id.txt_person_favorite);

		// The favorites tab button is only made visible for one's own page; otherwise it keeps
		// whatever visibility the layout gives it.
		if (isSelf) {
			txtFavorite.setVisibility(View.VISIBLE);
		}
		
		headView = (PersonInfoHead) findViewById(R.id.PersonInfoHead);
		headView.setInfo(userId, nicname);
		headView.setView(txtMsgCount, txtStockCount);
		headView.showData();

		
		// Tab setup in the parent class must run before viewPager is looked up, and its button
		// count matches the pages added in initViewPager.
		super.initTab(resIds, R.drawable.person_tab);
		

		viewPager = (ViewPager) findViewById(flResId);
		// Page changes go through the parent's PageChange wrapper, which is given this activity as
		// its PageChangeListener.
		viewPager.setOnPageChangeListener(new PageFragmentActivity.PageChange(this));
		initViewPager();
	}
	
	/**
	 * 为ViewPager设置数据
	 */
	protected void initViewPager() {
		viewList = new ArrayList<MFragment>();

		personIndex = new PersonIndex();
		Bundle bIndex = new Bundle();
		bIndex.putLong("userId", userId);
		// Only the fragment at the starting index gets initData=true; for example, with index=1
		// only PersonStock is flagged, and PersonIndex waits for onPageSelected.
		if (index == 0) {
			bIndex.putBoolean("initData", true);
		}
		personIndex.setArguments(bIndex);
		viewList.add(personIndex);

		personStock = new PersonStock();
		Bundle bStock = new Bundle();
		bStock.putLong("userId", userId);
		if (index == 1) {
			bStock.putBoolean("initData", true);
		}
		personStock.setArguments(bStock);
		personStock.setListener(this);
		viewList.add(personStock);
		// num counts the pages added, 2 or 3.
		int num=2;
		if (isSelf) {
			num=3;
			personFavorite = new PersonFavorite();
			Bundle bFavorite = new Bundle();
			bFavorite.putLong("userId", userId);
			if (index == 2) {
				bFavorite.putBoolean("initData", true);
			}
			personFavorite.setArguments(bFavorite);
			viewList.add(personFavorite);
		}
		// The offscreen limit equals the page count, so no tab fragment is dropped while switching
		// tabs.
		viewPager.setOffscreenPageLimit(num);
		viewPager.setAdapter(new PageFragmentActivity.PagerAdapter(this.getSupportFragmentManager(), viewList));
		// When the screen opens on a tab other than 0, the parent is told so before the pager
		// jumps there.
		if (index != 0) {
			super.setNotFirst(true);
			viewPager.setCurrentItem(index);//切换不加载
		}
		onEventDef();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results are only used when the caller returned OK with data; Position falls back to -1
		// when absent.
		if (resultCode == RESULT_OK && intent != null) {
			WeiboInfoBean weibo = (WeiboInfoBean) intent.getSerializableExtra("WeiboInfo");
			int position = intent.getIntExtra("Position", -1);
			// curIndex comes from the parent class; results go to the messages or favorites tab
			// only, and the stock tab (1) ignores them.
			if (curIndex == 0 && personIndex != null) {
				personIndex.onActivityResult(weibo, position);
			} else if (curIndex == 2 && personFavorite != null) {
				personFavorite.onActivityResult(weibo, position);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		onEvent(position);
		if (position == 0) {
			// Tab 0 is reloaded only when the screen did not open on it. If index was 0,
			// PersonIndex was already flagged with initData.
			if (personIndex != null && index != 0) {
				personIndex.showData();
			}
		} else if (position == 1) {
			if (personStock != null) {
				personStock.showData();
			}
		} else if (position == 2) {
			if (personFavorite != null) {
				personFavorite.showData();
			}
		}
	}

	/*
	 * @see com.daldafen.stock.PageFragmentActivity#onAppStart()
	 */
	@Override
	protected void onAppStart() {
		MobclickAgent.onEvent(this.mContext, "dakaigerenzhuye");
		String activityName = StatTool.getActivityName(mContext);
		QnStatAgent.onEvent(mContext, StatTypeEnum.view_open, activityName, Long.valueOf(userId));
	}
	
	 /**
	 * @see com.daldafen.stock.ui.person.PersonStock.PUserInfoListener#getUserInfo()
	 */
	@Override
	public UserInfo getUserInfo() {
		// Returns null until the header has loaded its user info; otherwise a new UserInfo holding
		// only id, nickname, image URL and verify value.
		UserInfo puInfo=null;
		if(headView!=null){
			UserInfo uInfo=headView.getUserInfo();
			if(uInfo!=null){
				puInfo=new UserInfo();
				
				puInfo.setUserId(uInfo.getUserId());
				puInfo.setNickName(uInfo.getNickName());
				puInfo.setImageUrl(uInfo.getImageUrl());
				puInfo.setUserVerify(uInfo.getUserVerify());
			}
		}
		return puInfo;
	}
	
	private void onEventDef() {
		// Records PersonIndex as the default page view, matching tab 0.
		QnStatAgent.onEventDef(mContext, "PersonIndex");
	}

	private void onEvent(int position) {
		// Maps tab position to a page name for statistics; other positions record nothing.
		if (position == 0) {
			QnStatAgent.onEvent(mContext, "PersonIndex");
		} else if (position == 1) {
			QnStatAgent.onEvent(mContext, "PersonStock");
		} else if (position == 2) {
			QnStatAgent.onEvent(mContext, "PersonFavorite");
		}
	}
	
}
