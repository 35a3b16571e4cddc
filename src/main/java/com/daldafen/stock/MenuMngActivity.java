package com.daldafen.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixvebex.app.MFragmentActivity;
import com.ixvebex.task.MFrameTask;
import com.ixvebex.listener.TaskListener;
import com.daldafen.stock.bean.QNCount;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.constant.QNAction;
import com.daldafen.stock.dao.impl.CountImpl;
import com.daldafen.stock.listener.GuideListener;
import com.daldafen.stock.ui.menu.MenuComb;
import com.daldafen.stock.ui.menu.MenuMsg;
import com.daldafen.stock.ui.menu.MenuMy;
import com.daldafen.stock.ui.menu.MenuNews;
import com.daldafen.stock.ui.menu.MenuStock;
import com.daldafen.stock.ui.menu.MenuWealth;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.ui.stockdata.GuideDialog;
import com.dalvivex.stock.R;

/**
 * 功能描述 :
 * <p>主页面菜单，底部菜单切换各个页面</p>
 * Tabs in a fixed order: 0 stock (watch list, combinations and market inside MenuStock), 1 news,
 * 2 wealth circle, 3 messages, 4 my page. Each page is built on its first visit and then only
 * hidden and shown again.
 */
public class MenuMngActivity extends MFragmentActivity implements GuideListener {
	/**
	 * 菜单项ID，顺序与页面序号一致
	 */
	private int[] menuResIds = { R.id.i_menu_0, R.id.i_menu_1, R.id.i_menu_2,
			R.id.i_menu_3, R.id.i_menu_4 };
	/***Fragment容器资源id*/
	private int flResId = R.id.fl_menu_container;
	private View[] menus;
	// 当前页面序号
	private int curIndex = -1;

	private MenuStock menuStock;
	private MenuNews menuNews;
	private MenuWealth menuWealth;
	private MenuMsg menuMsg;
	private MenuMy menuMy;
	/**
	 * The combinations page lives inside MenuStock, which hands it over through setMenuComb.
	 */
	private MenuComb menuComb;

	// 我的页面：选择本地图片、拍照、裁剪
	private final int SELECT_LOCAL = 0;
	private final int SELECT_CAMER = 1;
	private final int PICTURE_CROP = 2;
	// 牛圈：微博详情、发微博
	private final int WEIBO_INFO = 11;
	private final int WEIBO_SEND = 12;
	// 组合账户
	private final int COMB_ACCOUNT = 20;
	// 私信对话
	private final int MSG_INFO = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_mng);

		initView();
		OpeCount.setHandler(countHandler);
		initCount();

		IntentFilter filter = new IntentFilter();
		filter.addAction(QNAction.ACTION_LOGIN);
		filter.addAction(QNAction.ACTION_LOGOUT);
		filter.addAction(QNAction.ACTION_MESSAGE);
		filter.addAction(QNAction.ACTION_BIND);
		filter.addAction(QNAction.ACTION_STOCK_OPEN);
		filter.addAction(QNAction.ACTION_STOCK_CLOSE);
		registerReceiver(receiver, filter);

		showMenu(0);
	}

	private void initView() {
		menus = new View[menuResIds.length];
		for (int i = 0; i < menuResIds.length; i++) {
			menus[i] = findViewById(menuResIds[i]);
			menus[i].setOnClickListener(new ClickListener(i));
		}
	}

	/**
	 * 取登录用户的未读数，交给OpeCount
	 */
	private void initCount() {
		if (!User.isLogin()) {
			return;
		}
		final long userId = User.getUserId();
		new MFrameTask<QNCount>().setTaskListener(new TaskListener<QNCount>() {
			@Override
			public QNCount doInBackground() {
				return new CountImpl(MenuMngActivity.this).getUnreadCount(userId);
			}

			@Override
			public void onPostExecute(QNCount result) {
				OpeCount.setCount(result);
				countHandler.sendEmptyMessage(1004);
			}
		});
	}

	/**
	 * 未读数变化（1004）、已读自己的消息（1000）、退出登录（1001）：刷新页面上的提醒
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (menuMy != null) {
				menuMy.refreshCount();
			}
		}
	};

	/**
	 * 切换页面
	 * 
	 * @param index 页面序号
	 */
	private void showMenu(int index) {
		if (index == curIndex) {
			return;
		}
		// Leaving the stock page stops its quote timers; they start again when it is shown.
		if (curIndex == 0 && menuStock != null) {
			menuStock.onCloseTimer();
		}
		Fragment fragment = null;
		if (index == 0) {
			if (menuStock == null) {
				menuStock = new MenuStock();
				menuStock.setGuideListener(this);
			} else {
				menuStock.onInitTimer();
				menuStock.onRestartRefresh();
			}
			fragment = menuStock;
		} else if (index == 1) {
			if (menuNews == null) {
				menuNews = new MenuNews();
			}
			fragment = menuNews;
		} else if (index == 2) {
			if (menuWealth == null) {
				menuWealth = new MenuWealth();
				menuWealth.setGuideListener(this);
			} else {
				menuWealth.onRestartRefresh();
			}
			fragment = menuWealth;
		} else if (index == 3) {
			if (menuMsg == null) {
				menuMsg = new MenuMsg();
			} else {
				menuMsg.refreshMsg();
				menuMsg.onEvent();
			}
			fragment = menuMsg;
		} else if (index == 4) {
			if (menuMy == null) {
				menuMy = new MenuMy();
			} else {
				menuMy.refresh();
				menuMy.refreshCount();
				menuMy.onEvent();
			}
			fragment = menuMy;
		}
		switchFragment(flResId, fragment);
		curIndex = index;
		setView(index);
	}

	/**
	 * 设置菜单的选中状态
	 */
	private void setView(int index) {
		for (int i = 0; i < menus.length; i++) {
			menus[i].setSelected(i == index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the page on screen restarts; the others refresh when their menu is chosen.
		if (curIndex == 0 && menuStock != null) {
			menuStock.onInitTimer();
			menuStock.onRestartRefresh();
		} else if (curIndex == 2 && menuWealth != null) {
			menuWealth.onRestartRefresh();
		} else if (curIndex == 4 && menuMy != null) {
			menuMy.refresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (menuStock != null) {
			menuStock.onCloseTimer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * The pages start their screens from this activity, so their results arrive here and go back
	 * to the page that asked, by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == SELECT_LOCAL) {
			if (menuMy != null) {
				menuMy.startPictureCrop(data.getData());
			}
		} else if (requestCode == SELECT_CAMER || requestCode == PICTURE_CROP) {
			if (menuMy != null) {
				menuMy.updateView(data);
			}
		} else if (requestCode == WEIBO_INFO) {
			if (menuWealth != null) {
				WeiboInfoBean info = (WeiboInfoBean) data.getSerializableExtra("WeiboInfo");
				int position = data.getIntExtra("Position", -1);
				menuWealth.refreshData(requestCode, info, position);
			}
		} else if (requestCode == WEIBO_SEND) {
			if (menuWealth != null) {
				menuWealth.sendRefresh();
			}
		} else if (requestCode == COMB_ACCOUNT) {
			if (menuComb != null) {
				TradeAccountBean account = (TradeAccountBean) data.getSerializableExtra("accountInfo");
				menuComb.refreshAccount(account);
			}
		} else if (requestCode == MSG_INFO) {
			if (menuMsg != null) {
				menuMsg.refreshTalk(data.getLongExtra("userId", 0),
						data.getStringExtra("intro"));
			}
		}
	}

	/**
	 * 登录、退出、私信、绑定及开收盘的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (QNAction.ACTION_LOGIN.equals(action)) {
				initCount();
				if (menuStock != null) {
					menuStock.refreshData();
				}
				if (menuComb != null) {
					menuComb.refreshData();
				}
				if (menuWealth != null) {
					menuWealth.userChange();
				}
				if (menuMsg != null) {
					menuMsg.refreshUser();
				}
				if (menuMy != null) {
					menuMy.refreshUser();
				}
			} else if (QNAction.ACTION_LOGOUT.equals(action)) {
				if (menuStock != null) {
					menuStock.clear();
				}
				if (menuComb != null) {
					menuComb.clear();
				}
				if (menuWealth != null) {
					menuWealth.clearUser();
				}
				if (menuMsg != null) {
					menuMsg.clearUser();
				}
				if (menuMy != null) {
					menuMy.clearUser();
				}
			} else if (QNAction.ACTION_MESSAGE.equals(action)) {
				if (menuMsg != null) {
					menuMsg.refreshMsg();
				}
			} else if (QNAction.ACTION_BIND.equals(action)) {
				if (menuMy != null) {
					menuMy.refreshBind();
				}
			} else if (QNAction.ACTION_STOCK_OPEN.equals(action)) {
				if (curIndex == 0 && menuStock != null) {
					menuStock.onInitTimer();
				}
			} else if (QNAction.ACTION_STOCK_CLOSE.equals(action)) {
				if (menuStock != null) {
					menuStock.onCloseTimer();
				}
			}
		}
	};

	@Override
	public void setMenuComb(MenuComb menuComb) {
		this.menuComb = menuComb;
	}

	/**
	 * The stock and comb tabs report here when their pages open; the menu shows nothing more for them.
	 */
	@Override
	public void showStock() {
	}

	@Override
	public void showComb() {
	}

	/**
	 * The wealth guide shows over the screen the first time the wealth tab opens; a tap closes it.
	 */
	@Override
	public void showWealth() {
		SharedPreferences share = getSharedPreferences(Preference.Pref_First, 0);
		if (share.getBoolean(Preference.First_Wealth, true)) {
			share.edit().putBoolean(Preference.First_Wealth, false).commit();
			GuideDialog dialog = new GuideDialog(this);
			dialog.setType(GuideDialog.type_wealth);
			dialog.showDialg();
		}
	}

	/**
	 * 菜单点击监听
	 */
	private class ClickListener implements View.OnClickListener {
		private int index;

		public ClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			showMenu(index);
		}
	}
}
