/*
 * Implements the combination-circle data layer on top of CombCircleHttp for network requests and
 * StockDataBase for a local cache of posts. Most methods forward to the matching request, some
 * after turning a zero-based page into a start offset or encoding text fields. The per-stock post
 * loaders wrap the caller's listener, and some of them filter the posts before passing them on.
 * They write only the first page into the cache on a new thread. updateList and refreshList patch
 * a list already held in memory after a post changes, removing or updating the matching entry and
 * mirroring that change into the cache.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombCircleInfo;
import com.daldafen.stock.bean.comb.CombCommentInfo;
import com.daldafen.stock.bean.comb.CombReplyBean;
import com.daldafen.stock.bean.comb.RecomBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyMsgInfo;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.PropertyInfoForMobile;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.database.StockDataBase;
import com.daldafen.stock.http.CombCircleHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class CombCircleImpl implements CombCircleDao {
	/** 组合圈数据接口 */
	private CombCircleHttp http;
	/** 缓存数据库 */
	private StockDataBase base;

	/**
	 * Each instance builds its own request helper and database helper from the same context.
	 */
	public CombCircleImpl(Context context) {
		this.http = new CombCircleHttp(context);
		this.base = new StockDataBase(context);
	}

	@Override
	public void getCombWeiboList(long accountId, int start, int count,
			final ResultListener<List<WeiboInfoBean>> rListener) {
		http.getCombWeiboList(accountId, start, count,
				new ResultListener<List<WeiboInfoBean>>() {

					@Override
					public void onRequestEnd() {
						if (rListener != null) {
							rListener.onRequestEnd();
						}
					}

					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						// A null result reaches the caller as null, while a non-null result that
						// isExtNull rejects becomes an empty list.
						List<WeiboInfoBean> info = null;
						if (!UtilTool.isExtNull(result)) {
							info = new ArrayList<WeiboInfoBean>();
							for (WeiboInfoBean bean : result) {
								// Drops a post when its property flag 1 is set and its author is
								// not the current user; the current user's own posts are always
								// kept.
								if (bean.getPropertyInfo().getFlag(1)
										&& bean.getUserInfo().getUserId() != User
												.getUserId()) {

								} else {
									info.add(bean);
								}
							}
						} else if (result != null) {
							info = new ArrayList<WeiboInfoBean>();
						}
						if (rListener != null) {
							rListener.onSucc(info);
						}
					}
				});
	}

	@Override
	public void getRecomList(String stockCode,
			ResultListener<List<RecomBean>> rListener) {
		http.getRecomList(stockCode, rListener);
	}

	@Override
	public void getRecomCount(long weiboId, String stockCode,
			ResultListener<Integer> rListener) {
		// A weiboId of zero or below skips the request and reports 1 at once; getNewCount and
		// getNiurenCount follow the same rule.
		if (weiboId > 0) {
			http.getRecomCount(weiboId, stockCode, rListener);
		} else {
			if (rListener != null) {
				rListener.onSucc(1);
			}
		}
	}

	@Override
	public void getRecomendWeiboList(final String stockCode, final int page,
			final int count, final ResultListener<List<WeiboInfoBean>> rListener) {
		// Page numbers are zero-based: page 2 with count 20 asks for posts from offset 40.
		final int start = page * count;
		http.getRecomendWeiboList(stockCode, start, count,
				new ResultListener<List<WeiboInfoBean>>() {

					@Override
					public void onRequestEnd() {
						if (rListener != null) {
							rListener.onRequestEnd();
						}
					}

					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						// The caller gets the unfiltered result first; only the first page (start
						// 0) is then cached under type 3, so later pages never overwrite the
						// cached copy.
						if (rListener != null) {
							rListener.onSucc(result);
						}
						if (start == 0) {
							saveInfo(result, stockCode, 3);
						}
					}
				});
	}

	/** 插入数据到数据库 */
	private void saveInfo(final List<WeiboInfoBean> result, final String code,
			final int type) {
		// When isExtNull rejects the result no database call is made. Otherwise the insert runs on
		// a fresh thread, so the callback returns before the write finishes, and writes from
		// separate calls may run in any order.
		if (!UtilTool.isExtNull(result)) {
			new Thread() {

				@Override
				public void run() {
					base.insertAll(result, code, type);
				}

			}.start();
		}

	}

	@Override
	public void getNewCount(long weiboId, String stockCode,
			ResultListener<Integer> rListener) {
		if (weiboId > 0) {
			http.getNewCount(weiboId, stockCode, rListener);
		} else {
			if (rListener != null) {
				rListener.onSucc(1);
			}
		}
	}

	@Override
	public void getNewWeiboList(final String stockCode, final int page,
			final int count, final ResultListener<List<WeiboInfoBean>> rListener) {
		final int start = page * count;
		http.getNewWeiboList(stockCode, start, count,
				new ResultListener<List<WeiboInfoBean>>() {

					@Override
					public void onRequestEnd() {
						if (rListener != null) {
							rListener.onRequestEnd();
						}
					}

					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						// Applies the same flag-1 filter as getCombWeiboList before the caller
						// sees the list.
						List<WeiboInfoBean> info = null;
						if (!UtilTool.isExtNull(result)) {
							info = new ArrayList<WeiboInfoBean>();
							for (WeiboInfoBean bean : result) {
								if (bean.getPropertyInfo().getFlag(1)
										&& bean.getUserInfo().getUserId() != User
												.getUserId()) {

								} else {
									info.add(bean);
								}
							}
						} else if (result != null) {
							info = new ArrayList<WeiboInfoBean>();
						}
						if (rListener != null) {
							rListener.onSucc(info);
						}
						// The first page is cached under type 5 from the raw result, not from the
						// filtered list handed to the caller.
						if (start == 0) {
							saveInfo(result, stockCode, 5);
						}
					}
				});
	}

	@Override
	public void getNiurenCount(long weiboId, String stockCode,
			ResultListener<Integer> rListener) {
		if (weiboId > 0) {
			http.getNiurenCount(weiboId, stockCode, rListener);
		} else {
			if (rListener != null) {
				rListener.onSucc(1);
			}
		}
	}

	@Override
	public void getNiuRenOpeList(final String stockCode, final int page,
			final int count, final ResultListener<List<WeiboInfoBean>> rListener) {
		final int start = page * count;
		http.getNiuRenOpeList(stockCode, start, count,
				new ResultListener<List<WeiboInfoBean>>() {

					@Override
					public void onRequestEnd() {
						if (rListener != null) {
							rListener.onRequestEnd();
						}
					}

					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						if (rListener != null) {
							rListener.onSucc(result);
						}
						// The first page is cached under type 4, unfiltered, just as it was
						// delivered.
						if (start == 0) {
							saveInfo(result, stockCode, 4);
						}
					}
				});
	}

	@Override
	public void getStockCombList(String stockCode, int page, int pageSize,
			ResultListener<List<StockCombInfo>> rListener) {
		// Turns the zero-based page into an offset; page 1 with pageSize 15 starts at 15.
		int start = page * pageSize;
		http.getStockCombList(stockCode, start, pageSize, rListener);
	}

	@Override
	public void getStockRecomCombList(String stockCode, int page,
			int pageSize, ResultListener<List<StockCombInfo>> rListener) {
		int start = page * pageSize;
		http.getStockRecomCombList(stockCode, start, pageSize, rListener);
	}

	@Override
	public void getUserStockWeiboList(long userId, int page, int pageSize,
			String stockCode, int commentCount,
			ResultListener<List<WeiboInfoBean>> rListener) {
		int start = page * pageSize;
		http.getUserStockWeiboList(userId, start, pageSize, stockCode,
				commentCount, rListener);
	}

	@Override
	public void getLzStockWeiboList(long userId, int page, int pageSize,
			String stockCode, int commentCount,
			ResultListener<List<WeiboInfoBean>> rListener) {
		int start = page * pageSize;
		http.getLzStockWeiboList(userId, start, pageSize, stockCode,
				commentCount, rListener);
	}

	@Override
	public void getCombTop(int baId,
			ResultListener<List<WeiboInfoBean>> rListener) {
		http.getCombTop(baId, rListener);
	}

	@Override
	public void getCombCircleList(long accountId, int page, int pageSize,
			ResultListener<CombCircleInfo> listener) {
		// Passes page through without turning it into an offset, unlike getStockCombList;
		// getCombCommentList and getCombReplyList do the same.
		http.getCombCircleList(accountId, page, pageSize, listener);
	}

	@Override
	public void addTie(long barId, long usrId, String title, String content,
			ResultListener<MsgInfo> rListener) {
		// Both title and content pass through UtilTool.encode before the request; barId and usrId
		// go out unchanged.
		title = UtilTool.encode(title);
		content = UtilTool.encode(content);
		http.addTie(barId, usrId, title, content, rListener);
	}

	@Override
	public void delTie(long subjectId, long usrId,
			ResultListener<Boolean> rListener) {
		http.delTie(subjectId, usrId, rListener);
	}

	@Override
	public void setTop(long subjectId, long usrId,
			ResultListener<Boolean> rListener) {
		http.setTop(subjectId, usrId, rListener);
	}

	@Override
	public void cancelTop(long subjectId, long usrId,
			ResultListener<Boolean> rListener) {
		http.cancelTop(subjectId, usrId, rListener);
	}

	@Override
	public void getCombCommentList(long subjectId, int page, int pageSize,
			ResultListener<List<CombCommentInfo>> rListener) {

		http.getCombCommentList(subjectId, page, pageSize, rListener);
	}

	@Override
	public void addComment(long subjectId, long usrId, String content,
			ResultListener<MsgInfo> rListener) {
		content = UtilTool.encode(content);
		http.addComment(subjectId, usrId, content, rListener);
	}

	@Override
	public void addReply(long postId, long usrId, String content,
			ResultListener<MsgInfo> rListener) {
		content = UtilTool.encode(content);
		http.addReply(postId, usrId, content, rListener);
	}

	@Override
	public void getCombMsgList(long userId, int page, int pageSize,
			ResultListener<NotifyMsgInfo> rListener) {
		int start = page * pageSize;
		http.getCombMsgList(userId, start, pageSize, rListener);
	}

	@Override
	public void getCombUserList(long accountId, long userId,
			ResultListener<List<PersonBean>> rListener) {
		http.getCombUserList(accountId, userId, rListener);
	}

	@Override
	public void getCombReplyList(long postId, int page, int pageSize,
			ResultListener<List<CombReplyBean>> rListener) {
		http.getCombReplyList(postId, page, pageSize, rListener);
	}

	@Override
	public void addCombProfitInfo(long userId, String content,
			String attachment, long fromUserId, String stockCode,
			ResultListener<MsgInfo> rListener) {
		// Content and attachment are encoded, while stockCode and the ids are sent as given.
		content = UtilTool.encode(content);
		attachment = UtilTool.encode(attachment);
		http.addCombProfitInfo(userId, content, attachment, fromUserId,
				stockCode, rListener);
	}

	@Override
	public void updateList(WeiboInfoBean info, int position,
			List<WeiboInfoBean> list, String jsonStr, String code, int type) {
		// Does nothing when info is null or the list is null or empty.
		if (info != null && list != null && !list.isEmpty()) {
			int size = list.size();
			// Fast path: position is used only when it is in range and the entry there has the
			// same twitter id as info.
			if (position >= 0 && position < size
					&& list.get(position).getTwitterId() == info.getTwitterId()) {
				refreshList(info, position, list, jsonStr, code, type);
			} else if (info.getPropertyInfo().isDeleted()) {
				for (int i = 0; i < size; i++) {
					if (list.get(i).getTwitterId() == info.getTwitterId()) {
						refreshList(info, i, list, jsonStr, code, type);
						break;
					}
				}
			}
		}
	}

	/** 刷新点赞，评论数 */
	private void refreshList(WeiboInfoBean info, int position,
			List<WeiboInfoBean> list, String jsonStr, String code, int type) {
		if (info.getPropertyInfo().isDeleted()) {
			// Removes the entry from the caller's list and deletes the cached copy by id and type
			// on a background thread.
			list.remove(position);
			delWeibo(info.getTwitterId(), type);
		} else {
			// Copies the reward, good and comment counts and the good and favorite flags onto the
			// existing entry instead of replacing it, so every other field of that entry is kept.
			WeiboInfoBean weibo = list.get(position);
			PropertyInfo pInfo = weibo.getPropertyInfo();
			pInfo.setRewardsCount(info.getPropertyInfo().getRewardsCount());
			pInfo.setGoodCount(info.getPropertyInfo().getGoodCount());
			pInfo.setCommentCount(info.getPropertyInfo().getCommentCount());
			PropertyInfoForMobile pInfoMobile = weibo
					.getPropertyInfoForMobile();
			pInfoMobile.setGood(info.getPropertyInfoForMobile().isGood());
			pInfoMobile.setFavorite(info.getPropertyInfoForMobile()
					.isFavorite());
			// Comments are merged only when jsonStr is non-empty and parses to a list that
			// isExtNull accepts; without them the count changes above stay in memory only and
			// nothing is written to the cache.
			if (!UtilTool.isNull(jsonStr)) {
				Gson gson = new Gson();
				List<WeiboComBean> result = gson.fromJson(jsonStr,
						new TypeToken<List<WeiboComBean>>() {
						}.getType());
				if (!UtilTool.isExtNull(result)) {
					List<WeiboComBean> comInfos = weibo.getCommentInfos();
					if (comInfos != null) {
						// With three or more stored comments the third is removed before the new
						// ones go to the front. Three stored plus one new gives three, but three
						// stored plus two new gives four.
						if (comInfos.size() >= 3) {
							comInfos.remove(2);
						}
						comInfos.addAll(0, result);
					} else {
						// When the entry has no comment list yet, the parsed list becomes its
						// comment list.
						list.get(position).setCommentInfos(result);
					}
					uptWeibo(weibo, code, type);
				}
			}
		}
	}

	/** 删除帖子 */
	private void delWeibo(final long weiboId, final int type) {
		new Thread() {

			@Override
			public void run() {
				// The cached post is deleted by id and type only; no stock code is passed.
				base.delWeibo(weiboId, type);
			}

		}.start();
	}

	/** 更新帖子信息 */
	private void uptWeibo(final WeiboInfoBean weibo, final String code,
			final int type) {
		new Thread() {

			@Override
			public void run() {
				// The background thread receives the same entry object that stays in the caller's
				// list, not a snapshot of it.
				base.uptWeibo(weibo, code, type);
			}

		}.start();
	}

}
