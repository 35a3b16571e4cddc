/*
 * Wraps a set of simulated-stock HTTP GET endpoints as callback-based calls that fetch portfolio
 * accounts, holdings, orders, deals, rankings, monthly statistics and posts. Each public method
 * packs its arguments into a list of MParameter name/value pairs, picks a fixed endpoint address,
 * and passes both to the inherited doGet along with a ResponseListener built around the caller's
 * ResultListener. That listener's onResponse reads the integer Code field of the reply. A non-zero
 * Code yields a fallback: usually an empty list, sometimes null or a new bean. A zero Code leads
 * to parsing the Value field, usually with Gson into bean types. The class keeps no fields; its
 * one override, getToken, supplies the encoded User token through the base class hook.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.comb.CombBarnBean;
import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombMsgBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.comb.CombProfit;
import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.bean.comb.DealCharBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.match.MatchRankBean;
import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.trade.ProfitMonthBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.bean.trade.TradeRecordBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so every method's behaviour comes from its arguments, its fixed
 * address and the inherited doGet; nothing one call does is seen by the next.
 */
public class CombInfoHttp extends MRequstClient {

    /**
     * The Context is only forwarded to MRequstClient; nothing in this class keeps a reference to
     * it.
     */
    public CombInfoHttp(Context context) {
        super(context);
    }

    /**
     * 查询同时持有某只股票的组合账户
     * @param stockCode 查询股票代码
     * @param userId 查询的userId
     * @param rListener 回传结果
     */
    public void getTopCombByStock(String stockCode, long userId, ResultListener<List<CombBarnBean>> rListener) {
        // Pairs go to doGet in the order they are added. The keys mix lowercase stockcode with
        // camel-case userIds, and each endpoint here is queried with its own spelling, so keep the
        // names exactly as written when editing. Although the key is plural, only one userId value
        // is sent.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockcode", stockCode));
        parameter.add(new MParameter("userIds", userId));
        String url = "http://api.stock.example:6080/api/simstock/accountstockdetailinfosbystockcodeuserIds";
        super.doGet(url, parameter, new ResponseListener<List<CombBarnBean>>(rListener) {
            // A Code other than zero becomes an empty list rather than an error, so a server
            // failure and an empty result look the same to the caller. A reply without Code, or a
            // zero Code without Value, makes getInt or getString throw out of onResponse through
            // its throws clause.
            @Override
            public List<CombBarnBean> onResponse(JSONObject response) throws Exception {
                List<CombBarnBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombBarnBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<CombBarnBean> type
                    // at run time; Gson needs it to build CombBarnBean items instead of untyped
                    // maps. The same pattern recurs in every list method below.
                    result = gson.fromJson(json, new TypeToken<List<CombBarnBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 查询指定组合账户下的委托订单
     * @param accountId 组合账户ID
     * @param page 页面
     * @param pageSize 页面大小
     */
    public void getTradeRecordList(long accountId, int page, int pageSize, ResultListener<List<TradeRecordBean>> rListener) {
        // nowPage and pageSize are sent unchanged, with no range check or shift, so page numbering
        // is whatever the caller passes in.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountId", accountId));
        parameter.add(new MParameter("nowPage", page));
        parameter.add(new MParameter("pageSize", pageSize));
        String url = "http://api.stock.example:6080/api/simstock/tradinginfosbyaccountid";
        super.doGet(url, parameter, new ResponseListener<List<TradeRecordBean>>(rListener) {
            @Override
            public List<TradeRecordBean> onResponse(JSONObject response) throws Exception {
                List<TradeRecordBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<TradeRecordBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<TradeRecordBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 查询指定组合账户下所有成交
     * @param accountId 组合账户Id
     * @param page 页面
     * @param pageSize 页面大小
     */
    public void getTradeDealList(long accountId, int page, int pageSize, ResultListener<List<TradeOrderBean>> rListener){
        // Uses the same three keys as getTradeRecordList but a different endpoint, and returns
        // TradeOrderBean rows instead of TradeRecordBean.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountId", accountId));
        parameter.add(new MParameter("nowPage", page));
        parameter.add(new MParameter("pageSize", pageSize));
        String url = "http://api.stock.example:6080/api/simstock/dealinfosbyaccountid";
        super.doGet(url, parameter, new ResponseListener<List<TradeOrderBean>>(rListener) {
            @Override
            public List<TradeOrderBean> onResponse(JSONObject jResponse) throws Exception {
                // Unlike the other methods, this list is filled field by field rather than through
                // Gson, so the reply's key names are mapped onto TradeOrderBean setters by hand
                // below.
                List<TradeOrderBean> result = new ArrayList<TradeOrderBean>();
                if (jResponse.getInt("Code") != 0) {
                    result = new ArrayList<TradeOrderBean>();
                } else {
                    String json = jResponse.getString("Value");
                    JSONArray jsonArray = new JSONArray(json);
                    // When UtilTool.JsonArrayIsNull returns true, the loop is skipped and the
                    // empty list created above is returned.
                    if (!UtilTool.JsonArrayIsNull(jsonArray)) {
                        for(int index = 0; index < jsonArray.length(); index++){
                            // Each element must carry all seven keys read below. getLong,
                            // getString, getInt or getDouble throws on a missing or mistyped
                            // value, and that aborts the whole list, not just this item.
                            JSONObject jsonObj = jsonArray.getJSONObject(index);
                            TradeOrderBean tmpTrade = new TradeOrderBean();
                            tmpTrade.setOrderId(jsonObj.getLong("OrderId"));
                            tmpTrade.setStockCode(jsonObj.getString("StockCode"));
                            tmpTrade.setStockName(jsonObj.getString("StockName"));
                            // DealType and DealDate from the deal reply are stored in the order
                            // fields orderType and orderDate, so one bean type serves both kinds
                            // of rows.
                            tmpTrade.setOrderType(jsonObj.getInt("DealType"));
                            tmpTrade.setOrderDate(jsonObj.getString("DealDate"));
                            tmpTrade.setStockPrice(jsonObj.getDouble("StockPrice"));
                            tmpTrade.setStockCount(jsonObj.getInt("StockCount"));
                            // Every row gets orderStatus 2 whatever the element holds, because no
                            // status key is read from the reply.
                            tmpTrade.setOrderStatus(2);
                            result.add(tmpTrade);
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * 查询组合账户收益情况
     * @param accountId 组合账户id
     */
    public void getCombProfit(long accountId, ResultListener<List<CombProfit>> rListener) {
        // Sends only accountId and returns the parsed CombProfit list. The error and success
        // handling is the same as in getTopCombByStock.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountId", accountId));
        String url = "http://api.stock.example:6080/api/simstock/accountstockdetailgaininfo";
        super.doGet(url, parameter, new ResponseListener<List<CombProfit>>(rListener) {
            @Override
            public List<CombProfit> onResponse(JSONObject response) throws Exception {
                List<CombProfit> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombProfit>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombProfit>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 查询收益排行
     * @param accountId 组合账户编码
     */
    public void getTopProfit(long accountId, ResultListener<List<CombProfit>> rListener) {
        // selectCount 50 and topCount 5 are sent unchanged on every call; only accountId comes
        // from the caller, so changing either limit means editing these two lines.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountId", accountId));
        parameter.add(new MParameter("selectCount", 50));
        parameter.add(new MParameter("topCount", 5));
        String url = "http://api.stock.example:6080/api/simstock/tradinginfosbyaccountidsortbyyield";
        super.doGet(url, parameter, new ResponseListener<List<CombProfit>>(rListener) {
            @Override
            public List<CombProfit> onResponse(JSONObject response) throws Exception {
                List<CombProfit> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombProfit>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombProfit>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 拉取精彩组合
     * @param stockCode 查询股票代码
     * @param start 查询起始位置
     * @param pageSize 查询每页大小
     * @param rListener 结果回调方法
     */
    public void getStockComb(String stockCode, int start, int pageSize, ResultListener<List<CombOptionalBean>> rListener) {
        // Unlike the nowPage-based methods, this one sends start and count. Per the parameter
        // docs, the caller passes a start position rather than a page number, and pageSize travels
        // under the key count.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockcode", stockCode));
        parameter.add(new MParameter("start", start));
        parameter.add(new MParameter("count", pageSize));
        String url = "http://api.stock.example:6080/api/simstockhot/getrecommend";
        super.doGet(url, parameter, new ResponseListener<List<CombOptionalBean>>(rListener) {
            @Override
            public List<CombOptionalBean> onResponse(JSONObject response) throws Exception {
                List<CombOptionalBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombOptionalBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombOptionalBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 查询组合账户列表
     * @param stockCode 股票代码
     * @param count 查询返回最大数目
     */
    public void getStockCombByCode(String stockCode, int count, ResultListener<List<StockCombInfo>> rListener) {
        // count is sent as given with no bound applied here. stockcode uses the lowercase
        // spelling, as in getTopCombByStock.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockcode", stockCode));
        parameter.add(new MParameter("count", count));
        String url = "http://api.stock.example:6080/api/mobile/simstock/accountinfosbystockcode";
        super.doGet(url, parameter, new ResponseListener<List<StockCombInfo>>(rListener) {
            @Override
            public List<StockCombInfo> onResponse(JSONObject response) throws Exception {
                List<StockCombInfo> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<StockCombInfo>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<StockCombInfo>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 获取组合账户操作信息
     * @param userId 关注的用户id
     * @param page 页面
     * @param pageSize 页面大小
     * @param rListener 查询回调
     */
    public void getCombOperateList(long userId, int page, int pageSize, ResultListener<List<CombMsgBean>> rListener){
        // Sends userId with the usual nowPage/pageSize paging pair. The parsing below differs from
        // the flat-list methods in where the array sits.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("userId", userId));
        parameter.add(new MParameter("nowPage", page));
        parameter.add(new MParameter("pageSize", pageSize));
        String url = "http://api.stock.example:6080/api/simstock/dealinfosbyuseridfavor";
        super.doGet(url, parameter, new ResponseListener<List<CombMsgBean>>(rListener) {
            @Override
            public List<CombMsgBean> onResponse(JSONObject response) throws Exception {
                List<CombMsgBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombMsgBean>();
                } else {
                    // Here Value is an object, not an array, and the list sits in its Lists
                    // member. That is why getJSONObject and then getString("Lists") are needed; a
                    // missing Lists key throws out of onResponse.
                    JSONObject jsonObject = response.getJSONObject("Value");
                    String json = jsonObject.getString("Lists");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombMsgBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 获取组合账户操作信息
     * @param accountIds 账户ID数据
     * @param page 页面
     * @param pageSize 页面大小
     * @param rListener 查询回调
     */
    public void getCombOperateList(String accountIds, int page, int pageSize, ResultListener<List<CombMsgBean>> rListener){
        // An overload of the userId version that shares the same reply shape. accountIds is one
        // string holding all the IDs and is sent unchanged, so its separator and format are
        // entirely up to the caller.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountIds", accountIds));
        parameter.add(new MParameter("nowPage", page));
        parameter.add(new MParameter("pageSize", pageSize));
        String url = "http://api.stock.example:6080/api/simstock/DealInfosByAccountIds";
        super.doGet(url, parameter, new ResponseListener<List<CombMsgBean>>(rListener) {
            @Override
            public List<CombMsgBean> onResponse(JSONObject response) throws Exception {
                List<CombMsgBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombMsgBean>();
                } else {
                    // Same Value-then-Lists shape as the userId overload; both feed CombMsgBean
                    // lists to the same listener type.
                    JSONObject jsonObject = response.getJSONObject("Value");
                    String json = jsonObject.getString("Lists");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombMsgBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 根据dealIds查询订单
     * @param dealids 成交ID列表
     */
    public void getCombFollowList(String dealids, ResultListener<List<CombMsgBean>> rListener) {
        // dealids also goes out as one caller-built string. Unlike the two getCombOperateList
        // overloads, Value here is the array itself, not an object with a Lists member.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("dealids", dealids));
        String url = "http://api.stock.example:6080/api/simstock/dealinfosbydealids";
        super.doGet(url, parameter, new ResponseListener<List<CombMsgBean>>(rListener) {
            @Override
            public List<CombMsgBean> onResponse(JSONObject response) throws Exception {
                List<CombMsgBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombMsgBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombMsgBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 展开组合账户操作详情
     * @param accountId 组合编码
     * @param stockCode 股票代码
     * @param page 查询页面
     * @param pageSize 查询每页大小
     * @param rListener 查询结果返回
     */
    public void getCombTradeRecords(long accountId, String stockCode, int page, int pageSize, ResultListener<List<CombRecordBean>> rListener){
        // Sends four keys: accountId and stockCode in camel case, plus the nowPage/pageSize paging
        // pair.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountId", accountId));
        parameter.add(new MParameter("stockCode", stockCode));
        parameter.add(new MParameter("nowPage", page));
        parameter.add(new MParameter("pageSize", pageSize));
        String url = "http://api.stock.example:6080/api/simstock/tradinginfosbyaccountIdstockcode";
        super.doGet(url, parameter, new ResponseListener<List<CombRecordBean>>(rListener) {
            @Override
            public List<CombRecordBean> onResponse(JSONObject response) throws Exception {
                List<CombRecordBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombRecordBean>();
                } else {
                    // Value wraps the array in a Lists member, as in getCombOperateList; a flat
                    // Value array would make getJSONObject throw.
                    JSONObject jsonObject = response.getJSONObject("Value");
                    String json = jsonObject.getString("Lists");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombRecordBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 展开指定交易记录的所有成交
     * @param tradingId 交易记录ID
     * @param rListener 结果回调方法
     */
    public void getCombTradeDeals(long tradingId, ResultListener<List<CombDealBean>> rListener) {
        // Sends a single tradingId key; the reply's Value is parsed directly as the list of
        // CombDealBean for that record.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("tradingId", tradingId));
        String url = "http://api.stock.example:6080/api/simstock/dealinfosbytradingid";
        super.doGet(url, parameter, new ResponseListener<List<CombDealBean>>(rListener) {
            @Override
            public List<CombDealBean> onResponse(JSONObject response) throws Exception {
                List<CombDealBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombDealBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombDealBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 根据股票代码，组合账户ID，获取成交记录
     * @param accountId 组合id
     * @param stockCode 查询的股票代码
     * @param rListener 查询结果返回
     */
    public void getCombTradeDeals(long accountId, String stockCode, ResultListener<List<CombDealBean>> rListener) {
        // This overload sends lowercase accountid and stockcode, which differ from the camel-case
        // keys used by getCombTradeRecords for similar data. Each endpoint is called with its own
        // spelling, so keep them as written.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountid", accountId));
        parameter.add(new MParameter("stockcode", stockCode));
        String url = "http://api.stock.example:6080/api/simstock/dealinfosbyaccountidstockcode2";
        super.doGet(url, parameter, new ResponseListener<List<CombDealBean>>(rListener) {
            @Override
            public List<CombDealBean> onResponse(JSONObject response) throws Exception {
                List<CombDealBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombDealBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombDealBean>>() {
                    }.getType());
                }
                return result;
            }

        });
    }

    /**
     * 获取组合账户指定股票持仓信息
     * @param accountid 当前组合账号id
     * @param stockCode 指定股票
     * @param rListener 返回持仓信息
     */
    public void getCombBarnStock (long accountid, String stockCode, ResultListener<TradeBarnBean> rListener) {
        // Both keys are lowercase here. The result is a single TradeBarnBean rather than a list.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountid", accountid));
        parameter.add(new MParameter("stockcode", stockCode));
        String url = "http://api.stock.example:6080/api/simstock/accountstockinfobyaccountidstockcode";
        super.doGet(url, parameter, new ResponseListener<TradeBarnBean>(rListener) {
            @Override
            public TradeBarnBean onResponse(JSONObject response) throws Exception {
                // Starts at null and stays null unless Code is 0 and the reply has no Msg key. A
                // reply with Code 0 that also carries Msg is therefore treated the same as a
                // failure, and the caller gets null rather than an empty bean.
                TradeBarnBean result = null;
                if (response.getInt("Code") == 0 && !response.has("Msg")) {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    // Parses Value as a single object through the class literal; no TypeToken is
                    // needed because TradeBarnBean is not generic.
                    result = gson.fromJson(json, TradeBarnBean.class);
                }
                return result;
            }
        });
    }

    /**
     * 获取组合账户所有成交列表信息
     * @param accountid 组合账户id
     * @param stockCode 股票代码
     * @param count 最大数据查询量
     */
    public void getCombAllDealList(long accountid, String stockCode, int count, ResultListener<List<DealCharBean>> rListener) {
        // Per the parameter docs, count limits how many records come back; it is sent unchanged.
        // This endpoint differs from the one in getCombTradeDeals(long, String, ...) and returns
        // DealCharBean items.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountid", accountid));
        parameter.add(new MParameter("stockcode", stockCode));
        parameter.add(new MParameter("count", count));
        String url = "http://api.stock.example:6080/api/mobile/simstock/dealinfosbyaccountidstockcode";

        super.doGet(url, parameter, new ResponseListener<List<DealCharBean>>(rListener) {
            @Override
            public List<DealCharBean> onResponse(JSONObject response) throws Exception {
                List<DealCharBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<DealCharBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<DealCharBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 获取超级组合关注量排序信息
     * @param start 查询起始位置
     * @param pageSize 查询每页大小
     * @param rListener 结果回调方法
     */
    public void getCombListByAdd(int start, int pageSize, ResultListener<List<CombOptionalBean>> rListener){
        // getCombListByAdd, getCombListByTotalProf and getCombListByType all send start and count.
        // The first two read Value as a flat array; the third reads it through a Lists member.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("start", start));
        parameter.add(new MParameter("count", pageSize));
        String url = "http://api.stock.example:6080/api/simstockrank/getmatchranksubscriberstop100";
        super.doGet(url, parameter, new ResponseListener<List<CombOptionalBean>>(rListener) {
            @Override
            public List<CombOptionalBean> onResponse(JSONObject response) throws Exception {
                List<CombOptionalBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombOptionalBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombOptionalBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 获取超级组合按照历史总收益排行数据
     * @param start 查询起始位置
     * @param pageSize 查询每页大小
     * @param rListener 结果回调方法
     */
    public void getCombListByTotalProf(int start, int pageSize, ResultListener<List<CombOptionalBean>> rListener){
        // Identical to getCombListByAdd except for the endpoint, so the two return the same
        // CombOptionalBean type in different orders.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("start", start));
        parameter.add(new MParameter("count", pageSize));
        String url = "http://api.stock.example:6080/api/simstockrank/getmatchrankyieldtop100";
        super.doGet(url, parameter, new ResponseListener<List<CombOptionalBean>>(rListener) {
            @Override
            public List<CombOptionalBean> onResponse(JSONObject response) throws Exception {
                List<CombOptionalBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombOptionalBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(json, new TypeToken<List<CombOptionalBean>>() {
                    }.getType());
                }
                return result;
            }
        });
    }

    /**
     * 按照指定类型排序列表
     * @param start 查询起始位置
     * @param pageSize 查询每页大小
     * @param order 类型排序
     * @param rListener 结果回调方法，解析失败时返回null
     */
    public void getCombListByType(int start, int pageSize, String order, ResultListener<List<CombOptionalBean>> rListener){
        // order is sent as a free-form string, and no check here limits which values are accepted.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("start", start));
        parameter.add(new MParameter("count", pageSize));
        parameter.add(new MParameter("order", order));
        String url = "http://api.stock.example:6080/api/simstockrank/getmatchranktop100";
        super.doGet(url, parameter, new ResponseListener<List<CombOptionalBean>>(rListener) {
            @Override
            public List<CombOptionalBean> onResponse(JSONObject response) throws Exception {
                List<CombOptionalBean> result;
                if (response.getInt("Code") != 0) {
                    result = new ArrayList<CombOptionalBean>();
                } else {
                    // Value is an object with a Lists member, as in getCombOperateList, unlike the
                    // two ranking methods above that read Value directly.
                    JSONObject jsonObj = response.getJSONObject("Value");
                    String json = jsonObj.getString("Lists");
                    Gson gson = new Gson();
                    // result is reset to null before parsing, so a Gson failure, which is caught
                    // and only printed, reaches the caller as null. A non-zero Code still gives an
                    // empty list, so the caller can tell the two cases apart. Only the Gson step
                    // is guarded; a missing Value or Lists still throws out of onResponse.
                    result = null;
                    try {
                        result = gson.fromJson(json, new TypeToken<List<CombOptionalBean>>() {
                        }.getType());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }
        });
    }

    /**
     * 获取组合账户股票信息
     * @param accountid 组合账户ID
     * @param stockCode 股票代码
     * @param rListener 查询结果返回
     */
    public void getCombStockInfo (long accountid, String stockCode, ResultListener<CombProfit> rListener) {
        // Here stockcode is added before accountid; the pairs reach doGet in this order.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockcode", stockCode));
        parameter.add(new MParameter("accountid", accountid));
        String url = "http://api.stock.example:6080/api/simstock/accountstockdetailinfobyaccountidstockcode";
        super.doGet(url, parameter, new ResponseListener<CombProfit>(rListener) {
            @Override
            public CombProfit onResponse(JSONObject response) throws Exception {
                // On a non-zero Code, this returns new CombProfit() instead of null, so callers
                // always get an object; they cannot tell a failure from a real record by a null
                // check.
                CombProfit data;
                if (response.getInt("Code") != 0) {
                    data = new CombProfit();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    data = gson.fromJson(json, CombProfit.class);
                }
                return data;
            }
        });
    }

    /**
     * 获取账号下最好的超级组合
     * @param userId 账号信息
     * @param rListener 查询结果返回
     */
    public void getCombRankInfo (long userId, ResultListener<MatchRankBean> rListener) {
        // Sends only userId. The result is the single best-ranked MatchRankBean for that user, per
        // the method's doc.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("userId", userId));
        String url = "http://api.stock.example:6080/api/simstockrank/getbestmatchrankyield";
        super.doGet(url, parameter, new ResponseListener<MatchRankBean>(rListener) {
            @Override
            public MatchRankBean onResponse(JSONObject response) throws Exception {
                // Unlike getCombStockInfo, a non-zero Code gives null here, so callers must check
                // for null before using the MatchRankBean.
                MatchRankBean data;
                if (response.getInt("Code") != 0) {
                    data = null;
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    data = gson.fromJson(json, MatchRankBean.class);
                }
                return data;
            }
        });
    }


    /**
     * 获取模拟交易微博数据信息
     * @param start 开始位置
     * @param count 返回数据最大数目
     * @param rListener 查询结果返回
     */
    public void getMathWeiBoInfo (int start, int count, ResultListener<List<WeiboInfoBean>> rListener) {
        // Takes only start and count, with no user or topic filter. The reply's Value is parsed as
        // a flat WeiboInfoBean list.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("start", start));
        parameter.add(new MParameter("count", count));
        String url = "http://api.stock.example:6080/api/mobile/activity/gets";
        super.doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(rListener) {
            @Override
            public List<WeiboInfoBean> onResponse(JSONObject response) throws Exception {
                List<WeiboInfoBean> data;
                if (response.getInt("Code") != 0) {
                    data = new ArrayList<WeiboInfoBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    data = gson.fromJson(json, new TypeToken<List<WeiboInfoBean>>() {
                    }.getType());
                }
                return data;
            }
        });
    }

    /**
     * 获取组合账户月统计信息
     * @param accountId 组合账户id
     * @param rListener 查询结果返回
     */
    public void getCombMonthProf (long accountId, ResultListener<List<ProfitMonthBean>> rListener) {
        // Sends only accountId. An empty list on a non-zero Code means a failure and an account
        // with no monthly rows look alike.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("accountId", accountId));
        String url = "http://api.stock.example:6080/api/simstockrank/getmonthstat";
        super.doGet(url, parameter, new ResponseListener<List<ProfitMonthBean>>(rListener) {
            @Override
            public List<ProfitMonthBean> onResponse(JSONObject response) throws Exception {
                List<ProfitMonthBean> data;
                if (response.getInt("Code") != 0) {
                    data = new ArrayList<ProfitMonthBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    data = gson.fromJson(json, new TypeToken<List<ProfitMonthBean>>() {
                    }.getType());
                }
                return data;
            }
        });
    }

    /**
     * 获取组合账户话题信息
     * @param userId 用户id
     * @param start 开始位置
     * @param count 最大数目
     * @param topic 话题
     * @param rListener 查询结果返回
     */
    public void getCombWeiBoList (long userId, int start, int count, String topic, ResultListener<List<WeiboInfoBean>> rListener) {
        // Sends four keys taken unchanged from the caller: userId, start, count and topic. The
        // parsing matches getMathWeiBoInfo and produces the same WeiboInfoBean type.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("userId", userId));
        parameter.add(new MParameter("start", start));
        parameter.add(new MParameter("count", count));
        parameter.add(new MParameter("topic", topic));
        String url = "http://api.stock.example:6080/api/mobile/community/twitter/getsusertopic";
        super.doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(rListener) {
            @Override
            public List<WeiboInfoBean> onResponse(JSONObject response) throws Exception {
                List<WeiboInfoBean> data;
                if (response.getInt("Code") != 0) {
                    data = new ArrayList<WeiboInfoBean>();
                } else {
                    String json = response.getString("Value");
                    Gson gson = new Gson();
                    data = gson.fromJson(json, new TypeToken<List<WeiboInfoBean>>() {
                    }.getType());
                }
                return data;
            }
        });
    }

    /**
     * Overrides the base-class hook. It reads User.getToken() on each call rather than caching it
     * in this instance, and returns it passed through UtilTool.encode.
     */
    @Override
    protected String getToken() {
        return UtilTool.encode(User.getToken());
    }

}
