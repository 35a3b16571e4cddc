package com.qn.stat.dao;

import com.qn.stat.constant.StatTypeEnum;

/**
 * A contract for recording visitor actions and pushing them in batches; pushVisitorData reports
 * success as a boolean.
 */
public interface VisitorDao {
    /**
     * 产生游客id
     * */
    void refreshVisitionStat(String id,StatTypeEnum type);

    /**
     * 保存全部信息
     * @param type
     * @param strParam1
     * @param intParam1
     */
    void saveAction(StatTypeEnum type, Object strParam1, Object intParam1);

    /**
     * 保存全部信息
     * @param type
     * @param strParam1
     */
    void saveAction(StatTypeEnum type, Object strParam1);

    /**
     * 保存全部信息
     *
     * @param type 类型
     * @param isClick 0 系统点击，1 用户点击 不和后台交互
     * @param strParmal 参数：板块 点击事件
     * @param intParmal  周期
     */
    void saveAction(String type, int isClick, Object strParmal, boolean intParmal);

    /**
     * 推送数据
     * */
    boolean pushVisitorData();

    /**
     * 删除数据
     * */
    void delAll();

    /**
     * 绑定用户
     * @param userId
     */
    void bindDevice(String userId);
}
