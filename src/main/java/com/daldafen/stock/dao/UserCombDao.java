/*
 * Portfolio (comb) operations for users: the recommended list, a user's own and others' lists,
 * edits to name, intro, lock state and money, ordering, and alerts. Network reads and edits report
 * through a ResultListener. Local lists, id strings, add, delete and sort calls are synchronous.
 */
package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.common.MsgInfo;

import java.util.List;

/**
 * 投资圈DAO
 */
public interface UserCombDao {

    public void getCombRecom(ResultListener<List<CombHotBean>> resultListener);

    public List<CombOptionalBean> getEditCombList(long userId);

    public String getUserCombIds(long userId);

    public void getMyCombListByUserID(long userId, ResultListener<List<CombOptionalBean>> resultListener);

    public List<CombOptionalBean> getLocalMyCombList(long userId);

    /**
     * Takes two long ids in the order userId, then jsonUid; swapping them still compiles.
     */
    public boolean isFavorSpecial(long userId, long jsonUid);

    /**
     * Paired with getLocalUserCombList: this form keys on targetUserId and answers by listener,
     * while the local form returns a list for a userId directly.
     */
    public void getHttpUserCombList(long targetUserId, ResultListener<List<CombHotBean>> resultListener);

    public List<CombHotBean> getLocalUserCombList(long userId);

    public void getAccountInfoByUserId(long userId, ResultListener<List<CombOptionalBean>> resultListener);

    /**
     * addTrade and delTrade return a boolean directly, while the uptTrade edits and
     * addAccountMoney deliver a MsgInfo through a listener.
     */
    public boolean addTrade(long userId, CombOptionalBean info);

    public void uptTradeById(long id);

    public void uptTradeState(long userId, long combId, int lockStatus, ResultListener<MsgInfo> resultListener);

    public void uptTradeName(long userId, long combId, String name, ResultListener<MsgInfo> resultListener);

    public void uptTradeIntro(long userId, long combId, String des, ResultListener<MsgInfo> resultListener);

    public void sortAccountList(List<CombOptionalBean> tempCombList);

    public void addAccountMoney(long userId, long combId, double money, ResultListener<MsgInfo> resultListener);

    public boolean delTrade(long userId, long combId);

    /**
     * addCombWarn and delCombWarn take combId before targetUserId and report a Boolean through the
     * listener.
     */
    public void addCombWarn(long combId, long targetUserId, ResultListener<Boolean> resultListener);

    public void delCombWarn(long combId, long targetUserId, ResultListener<Boolean> resultListener);

}
