/*
 * Synchronous handling of the user's optional stocks: local lists and names, sorting by a code
 * string, warning info, sign and level data, quote refresh, adding and deleting codes, and syncing
 * for a user id. None of its methods takes a listener; results come back as return values.
 */
package com.daldafen.stock.dao;

import com.daldafen.stock.bean.info.SynUserWarn;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.stock.UserStock;
import com.daldafen.stock.bean.stock.UserStockBean;

import java.util.List;

/**
 * 自选股DAO
 */
public interface UserStockDao {

    // 本地自选股股票
    public List<StockInfoBean> getOptionalListBesidesIndex(long userId);

    // 模糊查询自选股
    public List<String> getStockNames(List<String> sql);

    // 排序自选股
    public boolean sortUserStock(long userId, String codeArray);

    // 获取个人自选股列表-非行情股
    public List<UserStockBean> getOptionalData(long userId, int type);

    // 个人自选股信息
    public UserStock getUserWarnInfo(long userId, String code);

    /**
     * This no-argument overload returns List<StockBean> from the score package, unlike the
     * (userId, type) form, which returns UserStockBean.
     */
    public List<StockBean> getOptionalData();

    public StockSignBean getLocalSignData(String code);

    /**
     * Takes and returns a List<UserStockBean>, so callers should use the returned list.
     */
    public List<UserStockBean> getHttpQuotes(List<UserStockBean> list);

    public boolean setUserWarn(long userId, SynUserWarn warninfo);

    public boolean delUserWarn(long userId, String code);

    public void addOptional(String code);

    /**
     * addOptional has a one-argument form and a form with isSyn, while addOptionalAuto and
     * addDefaultOptional take only the code.
     */
    public void addOptional(String code, boolean isSyn);

    public void addOptionalAuto(String code);

    public void addDefaultOptional(String code);

    // 登录状态
    public boolean synUserStock(long userId);

    public boolean synUserStock(long userId, boolean isSyn);

    public boolean updateWarnInfo(UserStock userStock);

    // 未登录状态
    public void uptSigin(String code);

    public void uptStockSign();

    public void uptStockLevel(String code, StockSignBean signinfo);

    public void delOptional(String code);

    public void addGuideStock(String stockCode);

    /**
     * Shares the (userId, isSyn) shape of the two-argument synUserStock and likewise returns a
     * boolean.
     */
    public boolean synUserStockLogout(long userId, boolean isSyn);

}
