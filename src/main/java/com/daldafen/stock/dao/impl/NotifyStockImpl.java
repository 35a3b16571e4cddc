package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.NotifyStockDao;
import com.daldafen.stock.dao.database.NotifySysBase;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.http.NotifyMsgHttp;
import com.daldafen.stock.http.NotifyStockHttp;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股消息（牛人专家、公告解析、预警信息）
 * The expert and announcement counts come from the server, the alerts from the local NotifySys
 * table; they are merged into one entry per stock. All calls are synchronous.
 */
public class NotifyStockImpl implements NotifyStockDao {
	/** Kinds of stock message, in the order of the tabs of NotifyStockInfo. */
	private static final int KIND_EXPERT = 0, KIND_NOTIFY = 1, KIND_WARN = 2;
	/** Server numbering of the same kinds (notificationType / appIdEnum). */
	private static final int TYPE_EXPERT = 1, TYPE_NOTIFY = 2, TYPE_WARN = 1;
	/** Local NotifySys type of the alert rows. */
	private static final int LOCAL_WARN = 2;

	private NotifyStockHttp http;
	private NotifyMsgHttp msgHttp;
	private QuoteHttp quoteHttp;
	private NotifySysBase base;
	private StockInfoBase infoBase;

	public NotifyStockImpl(Context context) {
		http = new NotifyStockHttp(context);
		msgHttp = new NotifyMsgHttp(context);
		quoteHttp = new QuoteHttp(context);
		base = new NotifySysBase(context);
		infoBase = new StockInfoBase(context);
	}

	@Override
	public List<NotifyStockBean> getStockListById(long userId) {
		// LinkedHashMap keeps first-seen stock order, and the stable sort keeps that order among
		// equal times.
		Map<String, NotifyStockBean> map = new LinkedHashMap<String, NotifyStockBean>();
		// Merge order decides the kind kept on equal times, since a later kind takes over only
		// with a strictly newer time.
		merge(map, http.getStockListByType(TYPE_EXPERT, userId), KIND_EXPERT);
		merge(map, http.getStockListByType(TYPE_NOTIFY, userId), KIND_NOTIFY);
		merge(map, base.getStockWarnList(), KIND_WARN);

		List<NotifyStockBean> list = new ArrayList<NotifyStockBean>(map.values());
		for (int i = 0; i < list.size(); i++) {
			NotifyStockBean bean = list.get(i);
			List<String> codes = new ArrayList<String>();
			codes.add(bean.getStockCode());
			// One lookup per code; a stock without a stored name keeps no name.
			List<String> names = infoBase.getStockNames(codes);
			if (!UtilTool.isExtNull(names)) {
				bean.setStockName(names.get(0));
			}
		}
		// Newest message first; stocks without a time go last.
		Collections.sort(list, new Comparator<NotifyStockBean>() {
			@Override
			public int compare(NotifyStockBean lhs, NotifyStockBean rhs) {
				// Times compare as text, which orders them correctly only while all share one
				// fixed-width format.
				return UtilTool.toString(rhs.getTime()).compareTo(UtilTool.toString(lhs.getTime()));
			}
		});
		return list;
	}

	/**
	 * Adds one kind's entries to the per-stock map: counts add up, and the entry keeps the newest
	 * time together with the kind (tab) it came from.
	 */
	private void merge(Map<String, NotifyStockBean> map, List<NotifyStockBean> list, int kind) {
		if (UtilTool.isExtNull(list)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			NotifyStockBean item = list.get(i);
			String code = UtilTool.toString(item.getStockCode());
			// Entries without a stock code are skipped.
			if (UtilTool.isNull(code)) {
				continue;
			}
			NotifyStockBean bean = map.get(code);
			if (bean == null) {
				bean = new NotifyStockBean();
				bean.setStockCode(code);
				bean.setType(kind);
				map.put(code, bean);
			}
			// Counts add across kinds: 3 experts and 2 announcements for one code give expertCount
			// 3 and notifyCount 2 on one entry.
			bean.setExpertCount(bean.getExpertCount() + item.getExpertCount());
			bean.setNotifyCount(bean.getNotifyCount() + item.getNotifyCount());
			bean.setWarnCount(bean.getWarnCount() + item.getWarnCount());
			String time = UtilTool.toString(item.getTime());
			// Strictly newer only; on an equal time the kind already set is kept.
			if (time.compareTo(UtilTool.toString(bean.getTime())) > 0) {
				bean.setTime(time);
				bean.setType(kind);
			}
		}
	}

	@Override
	public Map<String, Integer> getNotifyStockCount(long userId) {
		Map<String, NotifyStockBean> map = new LinkedHashMap<String, NotifyStockBean>();
		// Same merge as getStockListById, but from the count requests.
		merge(map, http.getStockListCountByType(TYPE_EXPERT, userId), KIND_EXPERT);
		merge(map, http.getStockListCountByType(TYPE_NOTIFY, userId), KIND_NOTIFY);
		merge(map, base.getStockWarnList(), KIND_WARN);

		Map<String, Integer> count = new HashMap<String, Integer>();
		for (NotifyStockBean bean : map.values()) {
			// For example 3 expert, 2 announcement and 1 alert messages give 6.
			count.put(bean.getStockCode(), bean.getExpertCount() + bean.getNotifyCount() + bean.getWarnCount());
		}
		return count;
	}

	@Override
	public List<NotifyBean> getNotifyMsgLocal() {
		return base.getNotifyMsgLocal();
	}

	@Override
	public List<NotifyBean> getNotifyWarnInfo(String stockCode, String stockName, int page, int pageSize) {
		// The user's alerts are fetched from the server into the local table (which files each
		// under the stock code in its text), then the page is read from there for the stock ("" for
		// all) and marked read.
		List<NotifyBean> httpList = http.getNotifyAppInfo(TYPE_WARN, User.getUserId(), page, pageSize);
		base.insertWarnNotice(httpList);
		// Offset from a 1-based page: page 3 with pageSize 20 starts at row 40.
		List<NotifyBean> list = base.getNoticeListByType(stockCode, LOCAL_WARN, (page - 1) * pageSize, pageSize);
		base.updateNotice(stockCode, LOCAL_WARN);
		return list;
	}

	@Override
	public List<NotifyBean> getNotifySysInfo(int page, int pageSize) {
		List<NotifyBean> list = http.getNotifySysInfo(page, pageSize);
		// The newest system message is kept as the summary row of its type.
		if (page == 1 && !UtilTool.isExtNull(list)) {
			base.insertSysNotice(list.get(0));
		}
		return list;
	}

	@Override
	public List<WeiboInfoBean> getStockNotifyByType(String stockCode, int type, int page, int pageSize) {
		// Same 1-based paging: page 2 with pageSize 10 asks from offset 10.
		List<WeiboInfoBean> list = msgHttp.getStockInfo(stockCode, type, (page - 1) * pageSize, pageSize);
		// Reading the first page clears the stock's unread count of that kind.
		if (page == 1 && list != null) {
			// An empty but non-null first page still clears the count.
			http.clearUnreadMsg(stockCode, type, User.getUserId());
		}
		return list;
	}

	@Override
	public List<NotifyStockBean> getStockQuotes(List<NotifyStockBean> stockList) {
		if (UtilTool.isExtNull(stockList)) {
			return stockList;
		}
		String codes = "";
		for (int i = 0; i < stockList.size(); i++) {
			codes += "," + stockList.get(i).getStockCode();
		}
		// Drops the leading comma: codes A and B give ",A,B" before this and "A,B" after.
		codes = codes.replaceFirst(",", "");
		List<QuoteBean> infos = quoteHttp.getQuoteByCodes(codes);
		if (UtilTool.isExtNull(infos)) {
			// Null, not the input list, when no quote comes back.
			return null;
		}
		// The quotes are written into the beans of the list passed in, which the screen shows.
		for (int i = 0; i < stockList.size(); i++) {
			NotifyStockBean stock = stockList.get(i);
			String code = UtilTool.toString(stock.getStockCode());
			for (int k = 0; k < infos.size(); k++) {
				QuoteBean info = infos.get(k);
				// Stocks without a matching quote keep their old values.
				if (info != null && code.equals(info.getStockCode())) {
					double price = info.getCurrentPrice();
					double pctPrice = info.getChangePCT();
					stock.setPrice(UtilTool.formatNumber(code, price));
					stock.setPctPrice(pctPrice);
					stock.setPctStr(UtilTool.getChangePCTStr(price, pctPrice));
					break;
				}
			}
		}
		return stockList;
	}
}
