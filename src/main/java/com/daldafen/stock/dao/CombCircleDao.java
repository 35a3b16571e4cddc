package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombCircleInfo;
import com.daldafen.stock.bean.comb.CombCommentInfo;
import com.daldafen.stock.bean.comb.CombReplyBean;
import com.daldafen.stock.bean.comb.RecomBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.notify.NotifyMsgInfo;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

/**
 * 组合圈
 */
public interface CombCircleDao {
	/**
	 * 发表评论
	 * @param weiboId	weiboId
	 * @param content	评论内容
	 * @param listener	MsgInfo
	 */
	public void addComment(long weiboId, long weiboUserId, String content, ResultListener<MsgInfo> listener);

	/**
	 * 回复评论
	 * @param commentId	评论id
	 * @param content	回复内容
	 * @param listener	MsgInfo
	 */
	public void addReply(long commentId, long commentUserId, String content, ResultListener<MsgInfo> listener);

	/**
	 * 组合动态详情
	 * @param weibo	帖子对象
	 * @param userId 操作者id
	 * @param position 列表标记
	 */
	public void updateList(WeiboInfoBean weibo, final int loadType, List<WeiboInfoBean> dataList, String lastId, String userId, int position);
	
	/**
	 * 回复我的
	 * @param page	页码
	 * @param listener	NotifyMsgInfo
	 */
	public void getCombMsgList(long userId, int page, int pageSize, ResultListener<NotifyMsgInfo> listener);

	/**
	 * 回复我的
	 * @param page	页码
	 * @param listener	CombCommentInfo
	 */
	public void getCombCommentList(long tieId, int page, int pageSize, ResultListener<List<CombCommentInfo>> listener);
	
	/**
	 * 我的评论
	 * @param page	页码
	 * @param listener	CombReplyBean
	 */
	public void getCombReplyList(long fromUser, int page, int pageSize, ResultListener<List<CombReplyBean>> listener);

	/**
	 * 获取热门组合 组合列表
	 */
	public void getStockRecomCombList(String stockCode, int page, int pageSize, ResultListener<List<StockCombInfo>> listener);
	
	/**
	 * 获取优选组合 个股组合列表
	 */
	public void getStockCombList(String stockCode, int page, int pageSize, ResultListener<List<StockCombInfo>> listener);
	
	/**
	 * 置顶帖子
	 * @param userId	用户id
	 * @param weiboId	weiboId
	 * @param listener	Boolean
	 */
	public void setTop(long userId, long weiboId, ResultListener<Boolean> listener);
	
	/**
	 * 删除帖子
	 * @param userId	用户id
	 * @param weiboId	weiboId
	 * @param listener	Boolean
	 */
	public void delTie(long userId, long weiboId, ResultListener<Boolean> listener);
	
	/**
	 * 取消置顶帖子
	 * @param userId	用户id
	 * @param weiboId	weiboId
	 * @param listener	Boolean
	 */
	public void cancelTop(long userId, long weiboId, ResultListener<Boolean> listener);

	/**
	 * 热门组合列表
	 * @param lastId	lastId
	 * @param page	页码
	 * @param listener	WeiboInfoBean
	 */
	public void getRecomendWeiboList(String lastId, int page, int pageSize, ResultListener<List<WeiboInfoBean>> listener);

	/**
	 * 推荐组合列表
	 * @param lastId	lastId
	 * @param page	页码
	 * @param listener	WeiboInfoBean
	 */
	public void getNewWeiboList(String lastId, int page, int pageSize, ResultListener<List<WeiboInfoBean>> listener);

	/**
	 * 达人圈列表
	 * @param lastId	lastId
	 * @param page	页码
	 * @param listener	WeiboInfoBean
	 */
	public void getNiuRenOpeList(String lastId, int page, int pageSize, ResultListener<List<WeiboInfoBean>> listener);

	/**
	 * 组合列表
	 * @param userId	用户id
	 * @param page	页码
	 * @param listener	CombCircleInfo
	 */
	public void getCombCircleList(long userId, int investType, int page, ResultListener<CombCircleInfo> listener);

	/**
	 * 组合微博列表
	 * @param combId	组合id
	 * @param page	页码
	 * @param pageSize	页面大小
	 * @param listener	WeiboInfoBean
	 */
	public void getCombWeiboList(long combId, int page, int pageSize, ResultListener<List<WeiboInfoBean>> listener);

	/**
	 * 关注组合成员列表
	 * @param combId	组合id
	 * @param userId	用户id
	 * @param listener	PersonBean
	 */
	void getCombUserList(long combId, long userId, ResultListener<List<PersonBean>> listener);

	/**
	 * 发表话题
	 *
	 * combId	组合id
	 * content	内容
	 * listener	MsgInfo
	 */
	void addTie(long combId, long userId, String stockCodes, String content, ResultListener<MsgInfo> listener);

	/**
	 * 创建组合
	 *
	 * combId	组合id
	 * listener	MsgInfo
	 */
	void addCombProfitInfo(long combId, String combCode, String combName, long userId, String stockCodes, ResultListener<MsgInfo> listener);

	/**
	 * 组合动态
	 *
	 * listener	WeiboInfoBean
	 */
	void getCombTop(int investType, ResultListener<List<WeiboInfoBean>> listener);

	/**
	 * 有我参与列表
	 *
	 * lastId	列表的标记符号
	 *  listener	WeiboInfoBean
	 */
	void getLzStockWeiboList(long lastId, int investType, int page, String enter, int source, ResultListener<List<WeiboInfoBean>> listener);

	/**
	 * 互动个股列表
	 * listener	WeiboInfoBean
	 */
	void getUserStockWeiboList(long page, int investType, int pageSize,
			String enter, int source, ResultListener<List<WeiboInfoBean>> listener);
	/**
	 * 判断有关注没置顶的是否有新数据 0没有  1有
	 */
	void getRecomCount(final long id, String type,
					   ResultListener<Integer> listener);
	/**
	 * 判断有新数据 0没有  1有
	 */
	void getNewCount(final long id, String type,
					   ResultListener<Integer> listener);
	/**
	 * 判断有新数据 0没有  1有
	 */
	void getNiurenCount(final long id, String type,
					   ResultListener<Integer> listener);

	/**
	 * 获取推荐列表
	 */
	void getRecomList(String type, ResultListener<List<RecomBean>> listener);

}
