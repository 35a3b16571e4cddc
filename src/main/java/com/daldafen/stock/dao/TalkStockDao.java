/*
 * Topic and talk-stock message access. Topic info, topic WeiboInfoBean lists and message
 * properties arrive through ResultListener callbacks, while stored TalkStockBean rows are read,
 * inserted and updated by plain synchronous calls.
 */
package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

public interface TalkStockDao {
    public void getTopicInfo(String key, ResultListener<HotTopicBean> resultListener);

    public void getTopicWeiboList(String topicName, int page, int count, ResultListener<List<WeiboInfoBean>> resultListener);

    /**
     * Pages over an explicit id array using startId, count and a long pre, unlike
     * getTopicWeiboList, which pages by topic name, page and count.
     */
    public void getTopicWeiboByIds(String[] ids, int startId, int count, long pre, ResultListener<List<WeiboInfoBean>> resultListener);

    public void getSmsgProperty(long javaId, ResultListener<List<TalkStockBean>> resultListener);

    public void getMsgProperty(ResultListener<TalkStockBean> resultListener);

    public List<TalkStockBean> getLocalTalkStockData();

    /**
     * The parameter named path is the list of TalkStockBean to insert, and in uptTalkStrock the
     * parameter named weiboId is a whole TalkStockBean, not an id.
     */
    public void insertTalkData(List<TalkStockBean> path);

    public void uptTalkStrock(TalkStockBean weiboId);

}
