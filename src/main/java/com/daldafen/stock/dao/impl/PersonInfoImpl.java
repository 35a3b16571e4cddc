/*
 * Implements the personal center data interface over a person network client, a page network
 * client, a count DAO, the page database and a local followed-user database. Follow and unfollow
 * choose their path by userID. A positive id talks to the server and returns its reply; otherwise
 * the change is written to the local database on a background thread and an empty string is
 * returned. Both send a statistics event first. The other methods pass calls on, with getContacts
 * also turning a page index into an offset and clearing the fan unread count.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.person.PropertyInfoForMobile;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CountDao;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.database.PageBase;
import com.daldafen.stock.dao.database.UserAttentionBase;
import com.daldafen.stock.http.PageHttp;
import com.daldafen.stock.http.PersonHttp;
import com.daldafen.stock.tool.OpeUser;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 个人中心实现类
 *  
 */
public class PersonInfoImpl implements PersonInfoDao {
    private PersonHttp http;
    private PageHttp pageHttp;
    private CountDao cDao;
    private PageBase base;
    private UserAttentionBase uaBase;
    private Context mContext;

    public PersonInfoImpl(Context context) {
        this.mContext = context;
        this.http = new PersonHttp(context);
        this.pageHttp = new PageHttp(context);
        this.cDao = new CountImpl(context);
        this.base = new PageBase(context);
        this.uaBase = new UserAttentionBase(context);
    }

    // 获取指定个人用户的信息
    public PersonBean getHeaderInfo(long userID, long beUserID) {
        // Returns null without a request when userID <= 0. When beUserID <= 0, the follow flag of
        // the result is replaced by OpeUser.isOptional(userID).
        PersonBean personTemp = null;
        if (userID > 0) {
            personTemp = http.getHeaderInfo(userID, beUserID);
            if (personTemp != null && beUserID <= 0) {
                PropertyInfoForMobile propertyInfoForMobile = personTemp.getPropertyInfoForMobile();
                if (propertyInfoForMobile != null) {
                    boolean isOpt = OpeUser.isOptional(userID);
                    propertyInfoForMobile.setIsFollow(isOpt);
                }
            }
        }
        return personTemp;
    }

    // 获取指定栏目的微博的列表信息
    public List<WeiboInfoBean> getWeiboFromDB(String theme, int localId) {
        List<WeiboInfoBean> list = null;
        list = base.getWeiboList(theme, localId);
        return list;
    }

    // 添加关注
    public String addFollowUser(long userID, long beUserID, PersonBean personBean) {
        // The event is sent before either path, so it is recorded even when the add fails or
        // personBean is null.
        QnStatAgent.onEvent(mContext,StatTypeEnum.user_add,beUserID+"");
        String res = "";
        if (userID > 0) { // 网络添加
            res = http.addFollowUser(userID, beUserID + "");
        } else { // 本地添加
            addLocalUser(personBean, beUserID);
        }

        return res;
    }

    // 本地缓存添加
    private void addLocalUser(final PersonBean personBean, final long beUserID) {
        // A null personBean does nothing and starts no thread.
        if (personBean != null) {
            new Thread() {
                public void run() {
                    try {
                        uaBase.insert(personBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public String deleteFollowUser(long userID, long followUserID) {
        QnStatAgent.onEvent(mContext,StatTypeEnum.user_del,followUserID+"");
        String res = "";
        if (userID > 0) { // 网络删除
            res = http.deleteFollowUser(userID, followUserID);
        } else { // 本地删除
            delLocalUser(followUserID);
        }

        return res;
    }

    private void delLocalUser(final long beUserID) {
        // An id of 0 or less starts no delete.
        if (beUserID > 0) {
            new Thread() {
                public void run() {
                    try {
                        uaBase.delete(beUserID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public List<PersonBean> getContacts(long userID, long beuserId, int index, int count, String type) {
        List<PersonBean> personList;
        // index is a page number: page 2 with count 20 becomes offset 40.
        index = index * count;
        personList = http.getContactsList(userID, beuserId, index, count, type);
        // For type "fans", the unread count of kind 21 is cleared for the current user, whatever
        // the list request returned.
        if ("fans".equals(type)) {// 清除粉丝未读数
            cDao.clearUnreadCount(User.getUserId(), 21);
        }
        return personList;
    }

    @Override
    public List<WeiboInfoBean> getPersonRecord(long fromUserID, int index, int localID) {
        List<WeiboInfoBean> recordList;
        recordList = pageHttp.GetPersonRecord(fromUserID, index, localID);
        return recordList;
    }

    /**
     * 根据用户名查询用户的ID
     * 
     * @param nickName
     * @return
     */
    @Override
    public List<HashMap<String, String>> getUserIdByName(String nickName) {
        List<HashMap<String, String>> list;
        list = http.getUserIdByName(nickName);
        return list;
    }

    @Override
    public List<PersonBean> getMyAttentionExpert() {
        List<PersonBean> result = null;
        result = http.getMyAttentionExpert();
        return result;
    }

    @Override
    public List<PersonBean> getAllExpert() {
        return null;
    }

}
