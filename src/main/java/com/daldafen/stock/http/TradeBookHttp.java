/*
 * Synchronous client for simulated trading accounts: opening a book, adding money, reading
 * holdings and deal history, and buying, selling, editing or deleting deals. Each public method
 * resets the instance field it returns, builds a Parameter list and calls the inherited request
 * with its own method name. That name is the key getServiceUrl uses to choose the endpoint and
 * parseProperty uses to choose how to fill the field, so all three must use the same spelling. The
 * result comes back through the field rather than a return value, so one call must finish before
 * the next starts on the same instance.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：账号操作-http
 */
public class TradeBookHttp extends HttpService{

	/**
	 * Result holder shared by createBook, delBookDeal, uptBookDeal, orderBuy and orderSell; each
	 * of them resets it to null first.
	 */
	private MsgInfo msg;
	/**
	 * Result of addBookMoney only; stays false unless parseProperty sees Code 0.
	 */
	private boolean isSucc;
	/**
	 * Filled by parseProperty for getAccountBookListById.
	 */
	private List<TradeAccountBean> infoList;
	/**
	 * Shared by getBookDeal and getBookDealByDate, which parseProperty fills through the same
	 * branch.
	 */
	private List<TradeOrderBean> orderInfos;
	
	/**
	 * Result of getBarnStocks, with the keys "bookInfo" and "barnStocks".
	 */
	private Map<String, Object> map;
	
	/**
	 * 构造函数
	 * @param context	上下文
	 */
	public TradeBookHttp(Context context) {
		super(context);
	}
	
	/**
	 * 开户接口
	 * @param UserId
	 * @param BookName
	 * @param BookInitMoney
	 * @return
	 */
	public MsgInfo createBook(long UserId, String BookName, double BookInitMoney){
		// Cleared first so that, if parseProperty does not run for this call, null is returned
		// instead of a stale earlier result.
		msg = null;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("userId", UserId));
		parmsList.add(new Parameter("bookName", BookName));
		parmsList.add(new Parameter("bookInitMoney", BookInitMoney));
		
		// The string "createBook" must match the keys in getServiceUrl and parseProperty.
		request("createBook", parmsList);
		
		return msg;
	}
	
	/**
	 * 给账户加钱
	 * @param BookId
	 * @param OpUserId
	 * @param BookInitMoney
	 * @return
	 */
	public boolean addBookMoney(long BookId, long OpUserId, double BookInitMoney){
		// Reset to false so a failed call cannot report an earlier success.
		isSucc = false;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("bookId", BookId));
		parmsList.add(new Parameter("opUserId", OpUserId));
		parmsList.add(new Parameter("bookInitMoney", BookInitMoney));
				
		request("addBookMoney", parmsList);
		
		return isSucc;
	}
	
	/**
	 * 根据用户ID获取该用户下所有账户的信息
	 * @param UserId
	 * @return
	 */
	public List<TradeAccountBean> getAccountBookListById(long UserId){
		infoList = null;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("userId", UserId));
		// isLoadAdditionInfo is always sent as true.
		parmsList.add(new Parameter("isLoadAdditionInfo", true));
				
		request("getAccountBookListById", parmsList);
		
		return infoList;
	}
	
	/**
	 * 获取账户信息
	 * @param UserId
	 * @param BookId
	 * @return
	 */
	public Map<String, Object> getBarnStocks(long UserId, long BookId){
		// Null here, or an empty map after a non-zero Code, both mean no account data; callers
		// must check for null and for missing keys.
		map = null;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("userId", UserId));
		parmsList.add(new Parameter("bookId",BookId));
		parmsList.add(new Parameter("isLoadAdditionInfo", true));
			
		request("getBarnStocks", parmsList);
		
		return map;
	}

	/**
	 * 根据账户ID查询该账户下所有交易记录
	 * @param BookId 账号ID
	 * @param pageSize 每页显示的数量
	 * @param nowPage 当前页
	 * @return List<TradeOrderBean>
	 */
	public List<TradeOrderBean> getBookDeal(long BookId, int pageSize, int nowPage){
		// pageSize and nowPage are forwarded unchanged; the paging base is decided by the server.
		orderInfos =null;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("bookId", BookId));
		parmsList.add(new Parameter("pageSize", pageSize));
		parmsList.add(new Parameter("nowPage", nowPage));
		request("getBookDeal",parmsList);
		return orderInfos;
	}
	
	/**
	 * 根据账户ID 和时间范围 查询该账号 指定时间范围的交易数据
	 * @param BookId 账号ID
	 * @param StartTime 开始时间
	 * @param EndTime 结束时间
	 * @return List<TradeOrderBean>()
	 */
	public List<TradeOrderBean> getBookDealByDate(long BookId, String StartTime, String EndTime){
		// StartTime and EndTime are passed through as strings; their format is not checked here.
		orderInfos =null;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("bookId", BookId));
		parmsList.add(new Parameter("startTime", StartTime));
		parmsList.add(new Parameter("endTime", EndTime));
		request("getBookDealByDate",parmsList);
		return orderInfos;
	}
	
	/**
	 * 删除某条交易记录
	 * @param DealId
	 * @param OpUserId
	 * @return
	 */
	public MsgInfo delBookDeal(long DealId, long OpUserId){
		msg = null;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("dealId", DealId));
		parmsList.add(new Parameter("opUserId", OpUserId));
		request("delBookDeal", parmsList);
		return msg;
	}
	
	/**
	 * 修改某条交易记录
	 * 
	 * @param DealId
	 * @param OpUserId
	 * @param StockCount
	 * @param StockPrice
	 * @param TaxPercent
	 * @return
	 */
	public MsgInfo uptBookDeal(long DealId, long OpUserId, int StockCount,
			double StockPrice, double TaxPercent) {
		// TaxPercent and StockPrice are sent as doubles exactly as given.
		msg = null;
		List<Parameter> parmsList = new ArrayList<Parameter>();
		parmsList.add(new Parameter("dealId", DealId));
		parmsList.add(new Parameter("opUserId", OpUserId));
		parmsList.add(new Parameter("stockCount", StockCount));
		parmsList.add(new Parameter("stockPrice", StockPrice));
		parmsList.add(new Parameter("taxPercent", TaxPercent));
		request("uptBookDeal", parmsList);
		return msg;
	}
	
	
	/**
     * 买入
     * 
     * @param OpUserId
     * @param BookId
     * @param StockCode
     * @param StockCount
     * @param BuyPrice
     * @param TaxPercent
     * @param OrderLastDay
     * @return
     */
    public MsgInfo orderBuy(long OpUserId, long BookId, String StockCode,
            int StockCount, double BuyPrice, double TaxPercent, String OrderLastDay) {
        msg = null;
        List<Parameter> parmsList = new ArrayList<Parameter>();
        parmsList.add(new Parameter("opUserId", OpUserId));
        parmsList.add(new Parameter("bookId", BookId));
        parmsList.add(new Parameter("stockCode", StockCode));
        parmsList.add(new Parameter("stockCount", StockCount));
        // The buy price is sent under "stockPrice", the same key orderSell uses for its sell
        // price; the endpoint tells the two apart.
        parmsList.add(new Parameter("stockPrice", BuyPrice));
        parmsList.add(new Parameter("taxPercent", TaxPercent));
        // OrderLastDay is sent under the key "operateDate".
        parmsList.add(new Parameter("operateDate" ,OrderLastDay));
        request("orderBuy", parmsList);
        return msg;
    }
    
    /**
	 * 卖出
	 * @param OpUserId
	 * @param BookId
	 * @param StockCode
	 * @param StockCount
	 * @param SellPrice
	 * @param TaxPercent
	 * @param OrderLastDay
	 * @return
	 */
    public MsgInfo orderSell(long OpUserId, long BookId, String StockCode,
            int StockCount, double SellPrice, double TaxPercent,
            String OrderLastDay) {
        msg = null;
        List<Parameter> parmsList = new ArrayList<Parameter>();
        parmsList.add(new Parameter("opUserId", OpUserId));
        parmsList.add(new Parameter("bookId", BookId));
        parmsList.add(new Parameter("stockCode", StockCode));
        parmsList.add(new Parameter("stockCount", StockCount));
        parmsList.add(new Parameter("stockPrice", SellPrice));
        parmsList.add(new Parameter("taxPercent", TaxPercent));
        parmsList.add(new Parameter("operateDate", OrderLastDay));
        request("orderSell", parmsList);
        return msg;
    }
	
	@Override
	protected String getServiceUrl(String methodName) {
		// An unknown method name falls through to an empty URL.
		String urlStr = "";
		if ("createBook".equals(methodName)) {//开户接口
			urlStr = "http://api.stockapp.example:6080/api/accountbook/createaccountbook";
		} else if ("addBookMoney".equals(methodName)) {//给账户加钱
			urlStr = "http://api.stockapp.example:6080/api/accountbook/accountbookinjection";
		} else if ("getBarnStocks".equals(methodName)) {//获取账户信息
			urlStr = "http://api.stockapp.example:6080/api/accountbook/getaccountbookinfo";
		} else if("getAccountBookListById".equals(methodName)){//根据用户ID获取该用户下所有账户的信息
			urlStr = "http://api.stockapp.example:6080/api/accountbook/getaccountbookinfobyuserid";
		}else if("getBookDeal".equals(methodName)){//根据账户ID查询该账户下所有交易记录
			urlStr = "http://api.stockapp.example:6080/api/accountbook/getaccountbookdealinfobybookid";
		}else if("getBookDealByDate".equals(methodName)){//根据账户ID 和时间范围 查询该账号 指定时间范围的交易数据
			urlStr = "http://api.stockapp.example:6080/api/accountbook/getaccountbookdealinfobydealdate";
		}else if("delBookDeal".equals(methodName)){//删除某条交易记录
			urlStr = "http://api.stockapp.example:6080/api/accountbook/deletedeal";
		}else if("uptBookDeal".equals(methodName)){//修改某条交易记录
			urlStr = "http://api.stockapp.example:6080/api/accountbook/updatedeal";
		}else if("orderBuy".equals(methodName)){//买入
			urlStr = "http://api.stockapp.example:6080/api/accountbook/buy";
		}else if("orderSell".equals(methodName)){//卖出
			urlStr = "http://api.stockapp.example:6080/api/accountbook/sell";
		}
		return urlStr;
	}

	/**
	 * Called with the raw response text and the method name given to request; each branch builds a
	 * fresh result object and stores it in the field its public method returns.
	 */
	@Override
	protected void parseProperty(String result, String methodName)
			throws Exception {
		if ("createBook".equals(methodName)) {//开户接口		
			msg = new MsgInfo();
	        JSONObject json = new JSONObject(result);
	        // The message text depends on Code. For {"Code":3,"Msg":"x"} msg holds code 3 and text
	        // "x". For {"Code":0,"Value":42} it holds code 0 and text "42", read with getLong and
	        // turned into a string.
	        if (json.getInt("Code") != 0) {
	        	msg.setCode(json.getInt("Code"));
	        	msg.setMsg(json.getString("Msg"));
	        }
	        else {
	        	msg.setCode(json.getInt("Code"));
	        	msg.setMsg(json.getLong("Value") + "");
	        }
		} else if ("addBookMoney".equals(methodName)) {//给账户加钱
			// Only Code 0 sets true: {"Code":0} gives true, {"Code":1} gives false.
			isSucc = false;
	        JSONObject json = new JSONObject(result);
	        if (json.getInt("Code") == 0) {
	            isSucc = true;
	        }
		} else if ("getBarnStocks".equals(methodName)) {//获取账户信息
            // The map is created before the Code check, so a non-zero Code yields an empty,
            // non-null map.
            map = new HashMap<String, Object>();
            TradeAccountBean tbean = null;
            List<TradeBarnBean> list = null;
            JSONObject json = new JSONObject(result);
            if (json.getInt("Code") == 0) {
                JSONObject value = json.getJSONObject("Value");
                tbean = new TradeAccountBean();
                tbean.setAccountId(value.getLong("BookId"));
                tbean.setAccountName(value.getString("BookName"));
                tbean.setAccountMoney(value.getDouble("BookMoney"));
                tbean.setAccountAssets(value.getDouble("AccountAssets"));
                tbean.setYield(value.getDouble("Yield"));
                // CreateTime is stored as the operate date.
                tbean.setOperateDate(value.getString("CreateTime"));
                map.put("bookInfo", tbean);
                // A missing "StockInfo" key makes getJSONArray throw. When
                // UtilTool.JsonArrayIsNull reports true, "barnStocks" is left out of the map, so
                // callers must test for the key.
                if (!UtilTool.JsonArrayIsNull(value.getJSONArray("StockInfo"))) {
                	TradeBarnBean barn = null;
                    JSONArray arr = value.getJSONArray("StockInfo");
                    list = new ArrayList<TradeBarnBean>();
                    for (int i = 0; i < arr.length(); i++) {
                        barn = new TradeBarnBean();
                        JSONObject jsonO = arr.getJSONObject(i);
                        barn.setStockCode(jsonO.getString("StockCode"));
                        barn.setStockName(jsonO.getString("StockName"));
                        barn.setStockCount(jsonO.getInt("StockCount"));
                        // The JSON "StockPrice" is stored as the cost price, and "NowStockPrice"
                        // as the current price.
                        barn.setStockCostPrice(jsonO.getDouble("StockPrice"));
                        barn.setNowStockPrice(jsonO.getDouble("NowStockPrice"));
                        barn.setYield(jsonO.getDouble("Yield"));
                        barn.setGainAmount(jsonO.getDouble("GainAmount"));
                        barn.setShipmentSpace(jsonO.getDouble("ShipmentSpace"));
                        list.add(barn);
                    }
                    map.put("barnStocks", list);
                }
            } 
		} else if("getAccountBookListById".equals(methodName)){//根据用户ID获取该用户下所有账户的信息
            // An empty list, not null, is the result for a non-zero Code or an array that
            // UtilTool.JsonArrayIsNull flags.
            infoList = new ArrayList<TradeAccountBean>();
            
            TradeAccountBean bean = null;
            
            JSONObject json = new JSONObject(result);
            if (json.getInt("Code") == 0) {
                if (!UtilTool.JsonArrayIsNull(json.getJSONArray("Value"))) {
                    JSONArray values = json.getJSONArray("Value");
                	for (int i = 0; i < values.length(); i++) {
                		bean = new TradeAccountBean();
                        JSONObject jsonO = values.getJSONObject(i);
                        bean.setMatchId(10000);//固定的匹配ID
                        bean.setAccountId(jsonO.getLong("BookId"));
                        bean.setAccountName(jsonO.getString("BookName"));
                        bean.setAccountMoney(jsonO.getDouble("BookMoney"));
                        bean.setYield(jsonO.getDouble("Yield"));
                        bean.setShipmentSpace(jsonO.getDouble("ShipmentSpace"));
                        // BookStatus is copied into the lock status as a plain int.
                        bean.setAccountLockStatus(jsonO.getInt("BookStatus"));
                        bean.setAccountAssets(jsonO.getDouble("AccountAssets"));
                        bean.setOperateDate(jsonO.getString("CreateTime"));
                        infoList.add(bean);
                    }
                }
            } 
		} else if("getBookDeal".equals(methodName) || "getBookDealByDate".equals(methodName)){//根据账户ID查询该账户下所有交易记录、根据账户ID 和时间范围 查询该账号 指定时间范围的交易数据	     
			// One branch serves both the paged and the date-range queries, because both responses
			// share the same item layout.
			TradeOrderBean bean = null;
			orderInfos = new ArrayList<TradeOrderBean>();
			JSONObject json = new JSONObject(result);
            if (json.getInt("Code") == 0 ) {
                if (!UtilTool.JsonArrayIsNull(json.getJSONArray("Value"))) {
                    JSONArray values = json.getJSONArray("Value");
                	for (int i = 0; i < values.length(); i++) {
                		bean = new TradeOrderBean();
                        JSONObject jsonO = values.getJSONObject(i);
                        bean.setStockCode(jsonO.getString("StockCode"));
                        bean.setStockName(jsonO.getString("StockName"));
                        // DealId becomes the order id and DealType the order type, kept as an int.
                        bean.setOrderId(jsonO.getLong("DealId"));
                        bean.setOrderType(jsonO.getInt("DealType"));
                        bean.setOrderDate(jsonO.getString("DealDate"));
                        bean.setStockPrice(jsonO.getDouble("StockPrice"));
                        bean.setStockCount(jsonO.getInt("StockCount"));
                        orderInfos.add(bean);
                    }
                }
            }
		} else if("delBookDeal".equals(methodName) 
     		  || "uptBookDeal".equals(methodName)
     		  || "orderBuy".equals(methodName)
     		  || "orderSell".equals(methodName)){
     	//删除某条交易记录
     	//修改某条交易记录
		//买入
		//卖出
			msg = new MsgInfo();
			// Same Code and Msg handling as createBook, except that success leaves the message
			// text empty instead of reading a Value.
			JSONObject json = new JSONObject(result);
			if (json.getInt("Code") != 0) {
				msg.setCode(json.getInt("Code"));
				msg.setMsg(json.getString("Msg"));
			} else {
				msg.setCode(json.getInt("Code"));
				msg.setMsg("");
			}
     }
	}
}
