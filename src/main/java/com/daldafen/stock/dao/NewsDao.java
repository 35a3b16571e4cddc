package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.news.NewsBean;
import com.daldafen.stock.bean.news.NewsExpBean;

import java.util.List;

/**
 * 资讯新闻板块
 *
 */
public interface NewsDao {
    /**
     * 获取资讯板块
     * @param listen
     */
    public void getNewsTab(ResultListener<List<NewsBean>> listen);

    /**
     * 获取资讯板块
     * @param tabId 资讯列表id
     * @param page  页码
     * @param pageSize 每页个数
     * @param listen
     */
    public void getNewsListById(int tabId, int page, int pageSize, ResultListener<List<NewsExpBean>> listen);

    /**
     * 资讯点击
     * @param newsId 资讯id
     */
    public void newsClick(int newsId);

    /**
     * 获取资讯板块
     */
    public List<NewsBean> getLocalTab();

    /**
     * 获取资讯板块
     * @param tabId
     */
    public List<NewsExpBean> getLocalNewsData(int tabId);
}
