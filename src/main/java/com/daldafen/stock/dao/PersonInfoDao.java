package com.daldafen.stock.dao;

import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 */

public interface PersonInfoDao {
    /**
     * 获取联系人
     */
    public List<PersonBean> getContacts(long jsonUserId, long userId, int pageNo, int count, String source);

    /**
     * 添加关注
     */
    public String addFollowUser(long jsonUserId, long userId, PersonBean mContact);

    /**
     * 删除关注
     */
    public String deleteFollowUser(long jsonUserId, long userId);

    /**
     * 根据匹配过滤联系人
     */
    public List<HashMap<String, String>> getUserIdByName(String name);

    /**
     * 根据用户取微博列表
     */
    public List<WeiboInfoBean> getWeiboFromDB(String key, int year);

    /**
     * 取头部信息
     */
    public PersonBean getHeaderInfo(long jsonUserId, long userId);

    /**
     * 获取个人微博列表
     */
    public List<WeiboInfoBean> getPersonRecord(long jsonUserId, int channel, int lastId);

    /**
     * 获取全部专家
     */
    public List<PersonBean> getAllExpert();

    /**
     * 获取我关注的专家
     */
    public List<PersonBean> getMyAttentionExpert();

}
