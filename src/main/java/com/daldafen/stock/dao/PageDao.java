/*
 * Declares the synchronous contract behind the page of WeiboInfoBean items: loading lists from the
 * web or storage, posting with text or images, comments, drafts, topics, attention lists, votes,
 * favorites and deletions. No method takes a listener, so every result comes back as a return
 * value: a bean list, a single bean, a String, or MsgInfo for most writes. Signatures such as
 * getWeiboComment and the second getWeiboInfo carry an isFromDB flag, and getAllAttentionList
 * carries isRefresh, so callers pick the source per call.
 */
package com.daldafen.stock.dao;

import android.graphics.Bitmap;

import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.page.AtFriendsBean;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

/**
 * 熊猫页DAO
 */
public interface PageDao {

    public List<WeiboInfoBean> getAllWeiboFromWeb(long jsonUserId, long userId, int channel, int pageNo);

    public List<WeiboInfoBean> getWeiboFromDB(String key, int pageNo);

    public List<AtFriendsBean> getAllAttentionList(long userId, int cid, boolean isRefresh);

    public List<AtFriendsBean> getAllAttentionListByLike(String key, int cid);

    public void insertAllAttention(List<AtFriendsBean> list);

    public void insertAllWeibo(List<WeiboInfoBean> list);

    public String uploadImg(long userId, Bitmap bitmap);

    public HotTopicBean getTopicInfo(String topicName);

    public MsgInfo addWeibo(long userId, String _content, String topicName, String imgSmall, long _type, String _stockCode);

    public WeiboInfoBean getWeiboInfo(long weiboId, long userId);

    public String getDraftContent(int _type, long weiboId, long userId);

    public void insertDraft(int _type, long weiboId, long userId, String _content);

    public List<WeiboComBean> getWeiboComment(long weiboId, int pageNo, int count, boolean isFromDB);

    public List<WeiboInfoBean> getTopicWeiboList(String topicName, int type, int pageNo);

    public List<WeiboInfoBean> getTopicVIPWeiboList(String topicName, int type, int pageNo);

    public StockInfoBean getDollarStockInfo(String stockCode);

    /**
     * Overload of getWeiboInfo(long, long) that adds an isFromDB flag; both forms take weiboId
     * before userId, and swapping the two longs still compiles.
     */
    public WeiboInfoBean getWeiboInfo(long weiboId, long userId, boolean isFromDB);

    public List<WeiboInfoBean> getFavoriteWeiboFromWeb(long userId, int level, int pageNo);

    public List<WeiboInfoBean> getRecomendWeiboList(String stocks, int nextPage, int fetchCount);

    public List<WeiboInfoBean> getHotWeiboList(long weiboId, int join, int nextPage);

    public WeiboComBean getCommentInfo(long id);

    public void updateWeiboInfo(String join, WeiboInfoBean  weiboInfoBean);

    /**
     * The two updateList overloads differ only by a trailing String join1. Here join is an int,
     * while updateWeiboInfo takes join as a String, so a value must be converted when moving
     * between them.
     */
    public void updateList(WeiboInfoBean weiboInfoBean, int join, List<WeiboInfoBean> list);

    public void updateList(WeiboInfoBean weiboInfoBean, int join, List<WeiboInfoBean> list, String join1);

    public MsgInfo supportWeiBo(long userId, long weiboid);

    public MsgInfo opposeWeiBo(long userId, long weiboid);

    public MsgInfo addComment(long userId, long weiboId, long parentId, String commentStr, int level);

    /**
     * level is a long here and in getNotifyPersonsFromWeb, but an int in getFavoriteWeiboFromWeb,
     * so a level read as long must be narrowed before it can go there.
     */
    public MsgInfo setFavorite(long level, long weiboId);

    public MsgInfo delComment(long id, long levelId);

    public MsgInfo delWeibo(long weiboId, long userId);

    public List<HotTopicBean> getHotTopicList();

    /**
     * drawPublic50Info is an int here but a long in addWeiboBase64. Both methods take a photoPath
     * String rather than the Bitmap that uploadImg accepts.
     */
    public MsgInfo addWeiboGoods(long userId, String _content, String photoPath, long _type, String _stockCode, String tCode, String stockSource, int drawPublic50Info);

    public MsgInfo addWeiboBase64(long userId, String _content, String topicName, String photoPath, long _type, String _stockCode, long drawPublic50Info);

    public List<WeiboInfoBean> getVIPWeiboList(long userId, int type, int pageNo);

    public List<WeiboInfoBean> getPersonIssueList(long userId, int type, int pageNo);

    public List<WeiboInfoBean> getRecordList(long userId, int type, int pageNo);

    public List<WeiboInfoBean> getDaldaFenWeiboList(long userId, int type, int pageNo);

    /**
     * The overloads differ in arity. This form takes level and channel before pageNo, while the
     * three-argument form takes pageNo and then count, so the two ints mean different things.
     */
    public List<WeiboInfoBean> getNotifyPersonsFromWeb(long userId, long level, int channel, int pageNo);

    public List<WeiboInfoBean> getNotifyPersonsFromWeb(long userId, int pageNo, int count);
}
