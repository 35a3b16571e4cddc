/*
 * Startup splash that prepares user state and local data, then moves on to the guide on first
 * launch or to MenuMngActivity otherwise. onCreate starts Volley and push and checks the package
 * signature, exiting the process on a mismatch, before any other setup runs. initUser fills the
 * static User and assigns visShare, which initVisitorUser and synUserStock read later, so it must
 * run before refreshToken. The stock and tag tables, the token refresh and the user stock sync run
 * on threads or callbacks while a delayed Runnable waits to navigate. initParam writes imgUrl,
 * which initLoad then passes to the image loader.
 */
package com.daldafen.stock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.config.MConfig;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.ixvebex.volley.MVolley;
import com.daldafen.stock.bean.LoadBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.news.NewsBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockTagBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.NewsDao;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.DataClearBase;
import com.daldafen.stock.dao.database.LoadBase;
import com.daldafen.stock.dao.database.UserAttentionBase;
import com.daldafen.stock.dao.database.UserCombBase;
import com.daldafen.stock.dao.impl.NewsImpl;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.http.UserOpeHttp;
import com.daldafen.stock.serconfig.ConfigManager;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.OpeUser;
import com.daldafen.stock.tool.QnImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;
import com.qn.stat.QnRegistrar;
import com.qn.stat.QnStatConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;

public class IndexActivity extends ActivityParent {
	private StockInfoDao dao;
	/**
	 * Assigned only in refreshToken, and read by its success callback to store the refresh time.
	 */
	private SharedPreferences shareTime;
	/**
	 * Assigned in initUser. initUser swallows exceptions, so it can stay null, and both later
	 * readers check for that.
	 */
	private SharedPreferences visShare;

	private UserStockDao stockDao;

	/**
	 * Splash image URL written by initParam; it stays empty when no type matches.
	 */
	String imgUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_load);
		initMVolley();
		initPushAgent();

		dao = new StockInfoImpl(mContext);
		stockDao = new UserStockImpl(mContext);

		// A mismatch ends the activity and the process before any user, preference or database
		// work starts.
		boolean isSign = checkSignature();
		if (!isSign) {
			finish();
			System.exit(0);
		} else {
			initUser();
			initStockInfo();
			initLoad();

			SharedPreferences share = getSharedPreferences(Preference.Pref_First, 0);
			// First_Index defaults to true when the key is absent, so a fresh install takes the
			// guide branch.
			boolean isFirst = share.getBoolean(Preference.First_Index, true);
			if (isFirst) {
				// The first-launch path seeds the stock tables and schedules the guide, but skips
				// the config fetch and the token refresh.
				initStockList();
				initGuide();
			} else {
				init();
				initConfigInfo();
				initStockList();
				// Uses the id and token that initUser loaded into User, which is why initUser runs
				// earlier.
				refreshToken();
				OpeOption.getOptionOpe(mContext);
			}
			initNewInfo();
			initImageLoader();
		}
	}

	private void initConfigInfo() {
		ConfigManager mng = new ConfigManager(mContext);
		mng.getHttpVersion();
	}

	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader() {
		QnImageLoader imageLoader = new QnImageLoader(getApplicationContext());
		imageLoader.init();
	}

	/**
	 * 初始化mFrame Volley方法
	 */
	private void initMVolley() {
		MConfig.setDebug(false);
		// 启动Volley 队列
		MVolley.newRequestQueue(getApplicationContext());
	}

	/**
	 * 初始化友盟消息推送
	 */
	private void initPushAgent() {
		PushAgent mPushAgent = PushAgent.getInstance(mContext);
		mPushAgent.enable();

		String device_token = UmengRegistrar.getRegistrationId(mContext);
		Logs.w("device_token", "" + device_token);
	}

	/**
	 * initUser:
	 * <p>
	 * 功能描述: 初始化用户信息
	 * </p>
	 */
	private void initUser() {
		try {
			SharedPreferences share = getSharedPreferences(Preference.Pref_UserInfo, 0);
			// A missing user id reads as 0, and that 0 is passed on to the stats config and to
			// bindDevice.
			long userId = share.getLong(Preference.User_UserId, 0l);
			User.setUserId(userId);
			User.setToken(share.getString(Preference.User_Key, ""));
			User.setNicname(share.getString(Preference.User_Nicname, ""));
			User.setImage(share.getString(Preference.User_FaceImg, ""));

			// Visitor_Date is written only when it is empty, as today's short date, and
			// synUserStock compares it with the current date.
			visShare = getSharedPreferences(Preference.Pref_Visitor, 0);
			String time = visShare.getString(Preference.Visitor_Date, "");
			if (UtilTool.isNull(time)) {
				String d = UtilTool.formatShortDate(new Date());
				visShare.edit().putString(Preference.Visitor_Date, d).commit();
			}

			// An empty guid here makes initVisitorUser get a new one from QnRegistrar.
			String guid = visShare.getString(Preference.Visitor_Id, "");
			User.setvUserId(guid);
			Logs.w("guid", "guid" + guid);

			initVisitorUser(guid, userId);
		} catch (Exception e) {
			// Failures while reading preferences are printed and swallowed, so startup goes on
			// with whatever User already holds.
			e.printStackTrace();
		}
	}

	/**
	 * 获取游客信息
	 * @param guid
	 */
	private void initVisitorUser(String guid, long userId) {
		QnStatConfig config = new QnStatConfig(mContext);
		config.setInner(false);
		config.setDebug(false);
		config.setUserId("" + userId);
		config.setVersion(UtilTool.getVersionName(mContext));
		
		boolean isLogin = User.isLogin();
		if (isLogin) {
			config.refreshId("" + userId);
		}
		SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_Config, 0);
		// Sdk_Time defaults to 10000; a stored value of zero or less is not applied to the config.
		int time = share.getInt(Preference.Sdk_Time, 10000);
		if (time > 0) {
			config.setSdkTime(time);
		}
		QnRegistrar qnRegist = new QnRegistrar(getApplicationContext());
		// hasOldGuid is true when the guid came from preferences and false when QnRegistrar just
		// produced it, and bindDevice receives that flag.
		boolean hasOldGuid = false;
		if (UtilTool.isNull(guid)) {
			guid = qnRegist.getGuId();
		} else {
			hasOldGuid = true;
		}

		// The resolved guid is stored in User and, when visShare exists, written back to
		// Visitor_Id, so later launches reuse it.
		User.setvUserId(guid);
		if (visShare != null) {
			visShare.edit().putString(Preference.Visitor_Id, guid).commit();
		}
		qnRegist.bindDevice(hasOldGuid, guid, userId);
	}

	/**
	 * initStockInfo:
	 * <p>
	 * 功能描述: 初始化股票信息
	 * </p>
	 */
	private void initStockInfo() {
		// Each add method below clears its container synchronously, then sets a listener that
		// loads ids in doInBackground and hands them to the container in onPostExecute.
		addOptional();
		addDelist();
		addCombList();
		addUser();
	}

	/**
	 * addOptional:
	 * <p>
	 * 功能描述: 添加用户自选股到临时容器中
	 * </p>
	 */
	private void addOptional() {
		// 清空临时容器
		OpeStock.clear();

		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {
			public String doInBackground() {
				return dao.getStockOptional(User.getUserId());
			}

			public void onPostExecute(String oCodes) {
				OpeStock.addOptional(oCodes);
			}
		});
	}

	/**
	 * Does not clear OpeStock; addOptional clears it just before this in initStockInfo.
	 */
	private void addDelist() {
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {
			public String doInBackground() {
				return dao.getStockDelist();
			}

			public void onPostExecute(String dCodes) {
				OpeStock.addStockDelist(dCodes);
			}
		});
	}

	/**
	 * addCombList:
	 * <p>
	 * 功能描述: 添加用户组合股到临时容器中
	 * </p>
	 */
	private void addCombList() {
		// 清空临时容器
		OpeTrade.clear();

		final UserCombBase ucBase = new UserCombBase(mContext);

		MFrameTask<List<Long>> task = new MFrameTask<List<Long>>();
		task.setTaskListener(new TaskListener<List<Long>>() {
			public List<Long> doInBackground() {
				return ucBase.getUserCombIds(User.getUserId());
			}

			public void onPostExecute(List<Long> combIds) {
				OpeTrade.addCombList(combIds);
			}
		});
	}

	/**
	 * 添加用户信息到临时容器内
	 * 
	 */
	private void addUser() {
		// 清空临时容器
		OpeUser.clear();

		MFrameTask<List<Long>> task = new MFrameTask<List<Long>>();
		task.setTaskListener(new TaskListener<List<Long>>() {
			public List<Long> doInBackground() {
				// The database helper is created inside doInBackground rather than on the calling
				// thread.
				UserAttentionBase base = new UserAttentionBase(mContext);
				return base.getUserIdList(User.getUserId());
			}

			public void onPostExecute(List<Long> userIds) {
				OpeUser.addUser(userIds);
			}
		});
	}

	/**
	 * initGuide:
	 * <p>
	 * 功能描述: 延时跳转到引导页
	 * </p>
	 */
	private void initGuide() {
		Handler handler = new Handler();
		// After 2200 ms the guide opens and finish removes the splash, so back cannot return to
		// it.
		long time = 2200;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(mContext, IndexGuide.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}

		}, time);
	}

	/**
	 * init:
	 * <p>
	 * 功能描述: 初始化
	 * </p>
	 */
	private void init() {
		Handler handler = new Handler();
		// The delay is 2900 ms, 700 ms longer than the guide path.
		long time = 2900;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(mContext, MenuMngActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		}, time);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back presses are dropped without dispatching, so the splash cannot be left before its
		// delayed redirect; other keys pass through.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 获取assets里面的数据
	 * 
	 * @param path
	 * @return
	 */
	private String readResource(String path) {
		// Concatenates the lines with no separators. A missing resource gives a null stream; the
		// resulting exception is caught and "" is returned.
		String result = "";
		try {
			InputStream in = getClass().getResourceAsStream(path);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			BufferedReader bufReader = new BufferedReader(reader);
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * initStockList:
	 * <p>
	 * 功能描述: 初始化股票列表
	 * </p>
	 */
	private void initStockList() {
		// The stock and tag tables are filled on two independent threads that share dao.
		new Thread() {
			@Override
			public void run() {
				// The bundled asset seeds the table only when it is empty. When a network is
				// available, the fetched list is inserted over it, unless the list is empty.
				boolean hasLocal = dao.hasStock();
				if (!hasLocal) {
					String json = readResource("/assets/stockinfo.txt");
					dao.addStockInfos(json);
				}
				if (UtilTool.checkNetworkState(mContext)) {
					List<StockInfoBean> stockInfos = dao.getStockInfoList();
					if (!UtilTool.isExtNull(stockInfos)) {
						dao.insertAll(stockInfos, false);
					}
				}
			};
		}.start();

		new Thread() {
			@Override
			public void run() {
				// Same pattern for tags: asset seed on an empty table, then the fetched list when
				// online.
				boolean hasTag = dao.hasTag();
				if (!hasTag) {
					String json = readResource("/assets/taginfo.txt");
					dao.addTagInfos(json);
				}
				if (UtilTool.checkNetworkState(mContext)) {
					List<StockTagBean> tagInfos = dao.getTagInfoList();
					if (!UtilTool.isExtNull(tagInfos)) {
						dao.insertTagAll(tagInfos, false);
					}
				}
			};
		}.start();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		finish();
	}

	/**
	 * 检验签名是否合法
	 */
	private boolean checkSignature() {
		// Hashes the first signing certificate of the package and compares it with a fixed
		// constant. Any Exception or Error leaves sig at 0, which fails the comparison.
		boolean isValid = false;
		PackageManager pm = getPackageManager();
		int sig = 0;
		try {
			sig = pm.getPackageInfo("com.dalvivex.stock", PackageManager.GET_SIGNATURES).signatures[0].hashCode();
		} catch (Exception e1) {
			sig = 0;
			e1.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		if (327628490 == sig) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Runs only for a logged-in user. A positive result code logs the user out. Otherwise msg is
	 * the new token, which is saved together with the request time, and then stock sync and the
	 * combination fetch follow. A null result changes nothing.
	 */
	private void refreshToken() {
		boolean isLogin = User.isLogin();
		if (isLogin) {
			shareTime = getSharedPreferences(Preference.Pref_Login, 0);
			// Captured before the request, so Login_Date records when the refresh started.
			final long today = new Date().getTime();

			UserOpeHttp opeHttp = new UserOpeHttp(mContext);
			opeHttp.tokenRefresh(new ResultListener<MsgInfo>() {

				@Override
				public void onRequestEnd() {
				}

				@Override
				public void onSucc(MsgInfo result) {
					if (result != null) {
						if (result.getCode() > 0) {
							logout(User.getUserId());
						} else {
							String token = result.getMsg();
							shareTime.edit().putLong(Preference.Login_Date, today).commit();

							SharedPreferences share = getSharedPreferences(Preference.Pref_UserInfo, 0);
							share.edit().putString(Preference.User_Key, token).commit();

							User.setToken(token);
							synUserStock();
							initUserData();
						}
					}
				}
			});
		}
	}

	/**
	 * synUserStock:
	 * <p>
	 * 功能描述: 与服务端自选股同步
	 * </p>
	 */
	private void synUserStock() {
		boolean isLogin = User.isLogin();
		if (isLogin) {
			boolean isClear = false;
			// isClear becomes true when the stored Visitor_Date differs from today's short date,
			// for example a stored earlier day against today.
			if (visShare != null) {
				String d = UtilTool.formatShortDate(new Date());
				String time = visShare.getString(Preference.Visitor_Date, "");
				if (!d.equals(time)) {
					isClear = true;
				}
			}
			// Final copies are needed so the anonymous thread can read the flag and id.
			final boolean isSign = isClear;
			final long userId = User.getUserId();
			new Thread() {
				public void run() {
					if (isSign) {
						// On the same thread, uptStockSign runs before synUserStock, so the sign
						// update is in place before syncing.
						stockDao.uptStockSign();
					}
					stockDao.synUserStock(userId);
				};
			}.start();
		}
	}

	/**
	 * initUserData:
	 * <p>
	 * 功能描述: 初始化用户数据
	 * </p>
	 */
	private void initUserData() {
		boolean isLogin = User.isLogin();
		if (isLogin) {
			// This local dao shadows the StockInfoDao field.
			UserCombDao dao = new UserCombImpl(mContext);
			dao.getHttpUserCombList(User.getUserId(), null);
		}
	}

	/**
	 * 用户下线
	 */
	private void logout(final long userId) {
		// Reads the login email before clearing so it survives the wipe of the user preferences.
		SharedPreferences share = getSharedPreferences(Preference.Pref_UserInfo, 0);
		String loginName = share.getString(Preference.User_Email, "");
		User.clear();
		share.edit().clear().commit();
		// clear and put are separate commits, so the email is written back after the clear has
		// taken effect.
		share.edit().putString(Preference.User_Email, loginName).commit();

		// The weibo, special attention, trade and login preferences are fully cleared along with
		// the in-memory containers.
		SharedPreferences weiboShare = getSharedPreferences("Pref_Weibo", 0);
		weiboShare.edit().clear().commit();
		SharedPreferences specialAttention = getSharedPreferences(Preference.Special_Attention, 0);
		specialAttention.edit().clear().commit();
		SharedPreferences tradeShare = getSharedPreferences(Preference.Pref_Trade, 0);
		tradeShare.edit().clear().commit();
		SharedPreferences shareTime = getSharedPreferences(Preference.Pref_Login, 0);
		shareTime.edit().clear().commit();

		OpeStock.clear();
		OpeTrade.clear();
		OpeUser.clear();

		// Database cleanup runs on its own thread, so the broadcast and the toast below do not
		// wait for it.
		clear(userId);
		// 更新用户信息
		Intent i = new Intent("com.action.ACTION_LOGOUT");
		i.putExtra("logout", 1);
		sendBroadcast(i);

		// 提示未登录
		Toast.makeText(mContext, "该账户长时间未登录已过期，请重新登录体验跟多功能", Toast.LENGTH_LONG).show();
	}

	private void clear(final long userId) {
		new Thread() {
			public void run() {
				DataClearBase base = new DataClearBase(mContext);
				base.clearData(userId);
			};
		}.start();
	}

	private void initNewInfo() {
		NewsDao dao = new NewsImpl(mContext);
		// Both callbacks ignore the result; here only the request is sent.
		dao.getNewsTab(new ResultListener<List<NewsBean>>() {

			@Override
			public void onRequestEnd() {
			}

			@Override
			public void onSucc(List<NewsBean> newsList) {

			}
		});
	}

	/**
	 * initLoad:
	 * <p>
	 * 功能描述: 初始化载入图
	 * </p>
	 */
	private void initLoad() {
		// Reads the stored load config on the calling thread. With none, the progress bar and text
		// show on a white background. Otherwise both are hidden and the image at imgUrl, cached to
		// file, becomes the layout background once loaded.
		final LoadBase base = new LoadBase(mContext);
		LoadBean load = base.getLoadConfig();
		ProgressBar bar = (ProgressBar) findViewById(R.id.pbar_load);
		final TextView txtLoad = (TextView) findViewById(R.id.txt_load);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.ll_load_layout);
		if (load == null) {
			bar.setVisibility(View.VISIBLE);
			txtLoad.setVisibility(View.VISIBLE);
			layout.setBackgroundColor(Color.WHITE);
		} else {
			bar.setVisibility(View.GONE);
			txtLoad.setVisibility(View.GONE);
			// Must run before loadDrawable, because it is what sets imgUrl.
			initParam(load.getT());
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(mContext);
			asyncImageLoader.setCache2File(true, true);
			asyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(int index, Drawable imageDrawable, String imageUrl) {
					layout.setBackgroundDrawable(imageDrawable);
				}
			});
		}
	}

	/**
	 * Splits param with UtilTool.fromJson, and the first part's type picks the URL index: type 1
	 * uses index 8, types 2 to 4 use index 3, and type 5 uses index 4. For example
	 * ["2","a","b","u"] has length 4, which is more than 3, so imgUrl becomes "u". Unknown types
	 * or arrays that are too short leave it empty.
	 */
	private void initParam(String param) {
		// Reset first so an early return or an unmatched type leaves an empty URL rather than a
		// stale one.
		imgUrl = "";
		if (!UtilTool.isNull(param)) {
			String[] parts = UtilTool.fromJson(param);
			// Fewer than two parts means no type and URL pair, so imgUrl stays empty.
			if (parts == null || parts.length < 2)
				return;
			// 第一项为类型，不同类型的图片地址位置不同
			int type = UtilTool.toInteger(parts[0]);
			switch (type) {
			case 1:
				if (!UtilTool.isExtNull(parts) && parts.length > 8) {
					imgUrl = parts[8];
				}
				break;
			case 2:
				if (!UtilTool.isExtNull(parts) && parts.length > 3) {
					imgUrl = parts[3];
				}
				break;
			case 3:
				if (!UtilTool.isExtNull(parts) && parts.length > 3) {
					imgUrl = parts[3];
				}
				break;
			case 4:
				if (!UtilTool.isExtNull(parts) && parts.length > 3) {
					imgUrl = parts[3];
				}
				break;
			case 5:
				if (!UtilTool.isExtNull(parts) && parts.length > 4) {
					imgUrl = parts[4];
				}
				break;
			default:
				break;
			}
		}
	}

}
