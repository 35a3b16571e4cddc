/*
 * Declares notification lists for comments, mentions in comments and mentions in posts: each kind
 * has a query by userId, type and page and a FromDB query by lastId and type, both returning lists
 * directly.
 */
package com.daldafen.stock.dao;

import com.daldafen.stock.bean.notify.NotifyCommentBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

/**
 * 评论和微博都是使用改接口即可
 *
 */
public interface NotifyDao {
    /**
     * 获取消息新数据
     *
     * @return
     */
    public List<NotifyCommentBean> getNotifyComment(long userId, int type, int page);

    public List<NotifyCommentBean> getNotifyCommentFromDB(String lastId, final int type);

    public void updateCommentList(WeiboInfoBean weibo, final int tag, final List<NotifyCommentBean> dataList);

    /**
     * Takes the user id as a String, while the query methods take a long.
     */
    public void deleteCommentDB(String userId, long typeId);

    /**
     * 获取消息新数据
     *
     * @return
     */
    public List<NotifyCommentBean> getNotifyAtComment(long userId, int type, int page);


    public List<NotifyCommentBean> getNotifyAtCommentFromDB(final String lastId, final int type);

    /**
     * 获取消息新数据
     *
     * @return
     */
    public List<WeiboInfoBean> getNotifyAtTwitter(final long userId, int type, int page);

    public List<WeiboInfoBean> getNotifyAtTwitterFromDB(final String lastId, final int type);

    /**
     * Counterpart of updateCommentList for post lists.
     */
    public void updateTwitterList(WeiboInfoBean weibo, final int tag, final List<WeiboInfoBean> dataList);
}
