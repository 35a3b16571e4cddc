/*
 * Client for a simulated stock trading service. Each public method builds a list of named
 * Parameters, calls the inherited request with a method-name string, and returns one result field.
 * getServiceUrl maps that same string to an endpoint, and parseProperty turns the JSON reply into
 * the matching field, so the string must agree in all three places. Replies are objects whose
 * integer Code is 0 on success, with the payload under Value, and lists are decoded with Gson. All
 * methods share instance fields for their results, so each method resets its own field first and
 * reads it back right after request.
 */
package com.daldafen.stock.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.ProfitChartBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeMatchBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.bean.trade.TradeStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradeHttp extends HttpService
{

    /**
     * Preferences file opened in private mode under Preference.Pref_Trade; parseProperty writes to
     * it only when a user fetches their own match list.
     */
    private SharedPreferences share;

    public TradeHttp(Context context)
    {
        super(context);
        share = context.getSharedPreferences(Preference.Pref_Trade, Context.MODE_PRIVATE);
    }

    /**
     * Result holder shared by createAccount, orderDelete and the two order inserts. createAccount
     * clears it and parseProperty builds a fresh one, while the other three create it up front and
     * parseProperty only sets its code and text, so those branches depend on it already existing.
     */
    private MsgInfo msg;

    /**
     * 创建交易账户
     */
    public MsgInfo createAccount(long userID, int matchId, String accountName, String accountIntro)
    {
        // Cleared so a stale result from an earlier call is not returned; only the createAccount
        // branch of parseProperty replaces it.
        msg = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("userId", userID));
        parameters.add(new Parameter("matchId", matchId));
        parameters.add(new Parameter("accountName", accountName));
        parameters.add(new Parameter("accountIntro", accountIntro));
        request("createAccount", parameters);
        return msg;
    }

    /**
     * Outcome of addAccountMoney, true only when the reply's Code is 0.
     */
    private boolean isSucc;

    /**
     * 充值接口
     */
    public boolean addAccountMoney(long accountId, double accountMoney, long nowUserId)
    {
        // Starts false so the method reports failure unless parseProperty sees Code 0.
        isSucc = false;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountId", accountId));
        parameters.add(new Parameter("accountMoney", accountMoney));
        parameters.add(new Parameter("nowUserId", nowUserId));
        request("addAccountMoney", parameters);
        return isSucc;
    }

    private List<TradeMatchBean> matchList;
    /**
     * Remembered so parseProperty can tell whether the requested matches belong to the signed-in
     * user before caching them.
     */
    private long userId;

    /**
     * 获取用户大赛信息
     */
    public List<TradeMatchBean> getMatchInfoById(long userId)
    {
        matchList = null;
        this.userId = userId;
        List<Parameter> parameter = new ArrayList<Parameter>();
        // Parameter keys are sent exactly as written, and their casing differs between endpoints
        // (here userid, elsewhere userId), so they must not be normalised.
        parameter.add(new Parameter("userid", userId));
        request("getMatchInfoById", parameter);
        return matchList;
    }

    /**
     * Filled by getTradeAccountInfo; it becomes a default bean, not null, when the reply's Code is
     * non-zero.
     */
    private TradeAccountBean accountBean;

    /**
     * 撤销委托
     */
    public MsgInfo orderDelete(long accountID, long orderID, long nowUserID)
    {
        // Created before the request because the orderDelete branch of parseProperty only sets
        // fields on this object.
        msg = new MsgInfo();
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountid", accountID));
        parameters.add(new Parameter("orderId", orderID));
        parameters.add(new Parameter("nowUserId", nowUserID));
        request("orderDelete", parameters);
        return msg;
    }

    /**
     * 卖出报单
     */
    public MsgInfo orderSellInsert(long nowUserID, long accountID, String stockCode, int stockCount, double sellPrice,
            int orderLastDay)
    {
        msg = new MsgInfo();
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("nowUserId", nowUserID));
        parameters.add(new Parameter("accountid", accountID));
        parameters.add(new Parameter("stockCode", stockCode));
        parameters.add(new Parameter("stockCount", stockCount));
        // The sell price goes under stockPrice, the same key orderBuyInsert uses for the buy
        // price; only the endpoint tells the two apart.
        parameters.add(new Parameter("stockPrice", sellPrice));
        parameters.add(new Parameter("orderLastDay", orderLastDay));
        request("orderSellInsert", parameters);
        return msg;
    }

    /**
     * 买入报单
     */
    public MsgInfo orderBuyInsert(long nowUserID, long accountID, String stockCode, int stockCount, double buyPrice,
            int orderLastDay)
    {
        // Must exist before request, since the shared insert branch of parseProperty writes into
        // it instead of replacing it.
        msg = new MsgInfo();
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("nowUserId", nowUserID));
        parameters.add(new Parameter("accountid", accountID));
        parameters.add(new Parameter("stockCode", stockCode));
        parameters.add(new Parameter("stockCount", stockCount));
        parameters.add(new Parameter("stockPrice", buyPrice));
        parameters.add(new Parameter("orderLastDay", orderLastDay));
        request("orderBuyInsert", parameters);
        return msg;
    }

    /**
     * Shared by getAccountInfoByMid and getAccountInfoByUserID; one parseProperty branch handles
     * both names because both replies decode to the same list type.
     */
    private List<TradeAccountBean> infoList;

    /**
     * 根据比赛 查询交易账户
     */
    public List<TradeAccountBean> getAccountInfoByMid(long userId, int matchId)
    {
        // Reset to null; parseProperty replaces it with an empty list on a non-zero Code, or with
        // the decoded list on Code 0.
        infoList = null;
        List<Parameter> parameter = new ArrayList<Parameter>();
        parameter.add(new Parameter("userId", userId));
        parameter.add(new Parameter("matchId", matchId));
        request("getAccountInfoByMid", parameter);
        return infoList;
    }

    /**
     * 根据用户id查询账户列表
     */
    public List<TradeAccountBean> getAccountInfoByUserID(long userId)
    {
        infoList = null;
        List<Parameter> parameter = new ArrayList<Parameter>();
        parameter.add(new Parameter("userId", userId));
        request("getAccountInfoByUserID", parameter);
        return infoList;
    }

    private List<TradeBarnBean> barnStocks;

    /**
     * 根据账户ID获取仓中股列表
     */
    public List<TradeBarnBean> getBarnStocks(long accountID)
    {
        // Reset so a failed reply leaves an empty or null list rather than the positions of a
        // previously queried account.
        barnStocks = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountId", accountID));
        request("getBarnStocks", parameters);
        return barnStocks;
    }

    private List<TradeStockBean> stocks;

    /**
     * 获取交易股
     */
    public List<TradeStockBean> getTradeStocks(long accountId)
    {
        stocks = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountId", accountId));
        // The row count is fixed at 50 here, not taken from the caller.
        parameters.add(new Parameter("count", 50));
        request("getTradeStocks", parameters);
        return stocks;
    }

    private List<TradeOrderBean> orderInfos;

    /**
     * 委托记录列表信息
     */
    public List<TradeOrderBean> getOrders(long accountID, int pageSize, int nowPage)
    {
        orderInfos = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountId", accountID));
        parameters.add(new Parameter("pageSize", pageSize));
        parameters.add(new Parameter("nowPage", nowPage));
        // The request is keyed by "orderInfos", not by this method's name, and getServiceUrl and
        // parseProperty match on that same string.
        request("orderInfos", parameters);
        return orderInfos;
    }

    /**
     * 按日期查询历史委托
     */
    public List<TradeOrderBean> getOrdersByDate(long accountId, String startDate, String endDate, int pageSize,
            int nowPage)
    {
        orderInfos = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountId", accountId));
        // Dates are passed through as given strings under the lowercase keys startdate and
        // enddate, with no format check here.
        parameters.add(new Parameter("startdate", startDate));
        parameters.add(new Parameter("enddate", endDate));
        parameters.add(new Parameter("pageSize", pageSize));
        parameters.add(new Parameter("nowPage", nowPage));
        request("getOrdersByDate", parameters);
        return orderInfos;
    }

    private List<ProfitChartBean> profitChartDays;

    /**
     * 按日期查询净值信息
     */
    public List<ProfitChartBean> getProfitDay(long accountID, String beginDay, String endDay)
    {
        // Reset to null; parseProperty replaces it with an empty list on a non-zero Code, or with
        // the decoded list on Code 0.
        profitChartDays = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountId", accountID));
        parameters.add(new Parameter("startDay", beginDay));
        parameters.add(new Parameter("endDay", endDay));
        request("getProfitDay", parameters);
        return profitChartDays;
    }

    /**
     * Outcome of accountLockStatusChange; parseProperty sets it to true or false on every reply it
     * parses.
     */
    private boolean statusChangeSuccess;

    /**
     * 账户锁定状态修改
     */
    public boolean accountLockStatusChange(long accountID, int accountStatus, long userID)
    {
        statusChangeSuccess = false;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("accountId", accountID));
        // The caller's status value is sent unchanged under the key accountlockStatus.
        parameters.add(new Parameter("accountlockStatus", accountStatus));
        parameters.add(new Parameter("nowUserId", userID));
        request("accountLockStatusChange", parameters);
        return statusChangeSuccess;
    }

    private List<WeiboInfoBean> weiboInfoList;

    /**
     * 获取话题下的微博列表
     */
    public List<WeiboInfoBean> getAccountTalkList(long userId, String codes, int start, int count)
    {
        weiboInfoList = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        // The codes string is sent as the topics parameter, which selects the posts to return.
        parameters.add(new Parameter("topics", codes));
        parameters.add(new Parameter("userId", userId));
        parameters.add(new Parameter("start", start));
        parameters.add(new Parameter("count", count));
        request("getAccountTalkList", parameters);
        return weiboInfoList;
    }

    /**
     * Filled by getMatchInfo; it becomes a default bean, not null, when the reply's Code is
     * non-zero.
     */
    private TradeMatchBean matchBean;

    /**
     * 根据id获取交易账户信息
     */
    public TradeAccountBean getTradeAccountInfo(long accountId)
    {
        // Reset so a failed call never hands back the bean from an earlier account lookup.
        accountBean = null;
        List<Parameter> parameter = new ArrayList<Parameter>();
        parameter.add(new Parameter("accountId", accountId));
        request("getTradeAccountInfo", parameter);
        return accountBean;
    }

    /**
     * 根据id获取交易大赛
     */
    public TradeMatchBean getMatchInfo(int matchId)
    {
        // Reset so a failed call never hands back the bean from an earlier match lookup.
        matchBean = null;
        List<Parameter> parameter = new ArrayList<Parameter>();
        parameter.add(new Parameter("matchId", matchId));
        request("getMatchInfo", parameter);
        return matchBean;
    }

    /**
     * Maps a request name to a fixed endpoint by string comparison. Any name not listed yields an
     * empty string. getProfitDay uses the simstockrank path, and getAccountTalkList uses the
     * community topic path.
     */
    @Override
    protected String getServiceUrl(String methodName)
    {
        String serviceUrl = "";
        if ("createAccount".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/matchsignup";
        }
        else if ("addAccountMoney".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/accountinjection";
        }
        else if ("getMatchInfoById".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/matchinfosbyuserid";
        }
        else if ("getAccountInfoByMid".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/AccountInfosWithAdditionInfoByMatchIdUserId";
        }
        else if ("getBarnStocks".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/accountstockinfosbyaccountid";
        }
        else if ("getTradeStocks".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/accountstockdetailinfosbyaccountidsortbyyield";
        }
        else if ("orderInfos".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/orderinfosbyaccountid";
        }
        else if ("getOrdersByDate".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/orderinfosbyaccountidorderdate";
        }
        else if ("getProfitDay".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstockrank/getdetailday";
        }
        else if ("accountLockStatusChange".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/accountlockstatusupdate";
        }
        else if ("orderDelete".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/orderdelete";
        }
        else if ("orderSellInsert".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/ordersellinsert";
        }
        else if ("orderBuyInsert".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/orderbuyinsert";
        }
        else if ("getAccountInfoByUserID".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/accountinfoswithadditioninfobyuserid";
        }
        else if ("getAccountTalkList".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/mobile/community/topictwitter/getsbyrealtopic";
        }
        else if ("getTradeAccountInfo".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/accountinfobyaccountid";
        }
        else if ("getMatchInfo".equals(methodName))
        {
            serviceUrl = "http://m.api.trade.example:6080/api/simstock/matchinfobymatchid";
        }
        return serviceUrl;
    }

    /**
     * Decodes the raw reply for the given request name into that request's result field. A reply
     * that is not JSON, or one with no Code, makes JSONObject throw, and the exception leaves this
     * method. List branches first assign an empty list, so a non-zero Code returns an empty list
     * instead of null.
     */
    @Override
    protected void parseProperty(String object, String methodName) throws Exception
    {

        if ("createAccount".equals(methodName))
        {
            msg = new MsgInfo();
            JSONObject json = new JSONObject(object);
            // On failure the server's Msg is kept. On success the text holds the long Value in
            // decimal: a Value of 1024 gives code 0 and msg "1024". A non-numeric Value makes
            // getLong throw.
            if (json.getInt("Code") != 0)
            {
                msg.setCode(json.getInt("Code"));
                msg.setMsg(json.getString("Msg"));
            }
            else
            {
                msg.setCode(json.getInt("Code"));
                msg.setMsg(json.getLong("Value") + "");
            }

        }
        else if ("addAccountMoney".equals(methodName))
        {
            // Reset again so any non-zero Code reports failure.
            isSucc = false;
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                isSucc = true;
            }

        }
        else if ("getMatchInfoById".equals(methodName))
        {
            // An empty list when the Code is non-zero.
            matchList = new ArrayList<TradeMatchBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                // Android's JSONObject.getString turns a non-string value into its JSON text, so
                // an array Value comes back as text that Gson can parse again.
                String value = json.getString("Value");

                // The raw match list is cached only when it was requested for the signed-in user;
                // lists fetched for other users are not stored.
                if (userId == User.getUserId())
                {
                    // commit writes to disk synchronously before the list is decoded.
                    share.edit().putString(Preference.Trade_Match, value).commit();
                }

                Gson gson = new Gson();
                matchList = gson.fromJson(value, new TypeToken<List<TradeMatchBean>>()
                {
                }.getType());

            }
        }
        else if ("getAccountInfoByMid".equals(methodName)
                || "getAccountInfoByUserID".equals(methodName))
        {
            // Serves both account-list requests; a non-zero Code leaves an empty list.
            infoList = new ArrayList<TradeAccountBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                infoList = gson.fromJson(value, new TypeToken<List<TradeAccountBean>>()
                {
                }.getType());

            }
        }
        else if ("getBarnStocks".equals(methodName))
        {
            // An empty list on a non-zero Code, otherwise the decoded positions.
            barnStocks = new ArrayList<TradeBarnBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                barnStocks = gson.fromJson(value, new TypeToken<List<TradeBarnBean>>()
                {
                }.getType());

            }
        }
        else if ("getTradeStocks".equals(methodName))
        {
            // An empty list on a non-zero Code, otherwise the decoded list.
            stocks = new ArrayList<TradeStockBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                stocks = gson.fromJson(value, new TypeToken<List<TradeStockBean>>()
                {
                }.getType());
            }
        }
        else if ("orderInfos".equals(methodName))
        {
            // Handles the request keyed "orderInfos"; a non-zero Code leaves an empty list.
            orderInfos = new ArrayList<TradeOrderBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                orderInfos = gson.fromJson(value, new TypeToken<List<TradeOrderBean>>()
                {
                }.getType());
            }
        }
        else if ("getOrdersByDate".equals(methodName))
        {
            orderInfos = new ArrayList<TradeOrderBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                // For this request, Value is an object, and the list sits under its Lists key.
                String value = json.getJSONObject("Value").getString("Lists");
                Gson gson = new Gson();
                orderInfos = gson.fromJson(value, new TypeToken<List<TradeOrderBean>>()
                {
                }.getType());
            }
        }
        else if ("getProfitDay".equals(methodName))
        {
            // An empty list on a non-zero Code, otherwise the decoded daily values.
            profitChartDays = new ArrayList<ProfitChartBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                profitChartDays = gson.fromJson(value, new TypeToken<List<ProfitChartBean>>()
                {
                }.getType());
            }
        }
        else if ("accountLockStatusChange".equals(methodName))
        {
            // Sets the flag both ways, so the result follows the latest reply regardless of its
            // starting value.
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") != 0)
            {
                statusChangeSuccess = false;
            }
            else
            {
                statusChangeSuccess = true;
            }

        }
        else if ("orderDelete".equals(methodName))
        {
            // Writes into the msg that orderDelete created. A non-zero Code keeps the server's Msg
            // text, and Code 0 leaves an empty message.
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") != 0)
            {
                msg.setCode(json.getInt("Code"));
                msg.setMsg(json.getString("Msg"));
            }
            else
            {
                msg.setCode(json.getInt("Code"));
                msg.setMsg("");
            }
        }
        else if ("orderSellInsert".equals(methodName) || "orderBuyInsert".equals(methodName))
        {
            // One branch serves both buy and sell inserts because their replies have the same
            // shape. Like orderDelete, it needs msg created by the caller.
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") != 0)
            {
                msg.setCode(json.getInt("Code"));
                msg.setMsg(json.getString("Msg"));
            }
            else
            {
                msg.setCode(json.getInt("Code"));
                msg.setMsg("");
            }
        }
        else if ("getAccountTalkList".equals(methodName))
        {
            // An empty list on a non-zero Code, otherwise the decoded posts.
            weiboInfoList = new ArrayList<WeiboInfoBean>();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                weiboInfoList = gson.fromJson(value, new TypeToken<List<WeiboInfoBean>>()
                {
                }.getType());
            }
        }
        else if ("getTradeAccountInfo".equals(methodName))
        {
            // A default bean rather than null when the Code is non-zero, so callers must not treat
            // a non-null result as success.
            accountBean = new TradeAccountBean();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                accountBean = gson.fromJson(value, TradeAccountBean.class);
            }
        }
        else if ("getMatchInfo".equals(methodName))
        {
            // A default bean rather than null when the Code is non-zero; on success it is replaced
            // by the decoded match.
            matchBean = new TradeMatchBean();
            JSONObject json = new JSONObject(object);
            if (json.getInt("Code") == 0)
            {
                String value = json.getString("Value");
                Gson gson = new Gson();
                matchBean = gson.fromJson(value, TradeMatchBean.class);
            }
        }

    }

}
