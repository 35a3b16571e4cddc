/*
 * Keeps the user's watch list and stock alerts in step between a local database helper
 * (UserStockBase) and two HTTP clients, and records analytics events along the way. Adds and
 * deletes first change the local row. When a user is logged in, a background thread then pushes
 * the change, and the local row is updated or removed only after the server reports success. Sync
 * methods pull the server list and alerts into the local store, then push pending local additions
 * and deletions. On exit, they clear the user's local data after that push. Quote refresh fetches
 * prices in up to two batches, merges them into the caller's list and stores the list
 * asynchronously.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.widget.Toast;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.info.SynUserWarn;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.stock.UserStock;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.bean.stock.UserStockSyn;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.DataClearBase;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.http.UserStockHttp;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserStockImpl implements UserStockDao
{
	private static final String TAG = "UserStockImpl";

	private Context context;

	private QuoteHttp http;

	private UserStockHttp uHttp;

	private UserStockBase base;

	/**
	 * Every method shares these three helpers, all built from the same context.
	 */
	public UserStockImpl(Context context)
	{
		this.context = context;
		http = new QuoteHttp(context);
		uHttp = new UserStockHttp(context);
		base = new UserStockBase(context);
	}

	/**
	 * An empty code string returns before any thread starts. The two threads are independent, so
	 * the guide insert and the quote-based default insert may finish in either order.
	 */
	@Override
	public void addGuideStock(final String codes)
	{
		if (UtilTool.isNull(codes))
		{
			return;
		}
		new Thread()
		{
			public void run()
			{
				base.addGuideStock(codes);
			}
		}.start();
		new Thread()
		{
			@Override
			public void run()
			{
				List<QuoteBean> infos = http.getUserStockQuotes(codes);
				base.addDefGuide(infos);
			}
		}.start();
	}

	@Override
	public boolean sortUserStock(long userId, String codes)
	{
		return uHttp.sortUserStock(userId, codes);
	}

	/**
	 * A userId of zero or below does nothing and returns false. The order is fixed: pull the
	 * server list and alerts, merge them locally, then read and push what is still pending. The
	 * returned true only means the pull and merge finished, because the push runs on its own
	 * thread and its outcome is not reported.
	 */
	@Override
	public boolean synUserStock(long userId)
	{
		boolean flag = false;
		try
		{
			if (userId > 0)
			{
				List<UserStockSyn> codes = uHttp.getUserStock(userId);
				List<UserStock> warnList = uHttp.getUserkWarnById(userId);
				base.synLocalUserStock(userId, codes, warnList);
				Map<String, String> map = base.getNeedSynStock(userId);
				commitCodes(map, userId, false);
				flag = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * When isRegist is true, stocks saved while logged out are pushed to the given account on the
	 * calling thread. Otherwise the server list is only pulled and merged, with no push.
	 */
	@Override
	public boolean synUserStock(long userId, boolean isRegist)
	{
		boolean flag = false;
		try
		{
			if (isRegist)
			{
				Map<String, String> map = base.getNoLoginStock();
				commitCodes(map, userId);
			} else
			{
				List<UserStockSyn> codes = uHttp.getUserStock(userId);
				List<UserStock> warnList = uHttp.getUserkWarnById(userId);
				base.synLocalUserStock(userId, codes, warnList);
			}
			flag = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 提交选股数据
	 */
	private void commitCodes(final Map<String, String> map, final long userId)
	{
		if (null != map && userId > 0)
		{
			String addCodes = map.get("addCodes");
			String addTimes = map.get("addTimes");
			if (!UtilTool.isNull(addCodes))
			{
				boolean flag = uHttp.favorSync(userId, addCodes, "", addTimes);
				if (flag)
				{
					base.updateCodes(userId);
				}
			}
		}
	}

	/**
	 * With isExit, pending changes are pushed and the local data is then cleared on one background
	 * thread. Otherwise it takes the registration path of synUserStock. The result is true unless
	 * an exception is thrown before the work is handed off.
	 */
	@Override
	public boolean synUserStockLogout(final long userId, final boolean isExit)
	{
		boolean flag = false;
		try
		{
			if (isExit)
			{
				Map<String, String> map = base.getNeedSynStock(userId);
				commitCodes(map, userId, true);
			} else
			{
				synUserStock(userId, true);
			}
			flag = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 提交选股数据
	 */
	private void commitCodes(final Map<String, String> map, final long userId,
			final boolean isExit)
	{
		new Thread()
		{
			public void run()
			{
				if (null != map)
				{
					String addCodes = map.get("addCodes");
					String delCodes = map.get("delCodes");
					if (!UtilTool.isNull(addCodes)
							|| !UtilTool.isNull(delCodes))
					{
						boolean flag = uHttp.favorSync(userId, addCodes,
								delCodes);
						if (flag)
						{
							base.updateCodes(addCodes, delCodes);
						}
					}
				}
				if (isExit)
				{
					// Inside this block the name base refers to a DataClearBase, not the field.
					// Clearing runs after the push attempt, whether or not that push succeeded.
					DataClearBase base = new DataClearBase(context);
					base.clearData(userId);
				}
			}
		}.start();
	}

	/**
	 * The list is capped at 100 entries, counted by OpeStock. At 99 a code is still added, and at
	 * 100 or more nothing is added and the message is shown only when isShow is set. The local
	 * insert comes before the server push, so a logged-out user keeps the stock locally.
	 */
	@Override
	public void addOptional(String stockCode, boolean isShow)
	{
		int size = 100;
		try
		{
			if (OpeStock.getOptionalSize() >= size)
			{
				if (isShow)
				{
					Toast.makeText(context,
							context.getString(R.string.user_stock_count_msg),
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				if (!UtilTool.isNull(stockCode))
				{
					QnStatAgent.onEvent(context, StatTypeEnum.stock_add,
							stockCode);
					OptionalBean data = new OptionalBean();
					data.setStockCode(stockCode);
					base.insert(data);
					addHttpOptional(stockCode);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as the variant above, but at the cap the message is always shown. Below the cap, the
	 * Umeng event is logged even when stockCode is empty.
	 */
	@Override
	public void addOptional(String stockCode)
	{
		int size = 100;
		try
		{
			if (OpeStock.getOptionalSize() >= size)
			{
				Toast.makeText(context,
						context.getString(R.string.user_stock_count_msg),
						Toast.LENGTH_SHORT).show();
			} else
			{
				MobclickAgent.onEvent(context, "jiazixuangu");
				if (!UtilTool.isNull(stockCode))
				{
					QnStatAgent.onEvent(context, StatTypeEnum.stock_add,
							stockCode);
					OptionalBean data = new OptionalBean();
					data.setStockCode(stockCode);
					base.insert(data);
					addHttpOptional(stockCode);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * When the list is full this does nothing and shows nothing. The add is reported under the
	 * automatic-add statistic.
	 */
	@Override
	public void addOptionalAuto(String stockCode)
	{
		int size = 100;
		try
		{
			if (OpeStock.getOptionalSize() < size)
			{
				MobclickAgent.onEvent(context, "jiazixuangu");
				if (!UtilTool.isNull(stockCode))
				{
					QnStatAgent.onEvent(context, StatTypeEnum.stock_add_auto,
							stockCode);
					OptionalBean data = new OptionalBean();
					data.setStockCode(stockCode);
					base.insert(data);
					addHttpOptional(stockCode);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Needs a logged-in user and non-empty codes. It sends the codes straight to the server and
	 * marks them locally on success, without inserting any local rows itself.
	 */
	@Override
	public void addDefaultOptional(final String codes)
	{
		if (User.isLogin() && !UtilTool.isNull(codes))
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						boolean flag = uHttp.favorSync(User.getUserId(), codes,
								"");
						if (flag)
						{
							base.updateCodes(codes, "");
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 添加自选到服务器
	 */
	private void addHttpOptional(final String code)
	{
		if (User.isLogin())
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						boolean flag = uHttp
								.addUserStock(User.getUserId(), code);
						if (flag)
						{
							base.update(code);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 本地标记数据
	 * 
	 * @param code
	 *            股票代码
	 * @return StockSignBean
	 */
	@Override
	public StockSignBean getLocalSignData(String code)
	{
		return base.getLocalSignData(code);
	}

	/**
	 * An empty code is ignored. The write runs on a background thread, so the caller does not wait
	 * for it.
	 */
	@Override
	public void uptStockLevel(final String stockCode,
			final StockSignBean result)
	{
		if (UtilTool.isNull(stockCode))
		{
			return;
		}
		new Thread()
		{
			public void run()
			{
				base.uptStockLevel(stockCode, result);
			}
		}.start();
	}

	@Override
	public void uptSigin(final String code)
	{
		if (UtilTool.isNull(code))
		{
			return;
		}
		new Thread()
		{
			public void run()
			{
				base.uptSigin(code);
			}
		}.start();
	}

	/**
	 * When logged out, the row is deleted at once. When logged in, the row is first updated and
	 * only deleted after the server confirms, so a failed server call leaves the updated row in
	 * place.
	 */
	@Override
	public void delOptional(String stockCode)
	{
		try
		{
			if (!UtilTool.isNull(stockCode))
			{
				QnStatAgent.onEvent(context, StatTypeEnum.stock_del, stockCode);
				OptionalBean data = new OptionalBean();
				data.setStockCode(stockCode);
				if (!User.isLogin())
				{
					base.delete(data);
				} else
				{
					base.update(data);
					delHttpOptional(stockCode);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器删除自选，成功后删除本地记录
	 * 
	 * @param code
	 */
	private void delHttpOptional(final String code)
	{
		if (User.isLogin())
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						boolean flag = uHttp.delUserStock(User.getUserId(),
								code);
						if (flag)
						{
							OptionalBean data = new OptionalBean();
							data.setStockCode(code);
							base.delete(data);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public UserStock getUserWarnInfo(long userId, String stockCode)
	{
		return base.getUserAlertInfo(userId, stockCode);
	}

	/**
	 * Returns false without a network call unless a user is logged in, userId is at least 1 and
	 * the code is not blank. The local alert record is not touched.
	 */
	@Override
	public boolean delUserWarn(long userId, String stockCode)
	{
		boolean flag = false;
		if (User.isLogin() && userId >= 1 && !UtilTool.isStrNull(stockCode))
		{
			flag = uHttp.delUserWarn(userId, stockCode);
		}
		return flag;
	}

	/**
	 * @param warn
	 */
	@Override
	public boolean setUserWarn(long userId, SynUserWarn warn)
	{
		boolean flag = false;
		if (User.isLogin() && warn != null)
		{
			flag = uHttp.setUserWarn(userId, warn);
		}
		return flag;
	}

	/**
	 * The update time is set to an empty string before the write. Any exception, including a null
	 * argument, is logged and gives false.
	 */
	@Override
	public boolean updateWarnInfo(UserStock userStock)
	{
		boolean flag = false;
		try
		{
			userStock.setUpdateTime("");
			flag = base.updateWarnInfo(userStock);
		} catch (Exception e)
		{
			Logs.w(TAG, "updateWarnInfo " + e);
		}
		return flag;
	}

	/**
	 * 获取去掉大盘指数的自选股列表
	 */
	@Override
	public List<StockInfoBean> getOptionalListBesidesIndex(long userId)
	{
		return base.getOptionalListBesidesIndex(userId);
	}

	@Override
	public List<UserStockBean> getOptionalData(long userId, int group)
	{
		return base.getUserStockList(userId, group);
	}

	@Override
	public List<StockBean> getOptionalData()
	{
		return base.getOptionalData();
	}

	/**
	 * @param result
	 * @return List<UserStockBean>
	 */
	@Override
	public List<UserStockBean> getHttpQuotes(List<UserStockBean> result)
	{
		if (UtilTool.isExtNull(result) || !UtilTool.checkNetworkState(context))
		{
			result = new ArrayList<UserStockBean>();
		} else
		{
			List<QuoteBean> infos = getStockQuotes(result);
			if (!UtilTool.isExtNull(infos))
			{
				for (int i = 0; i < result.size(); i++)
				{
					UserStockBean stock = result.get(i);
					String code = UtilTool.toString(stock.getStockCode());
					for (int k = 0; k < infos.size(); k++)
					{
						QuoteBean info = infos.get(k);
						if (info != null && code.equals(info.getStockCode()))
						{
							double pctPrice = info.getChangePCT();
							double price = info.getCurrentPrice();
							stock.setPctPrice(pctPrice);
							stock.setChangePctStr(UtilTool.getChangePCTStr(
									price, pctPrice));
							stock.setPrice(price);
							stock.setDealState(info.getDealState());
							stock.setDrState(info.getDrState());
							stock.setStockName(info.getStockName());
							// A current price of zero or below falls back to the previous close
							// for the total. For example, 1,000,000 shares with a price of 0 and a
							// previous close of 10 give a total of 10,000,000.
							if (price <= 0)
							{
								price = info.getPrevClosePrice();
							}
							double total = info.getAllStockNo() * price;
							stock.setTotal(total);
							break;
						}
					}
				}
				// The same list object the caller receives is stored on another thread.
				final List<UserStockBean> stockList = result;
				new Thread()
				{
					public void run()
					{
						try
						{
							base.insertAll(stockList);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
		return result;
	}

	/**
	 * Returns null for a null or empty input, and otherwise a non-null list that may be empty.
	 * Delisted codes are left out of both batches.
	 */
	private List<QuoteBean> getStockQuotes(List<UserStockBean> result)
	{
		List<QuoteBean> infos = null;
		if (!UtilTool.isExtNull(result))
		{
			String codes = "";
			String codes2 = "";
			for (int i = 0; i < result.size(); i++)
			{
				if (result.get(i) == null)
				{
					continue;
				}
				String code = result.get(i).getStockCode();
				// Positions 0 to 50, which is 51 entries, form the first batch and the rest form
				// the second. Null entries are skipped but still count toward the position.
				if (i <= 50)
				{
					if (!OpeStock.isDelist(code))// 不读取已退市股票
					{
						codes += "," + code;
					}
				} else
				{
					if (!OpeStock.isDelist(code))// 不读取已退市股票
					{
						codes2 += "," + code;
					}
				}
			}
			// Only the leading comma is removed, so ",A,B" becomes "A,B".
			codes = codes.replaceFirst(",", "");
			codes2 = codes2.replaceFirst(",", "");
			infos = new ArrayList<QuoteBean>();
			if (!UtilTool.isNull(codes))
			{
				List<QuoteBean> info1 = http.getUserStockQuotes(codes);
				infos.addAll(info1);
			}
			if (!UtilTool.isNull(codes2))
			{
				List<QuoteBean> info2 = http.getUserStockQuotes(codes2);
				infos.addAll(info2);
			}
		}
		return infos;
	}
	
	/**
	 * 获取股票名称列表
	 */
	@Override
	public List<String> getStockNames(List<String> codes)
	{
		return base.getStockNames(codes);
	}
	
	/**
	 * Unlike uptSigin, this runs on the caller's thread.
	 */
	@Override
	public void uptStockSign()
	{
		base.uptStockSign();
	}
}
