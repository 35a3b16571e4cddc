/*
 * Carries one batch of actions along with the visitor id, the user id, a channel number and a
 * version name. VisitorBase.getLocalDataById fills only UserId and Collection, so Guid, Ver and
 * channel keep the values they start with (null, null, 0) unless a caller sets them.
 */
package com.qn.stat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 :上传的集合，vo+ collection 集合
 * 功能：全部用户操作行为
 * */
public class StatInfoBean {

    /**
     * 游客id（用于识别）
     * */
    private String Guid;

    /**
     * 用户id（用于标识）
     * */
    private String UserId;

    /**
     * 渠道
     * */
    private int channel;

    /**
     * 版本名称
     * */
    private String Ver;

    /**
     * 用户统计集合
     * */
    private List<StatActionBean> Collection = new ArrayList<StatActionBean>();

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this bean. setCollection
     * replaces the list as given, and null is allowed.
     */
    public List<StatActionBean> getCollection() {
        return Collection;
    }

    public void setCollection(List<StatActionBean> collection) {
        Collection = collection;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
