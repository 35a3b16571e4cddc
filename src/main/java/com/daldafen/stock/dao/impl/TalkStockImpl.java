/*
 * Forwards topic and message requests to an HTTP client, URL-encoding topic text and turning page
 * numbers into start offsets, and keeps talk data in a local database. Database writes and the
 * unread-count reset run on new threads, so those calls return at once.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.TalkStockDao;
import com.daldafen.stock.dao.database.TalkStockBase;
import com.daldafen.stock.http.CountHttp;
import com.daldafen.stock.http.TalkStockHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.List;

public class TalkStockImpl implements TalkStockDao {
	private TalkStockHttp http;
	private TalkStockBase base;
	private CountHttp countHttp;

	public TalkStockImpl(Context context) {
		http = new TalkStockHttp(context);
		base = new TalkStockBase(context);
		countHttp = new CountHttp(context);
	}

	@Override
	public void getTopicInfo(String topic,
			ResultListener<HotTopicBean> rListener) {
		topic = UtilTool.encode(topic);
		http.getTopicInfo(topic, rListener);
	}

	@Override
	public void getTopicWeiboList(String topic, int page, int pageSize,
			ResultListener<List<WeiboInfoBean>> rListener) {
		// Start offset is page times size: page 3 with size 10 sends 30.
		int start = page * pageSize;
		topic = UtilTool.encode(topic);
		http.getTopicWeiboList(topic, start, pageSize, rListener);
	}

	@Override
	public void getTopicWeiboByIds(String[] ids, int page, int pageSize,
			long userId, ResultListener<List<WeiboInfoBean>> rListener) {
		// IDs are taken from offset page * pageSize for one page only. For example, with 10 IDs,
		// page 1 and size 3, IDs 3 to 5 are sent.
		String twitterIds = "";
		int start = page * pageSize;
		// When the start is past the array or the array is null or empty, an empty id string is
		// sent.
		if (ids != null && ids.length > 0 && start < ids.length) {
			for (int i = start; i < ids.length && i < start + pageSize; i++) {
				twitterIds += "," + ids[i];
			}
		}
		// Removes only the leading comma added before the first id.
		twitterIds = twitterIds.replaceFirst(",", "");
		http.getTopicWeiboByIds(twitterIds, userId, rListener);
	}

	@Override
	public void getSmsgProperty(long userId,
			ResultListener<List<TalkStockBean>> rListener) {
		http.getSmsgProperty(userId, rListener);
		// The unread reset starts as soon as the request is issued, without waiting for its
		// result.
		clearUnreadCount();
	}

	private void clearUnreadCount() {
		new Thread() {
			public void run() {
				// Uses the current User id rather than the id passed to the request, with the
				// count type 101.
				countHttp.clearUnreadCount(User.getUserId(), 101);
			};
		}.start();
	}

	@Override
	public void getMsgProperty(ResultListener<TalkStockBean> rListener) {
		http.getMsgProperty(rListener);
	}

	@Override
	public List<TalkStockBean> getLocalTalkStockData() {
		return base.getLocalTalkStockData();
	}

	@Override
	public void insertTalkData(final List<TalkStockBean> list) {
		// A list that fails the empty check is not written.
		if (!UtilTool.isExtNull(list)) {
			new Thread() {
				public void run() {
					base.insertTalkStockList(list);
				}
			}.start();
		}
	}

	@Override
	public void uptTalkStrock(final TalkStockBean talk) {
		// A null bean is ignored; otherwise the update runs on a new thread.
		if (talk != null) {
			new Thread() {
				public void run() {
					base.uptTalkStrock(talk);
				}
			}.start();
		}
	}
}
