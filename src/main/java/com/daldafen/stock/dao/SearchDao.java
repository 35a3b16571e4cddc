package com.daldafen.stock.dao;

import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

/**
 * 问股DAO
 */
public interface SearchDao {

    /**
     * 取本地数据
     *
     * @param pageNo  页码，从0开始
     */
    public List<WeiboInfoBean> searchWeibo(String keyword, int pageNo, int year);

    /**
     * 搜索用户
     */
    public List<PersonBean> searchUser(String keyword, int pageNo, int year);

    /**
     * 根据匹配过滤联系人
     */
    public List<PersonBean> searchUser(long jsonUserId, String keyword, int pageNo, int year);

    /**
     * 根据股票代码或名称查询行情股票
     */
    public List<StockInfoBean> searchStock(String keyword);

    /**
     * 判断是否有历史记录
     */
    public boolean hasHistoryByType(String type);

    /**
     * 搜索历史
     */
    public List<String> getHistoryByType(String key);

    /**
     * 删除历史
     */
    public void delHistoryByType(String key);

    /**
     * 保存历史
     */
    public void saveHistory(String key, String value);

}
