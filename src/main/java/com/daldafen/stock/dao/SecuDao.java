/*
 * Brokerage-account operations: fetching public and private AccessTokens, reading account info,
 * placing and withdrawing entrusts, querying current and historical entrusts and deals, sellable
 * and buyable amounts, positions, the signed bank account, and bank transfers. Every method
 * returns void and hands its outcome to a ResultListener typed to that result, for example
 * List<Entrust> for qryEntrust or a String for qryAlmostBuy. Prices, amounts, dates and codes are
 * all passed as Strings, so callers must format numbers and dates themselves before calling.
 */
package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.secu.AccessToken;
import com.daldafen.stock.bean.secu.BankAccountInfo;
import com.daldafen.stock.bean.secu.BankTransfer;
import com.daldafen.stock.bean.secu.Business;
import com.daldafen.stock.bean.secu.Entrust;
import com.daldafen.stock.bean.secu.RealInfo;
import com.daldafen.stock.bean.secu.StockPosition;

import java.util.List;

/**
 * Many String arguments sit next to each other, so swapping them compiles silently, and the orders
 * differ between methods. normalEntrustEnter and stockTransOpen take account, transaction,
 * stockCode and then market. qryAlmostBuy takes account, code, market and then transaction. The
 * history queries put market before stockCode, after beginDate and endDate.
 */
public interface SecuDao {
    /**
     * 获取公共令牌
     */
     void getPublicToken(ResultListener<AccessToken> resultListener);

    /**
     * 获取私有令牌
     *
     * resultListener --- com.daldafen.stock.bean.secu.AccessToken
     */
     void getPrivateToken(String accountId   //资金帐号
             , String accountType //0:普通证券帐户，1：资金账户，2：普通证券帐户
             , String funcList   //服务的多个功能,其中1000开头表示：交易账户,2000开头表示：行情使用
             , String orgNo   //零售营业部代码,该值来源于信息
             , String branchNo  //营业分支,该值来源于信息
             , String operator //分支机构的操作员,该值来源于信息
             , String key //用户登录的密码
             , ResultListener<AccessToken> resultListener);

    /**
     * 获取实盘信息
     */
     void getRealInfo(String root_account, ResultListener<RealInfo> resultListener);

    /**
     * 正常委托下单
     */
    void normalEntrustEnter(String account
            , String transaction
            , String stockCode
            , String market
            , String entrustType
            , String entrustPrice
            , String entrustAmount
            , String entrustProp
            , String reqId
            , ResultListener<Entrust> resultListener);

    /**
     * 撤单
     */
    void withdrawEntrust(String contractCode
            , String transaction
            , String entrustNo
            , ResultListener<Entrust> resultListener);

    /**
     * 查询委托
     */
     void qryEntrust(String accountNo, String transaction, ResultListener<List<Entrust>> resultListener);

    /**
     * 查询成交
     */
     void qryBusiness(String accountNo, String transaction, ResultListener<List<Business>> resultListener);

    /**
     * 查询委托历史
     */
    void qryEntrustHistory(String account, String transaction
            , String beginDate, String endDate, String market
            , String stockCode, ResultListener<List<Entrust>> resultListener);

    /**
     * 查询成交历史
     */
    void qryBusinessHistory(String account, String transaction
            , String beginDate, String endDate, String market
            , String stockCode, ResultListener<List<Business>> resultListener);

    /**
     * 可卖出数量
     */
    void stockTransOpen(String account, String transaction
            , String stockCode, String market
            , String reqId, String businessType
            , ResultListener<String> resultListener);

    /**
     * 可买数量查询
     */
     void qryAlmostBuy(String account, String code, String market, String transaction
            , String entrustPrice, String entrustPut
            , String businessType, ResultListener<String> resultListener);

    /**
     * 查询证券仓位
     */
    void qryStockPosition(String account, String transaction, ResultListener<List<StockPosition>> resultListener);

    /**
     * 签约银行
     */
    void qryBankAccount(String account, String password, String branchNo, ResultListener<BankAccountInfo> resultListener);

    /**
     * 银行转账
     */
     void bankTransfer(String orgNo
            , String fundAccount
            , String password
            , String transSerialId
            , String fundIntegrity
            , String remark
            , String transDir
            , String oriSys
            , String transInfo
            , String bankCode
            , ResultListener<BankTransfer> resultListener);
}
