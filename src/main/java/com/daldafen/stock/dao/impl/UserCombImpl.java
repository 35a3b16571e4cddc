/*
 * Manages the user's stock portfolios ("combs") by combining a local database (UserCombBase) with
 * asynchronous HTTP calls. Network results go first to the caller's listener and are then written
 * to the database on a new thread, so the database can lag behind what the listener has received.
 * Adding or removing a portfolio works the other way round: the local row is changed first, and
 * the server is told only when a user is logged in. Listener arguments may be null everywhere, and
 * database failures are printed rather than thrown.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.database.UserCombBase;
import com.daldafen.stock.http.UserCombHttp;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.UtilTool;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UserCombImpl implements UserCombDao {

	private Context context;
	private UserCombBase base;
	private UserCombHttp http;

	public UserCombImpl(Context context) {
		this.context = context;
		this.base = new UserCombBase(context);
		this.http = new UserCombHttp(context);
	}

	@Override
	public List<CombOptionalBean> getLocalMyCombList(long userId) {
		return base.getMyCombList(userId);
	}

	@Override
	public void getMyCombListByUserID(final long userId,
			final ResultListener<List<CombOptionalBean>> rListener) {
		// The wrapper forwards both callbacks and then caches the result, so callers receive data
		// before it is stored.
		http.getMyCombListByUserID(userId,
				new ResultListener<List<CombOptionalBean>>() {
					@Override
					public void onRequestEnd() {
						if (rListener != null)
							rListener.onRequestEnd();
					}

					@Override
					public void onSucc(List<CombOptionalBean> result) {
						if (rListener != null)
							rListener.onSucc(result);
						saveMyList(result);
					}
				});
	}

	/**
	 * Skips null or empty results, so a network reply with no portfolios leaves the existing local
	 * rows in place.
	 */
	private void saveMyList(final List<CombOptionalBean> result) {
		if (!UtilTool.isExtNull(result)) {
			new Thread() {
				public void run() {
					try {
						base.insertMyList(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public List<CombOptionalBean> getEditCombList(long userId) {
		return base.getEditCombList(userId);
	}

	@Override
	public List<CombHotBean> getLocalUserCombList(long userId) {
		return base.getUserCombList(userId);
	}

	@Override
	public String getUserCombIds(long userId) {
		String cids = "";
		List<Long> cidList = base.getUserCombIds(userId);
		if (!UtilTool.isExtNull(cidList)) {
			for (int i = 0; i < cidList.size(); i++)
				cids += "," + cidList.get(i);
		}
		return cids.replaceFirst(",", "");
	}
	
	@Override
	public void getHttpUserCombList(long userId, final ResultListener<List<CombHotBean>> listener) {
		if (userId > 0) {//自己的组合
			getUserTradeListByUserId(userId, listener);
		} else {
			String combIds = OpeTrade.getCombList();
			if (!UtilTool.isNull(combIds)) {
				getUserTradeListByIds(combIds, listener);
			} else {
				if (listener != null) {
					listener.onRequestEnd();
					listener.onSucc(new ArrayList<CombHotBean>());
				}
			}
		}
	}

	private void getUserTradeListByUserId(long userId, final ResultListener<List<CombHotBean>> listener) {
		http.getHttpUserTradeList(userId, new ResultListener<List<CombHotBean>>() {
			@Override
			public void onRequestEnd() {
				if (listener != null)
					listener.onRequestEnd();
			}
			
			@Override
			public void onSucc(List<CombHotBean> result) {
				if (listener != null)
					listener.onSucc(result);
				saveList(result);
			}
		});
	}
	
	private void saveList(final List<CombHotBean> result) {
		if (!UtilTool.isExtNull(result)) {
			new Thread() {
				public void run() {
					try {
						base.insertList(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	private void getUserTradeListByIds(String ids, final ResultListener<List<CombHotBean>> listener) {
		http.getHttpUserTradeList(ids, new ResultListener<List<CombHotBean>>() {
			@Override
			public void onRequestEnd() {
				if (listener != null)
					listener.onRequestEnd();
			}

			@Override
			public void onSucc(List<CombHotBean> result) {
				if (listener != null)
					listener.onSucc(result);
				saveList(result);
			}
		});
	}

	@Override
	public void getAccountInfoByUserId(long userId, final ResultListener<List<CombOptionalBean>> listener) {
		http.getAccountInfoByUserId(userId, listener);
	}

	@Override
	public boolean addTrade(long userId, CombOptionalBean account) {
		boolean isSucc = false;
		try {
			MobclickAgent.onEvent(context, "jiazixuanzuhe");
			base.insert(userId, account);
			if (account != null)
				QnStatAgent.onEvent(context, StatTypeEnum.comb_add, ""+account.getAccountId());
			if (User.isLogin() && account != null && account.getAccountId() > 0)
				http.addTrade(userId, account.getAccountId(), null);
			isSucc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucc;
	}

	@Override
	public boolean delTrade(long userId, long accountId) {
		boolean isSucc = false;
		try {
			base.delTrade(userId, accountId);
			QnStatAgent.onEvent(context, StatTypeEnum.comb_del, ""+accountId);
			if (User.isLogin() && accountId > 0)
				http.delTrade(userId, accountId, null);				
			isSucc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucc;
	}

	@Override
	public void uptTradeById(long userId) {
		try {
			base.uptTradeById(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void sortAccountList(List<CombOptionalBean> accountList) {
		try {
			base.sortAccountList(accountList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uptTradeName(long userId, long accountId, String name,
			ResultListener<MsgInfo> listener) {
		try {
			// Names are URL-encoded as UTF-8 before the request. If encoding or the call throws,
			// the listener is never called.
			name = URLEncoder.encode(name, "UTF-8");
			http.uptTradeName(userId, accountId, name, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uptTradeIntro(long userId, long accountId, String intro,
			ResultListener<MsgInfo> listener) {
		try {
			intro = URLEncoder.encode(intro, "UTF-8");
			http.uptTradeIntro(userId, accountId, intro, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uptTradeState(long userId, long accountId, int state,
			ResultListener<MsgInfo> listener) {
		http.uptTradeState(userId, accountId, state, listener);
	}

	@Override
	public void addAccountMoney(long userId, long accountId, double money, ResultListener<MsgInfo> listener) {
		http.addAccountMoney(userId, accountId, money, listener);
	}

	@Override
	public boolean isFavorSpecial(long userId, long accountId) {
		return base.isFavorSpecial(userId, accountId);
	}

	@Override
	public void addCombWarn(long userId, final long accountId,
			final ResultListener<Boolean> rListener) {
		http.addCombWarn(userId, accountId, new ResultListener<Boolean>() {
			@Override
			public void onRequestEnd() {
				if (rListener != null)
					rListener.onRequestEnd();
			}

			@Override
			public void onSucc(Boolean result) {
				if (rListener != null)
					rListener.onSucc(result);
				if (result != null && result)
					uptComb(1, accountId);
			}
		});
	}

	/**
	 * Writes the warn flag for accountId on a new thread so the callback thread is not blocked. 1
	 * marks the warning as added and 0 as removed.
	 */
	private void uptComb(final int warn , final long accountId){
		new Thread(){
			public void run() {
				try{
					base.uptTrade(warn , accountId);
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	@Override
	public void delCombWarn(long userId, final long accountId,
			final ResultListener<Boolean> rListener) {
		http.delCombWarn(userId, accountId, new ResultListener<Boolean>() {
			@Override
			public void onRequestEnd() {
				if (rListener != null)
					rListener.onRequestEnd();
			}

			@Override
			public void onSucc(Boolean result) {
				if (rListener != null)
					rListener.onSucc(result);
				if (result != null && result)
					uptComb(0, accountId);
			}
		});
	}

	@Override
	public void getCombRecom(ResultListener<List<CombHotBean>> rListener) {
		http.getCombRecom(rListener);
	}
	
}
