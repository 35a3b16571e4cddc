/*
 * Fetches stock news lists, news content, six kinds of F10 company data and a PV record over HTTP,
 * and turns each JSON reply into lists, a string or a StockPV for the caller. Each public method
 * clears its result field, builds a Parameter list and calls request from HttpService with its own
 * method name. That name then selects the endpoint in getServiceUrl and the parsing branch in
 * parseProperty, which fills the field the method returns. Results live in instance fields shared
 * by all calls. getStockNews and getStockF10Profile also store the type and stock code that the
 * parsers read later, so those must be set before request runs.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.bean.stock.StockPV;
import com.daldafen.stock.tool.UtilTool;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股票资讯HTTP类。
 */
public class StockInformationHttp extends HttpService {

    // 股票资讯列表。
	private List<StockNews> list;
	// 类型。
	private int type;
    // 股票PV信息。
    private StockPV stockPV;
    // 最新资讯内容。
    private String newsContent;
    // F10信息1。
    private List<String> f10List;
    // F10信息2。
    private List<String[]> f10List2;
    // 金融格式化。
    private DecimalFormat df = new DecimalFormat("0.00");
    // 股票代码。
    private String stockCode;
    
    public StockInformationHttp(Context context) {
        super(context);
    }
    
    /**
     * 获取股票最新资讯列表。
     * 
     * @param code 股票代码。
     * @param type 获取类型。
     * @param id 起始编号。
     * @param isup 数据获取方向。
     * @param number 要获取的数目。
     * @return StockNews 列表。
     */
    public List<StockNews> getStockNews(String code, int type, long id,
    		int isup, int number) {
    	// Cleared first so that a reply rejected by its error code returns null rather than the
    	// list from an earlier call.
    	list = null;
    	// Stored before the request because parseNews stamps this value onto every StockNews it
    	// builds; the reply rows carry only their own news type.
    	this.type = type;
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("tp", 1));                                 // 客户端类型
        parameters.add(new Parameter("op", 11));                                // 操作码
        parameters.add(new Parameter("co", code));                        // stock code
        parameters.add(new Parameter("ty", type));                                // 获取类型
        parameters.add(new Parameter("id", id));                                // news id
        parameters.add(new Parameter("no", number));                              // the count of the news
        parameters.add(new Parameter("dr", isup));                                // the direction id
        parameters.add(new Parameter("tn", getToken()));                        // 客户端token
        // The name passed here must match a branch in getServiceUrl and in parseProperty; any
        // other name gets an empty URL and no parsing.
        this.request("getStockNews", parameters);
        // Holds null, an empty list, or one StockNews per body row, depending on how parseProperty
        // handled the reply.
        return list;
    }

    /**
     * 获取股票最新资讯内容。
     * 
     * @param code 股票代码。
     * @param type 获取类型。
     * @param id 资讯编号。
     * @return json 数据结构。
     */
    public String getStockNewsContent(String code, int type, long id) {
    	// Reset so that an empty or "{}" reply, which parseProperty ignores, returns null.
    	newsContent = null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        // 客户端类型
        parameters.add(new Parameter("tp", 1));
        parameters.add(new Parameter("op", 16));     // 操作码
        parameters.add(new Parameter("co", code));   // stock code
        parameters.add(new Parameter("ty", type));   // 获取类型
        parameters.add(new Parameter("id", id));     // news id
        parameters.add(new Parameter("tn", getToken()));       // 客户端token
        this.request("getStockNewsContent", parameters);
        // Returned as the raw JSON text; none of its fields are parsed here.
        return newsContent;
    }
    
    /**
     * 获取股票F10相关信息 - 基本资料。
     * 
     * @param code 股票代码。
     * @return 基本资料列表。
     */
    public List<String> getStockF10Profile(String code) {
    	f10List = null;
    	// Kept for parseF10Profile, which inserts UtilTool.toStockCode of it as the fourth profile
    	// entry; the other F10 requests do not set it.
    	this.stockCode = code;
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	// 客户端类型
    	parameters.add(new Parameter("tp", 1));
    	parameters.add(new Parameter("op", 10));     // 操作码
    	parameters.add(new Parameter("co", code));   // stock code
    	// All six F10 calls share this operation code and differ only in the ty value, which
    	// together with the method name decides how parseProperty reads the body.
    	parameters.add(new Parameter("ty", "COMPANY")); // 获取类型
    	parameters.add(new Parameter("tn", getToken()));       // 客户端token
        this.request("getStockF10Profile", parameters);
        return f10List;
    }
    
    /**
     * 获取股票F10相关信息 - 股本结构。
     * 
     * @param code 股票代码。
     * @return 股本结构列表。
     */
    public List<String> getStockF10Structure(String code) {
    	// Shares f10List with the profile and indicators calls, so each result must be read before
    	// the next of these calls runs.
    	f10List = null;
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	// 客户端类型
    	parameters.add(new Parameter("tp", 1));
    	parameters.add(new Parameter("op", 10));     // 操作码
    	parameters.add(new Parameter("co", code));   // stock code
    	parameters.add(new Parameter("ty", "STRUCT")); // 获取类型
    	parameters.add(new Parameter("tn", getToken()));       // 客户端token
        this.request("getStockF10Structure", parameters);
        return f10List;
    }
    
    /**
     * 获取股票F10相关信息 - 主营构成分析。
     * 
     * @param code 股票代码。
     * @return 主营构成列表。
     */
    public List<String[]> getStockF10Analysis(String code) {
    	// Stays null on an error code or an empty body, because parseF10Analysis creates the list
    	// only when the body has entries.
    	f10List2 = null;
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	// 客户端类型
    	parameters.add(new Parameter("tp", 1));
    	parameters.add(new Parameter("op", 10));     // 操作码
    	parameters.add(new Parameter("co", code));   // stock code
    	parameters.add(new Parameter("ty", "OPERATE")); // 获取类型
    	parameters.add(new Parameter("tn", getToken()));       // 客户端token
        this.request("getStockF10Analysis", parameters);
        return f10List2;
    }
    
    /**
     * 获取股票F10相关信息 - 财务指标。
     * 
     * @param code 股票代码。
     * @return 财务指标列表。
     */
    public List<String> getStockF10Indicators(String code) {
    	f10List = null;
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	// 客户端类型
    	parameters.add(new Parameter("tp", 1));
    	parameters.add(new Parameter("op", 10));     // 操作码
    	parameters.add(new Parameter("co", code));   // stock code
    	parameters.add(new Parameter("ty", "FINACE")); // 获取类型
    	parameters.add(new Parameter("tn", getToken()));       // 客户端token
        this.request("getStockF10Indicators", parameters);
        return f10List;
    }
    
    /**
     * 获取股票F10相关信息 - 高管股东。
     * 
     * @param code 股票代码。
     * @return 高管信息列表。
     */
    public List<String[]> getStockF10Management(String code) {
    	f10List2 = null;
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	// 客户端类型
    	parameters.add(new Parameter("tp", 1));
    	parameters.add(new Parameter("op", 10));     // 操作码
    	parameters.add(new Parameter("co", code));   // stock code
    	parameters.add(new Parameter("ty", "MANAGER")); // 获取类型
    	parameters.add(new Parameter("tn", getToken()));       // 客户端token
        this.request("getStockF10Management", parameters);
        return f10List2;
    }
    
    /**
     * 获取股票F10相关信息 - 分红扩股。
     * 
     * @param code 股票代码。
     * @return 分红信息列表。
     */
    public List<String[]> getStockF10Dividends(String code) {
    	f10List2 = null;
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	// 客户端类型
    	parameters.add(new Parameter("tp", 1));
    	parameters.add(new Parameter("op", 10));     // 操作码
    	parameters.add(new Parameter("co", code));   // stock code
    	parameters.add(new Parameter("ty", "BONUS")); // 获取类型
    	parameters.add(new Parameter("tn", getToken()));       // 客户端token
        this.request("getStockF10Dividends", parameters);
        return f10List2;
    }
    
    /**
     * 获取股票PV信息。
     * 
     * @param code 股票代码。
     * @return StockPV 数据结构。
     */
    public StockPV getStockPV(String code) {
    	// Unlike the other requests, this one sends only the stock code, with no client type,
    	// operation code or token.
    	stockPV = null;
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	parameters.add(new Parameter("code", code)); 
        this.request("getStockPV", parameters);
        return stockPV;
    }
    
	/**
	 * Maps the method name given to request onto one of three endpoints: the two news methods
	 * share one, the six F10 methods another, and getStockPV a third. Any other name yields an
	 * empty string.
	 */
	@Override
	protected String getServiceUrl(String methodName) {
		String url = "";
        if ("getStockNews".equals(methodName)
        	|| "getStockNewsContent".equals(methodName)) {
        	url = "http://info.example:8080/info";
        } else if("getStockF10Profile".equals(methodName)
    			|| "getStockF10Structure".equals(methodName)
        		|| "getStockF10Analysis".equals(methodName)
    			|| "getStockF10Indicators".equals(methodName)
        		|| "getStockF10Management".equals(methodName)
        		|| "getStockF10Dividends".equals(methodName)) {
    		url = "http://quote.example:8080/cmd";
        } else if ("getStockPV".equals(methodName)) {
        	url = "http://api.example:6080/api/mobile/stockpv/getall";
        }
		return url;
	}
	
	/**
	 * Dispatches on the method name to parse the reply into the matching result field. News and
	 * F10 replies are objects whose "hd" object holds an error string "er" and whose "bd" array
	 * holds the data; only "0" counts as success. Missing keys make org.json throw, and the
	 * exception leaves this method.
	 */
	@Override
	protected void parseProperty(String jsonString, String methodName) throws Exception {
		if ("getStockNews".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);  
	        String code = jsonObject.getJSONObject("hd").getString("er");
	        if ("0".equals(code)) {
	        	JSONArray bodyJsonArray = jsonObject.getJSONArray("bd");
	        	parseNews(bodyJsonArray);
	        }
		} else if ("getStockNewsContent".equals(methodName)) {
			// A string that UtilTool.isNull reports, or the literal "{}", counts as no content and
			// leaves newsContent null.
			if (!(UtilTool.isNull(jsonString) || "{}".equals(jsonString))) {
				this.newsContent = jsonString;
			}
		} else if("getStockF10Profile".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getJSONObject("hd").getString("er");
			if ("0".equals(code)) {
				// Created before parsing, so a successful reply with fewer than 14 body entries
				// yields an empty list rather than null; the structure and indicators branches
				// follow the same pattern.
				f10List = new ArrayList<String>();
				JSONArray bodyJsonArray = jsonObject.getJSONArray("bd");
				parseF10Profile(bodyJsonArray, f10List);
			}
		} else if("getStockF10Structure".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getJSONObject("hd").getString("er");
			if ("0".equals(code)) {
				f10List = new ArrayList<String>();
				JSONArray bodyJsonArray = jsonObject.getJSONArray("bd");
				parseF10Structure(bodyJsonArray, f10List);
			}
		} else if("getStockF10Analysis".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getJSONObject("hd").getString("er");
			if ("0".equals(code)) {
				// No list is created here: parseF10Analysis creates f10List2 itself, and only for
				// a non-empty body. An empty body therefore leaves null, and the management and
				// dividends branches work the same way.
				JSONArray bodyJsonArray = jsonObject.getJSONArray("bd");
				parseF10Analysis(bodyJsonArray);
			}
		} else if("getStockF10Indicators".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getJSONObject("hd").getString("er");
			if ("0".equals(code)) {
				f10List = new ArrayList<String>();
				JSONArray bodyJsonArray = jsonObject.getJSONArray("bd");
				parseF10Indicators(bodyJsonArray, f10List);
			}
		} else if("getStockF10Management".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getJSONObject("hd").getString("er");
			if ("0".equals(code)) {
				JSONArray bodyJsonArray = jsonObject.getJSONArray("bd");
				parseF10Management(bodyJsonArray);
			}
		} else if("getStockF10Dividends".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getJSONObject("hd").getString("er");
			if ("0".equals(code)) {
				JSONArray bodyJsonArray = jsonObject.getJSONArray("bd");
				parseF10Dividends(bodyJsonArray);
			}
		} else if ("getStockPV".equals(methodName)) {
			JSONObject jsonObject = new JSONObject(jsonString);
	        // This reply uses a different envelope, with an integer "Code" where 0 means success
	        // and a "Value" object.
	        int code = jsonObject.getInt("Code");
	        if (code == 0) {
	        	stockPV = new StockPV();
	        	JSONObject json = jsonObject.getJSONObject("Value");
	        	Gson gson = new Gson();
	    		Type type = new TypeToken<StockPV>(){}.getType();
	    		// Union holds a JSON document encoded as a string, so it is read with getString
	    		// and parsed a second time by Gson into a StockPV.
	    		stockPV = (StockPV) gson.fromJson(json.getString("Union"), type);
	    		// Rank sits beside Union inside Value, so it is copied onto the parsed object
	    		// separately.
	    		stockPV.setRank(json.getInt("Rank"));
	        }
		}
	}
	
	/**
	 * Does nothing; each public method clears its own result field before calling request instead.
	 */
	@Override
	protected void clearProperty(String methodName) {

	}
	
	/**
     * 解析股票资讯。
     */
	private void parseNews(JSONArray bodyArray) throws Exception {
		int size = bodyArray.length();
        // Created even when the body is empty, so a successful reply always returns a list,
        // possibly empty.
        list = new ArrayList<StockNews>();
        StockNews stockNews;
        if (size > 0) {
        	int len = bodyArray.length();
        	for (int i = 0; i < len; i++){ 
				stockNews = new StockNews();
        		// Each body row is itself an array holding id, title, time text and news type at
        		// positions 0 to 3; a shorter row makes these getters throw.
        		JSONArray jsonArray = bodyArray.getJSONArray(i);
        		stockNews.setNewsID(jsonArray.getLong(0));
				stockNews.setNewsTitle(jsonArray.getString(1));
				stockNews.setDateTimeStr(jsonArray.getString(2));
				stockNews.setNewsType(jsonArray.getInt(3));
				stockNews.setType(type);
				list.add(stockNews);
        	}
        }
	}
	
	/**
     * 解析股票F10相关信息 - 基本资料。 
     */
	private void parseF10Profile(JSONArray bodyArray, List<String> list) throws Exception {
		int size = bodyArray.length(); 
        // Reading index 13 needs 14 entries; indices 9 to 11 are never read. A shorter body leaves
        // the list empty.
        if (size >= 14) {
        	list.add(bodyArray.getString(0)); // 公司名称
        	list.add(bodyArray.getString(1)); // 成立日期
        	list.add(bodyArray.getString(2)); // 上市日期
        	// Not taken from the body: the code stored by getStockF10Profile goes in as the fourth
        	// entry, so every later entry sits one place after its body index.
        	list.add(UtilTool.toStockCode(stockCode)); // 股票代码
        	list.add(bodyArray.getString(3)); // 交易所
        	// getDouble keeps the fraction: 123456789 becomes 12345.6789 and prints as
        	// "12345.68万元".
        	list.add(formatNumber(bodyArray.getDouble(4) / 10000) + "万元"); // 发行规模
        	// getLong divided by the int 10000 is integer division, so 123456789 becomes 12345 and
        	// prints as "12345.00万股".
        	list.add(formatNumber(bodyArray.getLong(5) / 10000) + "万股"); // 流通股本
        	list.add(bodyArray.getString(6)); // 法人代表
        	list.add(bodyArray.getString(7)); // 公司网址
        	list.add(bodyArray.getString(8)); // 地址
        	// Body index 12 has no label here; it is added as the eleventh entry, just before the
        	// market value.
        	list.add(bodyArray.getString(12));
        	list.add(formatNumber(bodyArray.getDouble(13) / 10000) + "万元"); // 市值
        }
	}
	
	/**
     * 解析股票F10相关信息 - 股本结构。 
     */
	private void parseF10Structure(JSONArray bodyArray, List<String> list) throws Exception {
		int size = bodyArray.length(); 
        if (size >= 6) {
        	// Index 0 is not read. Share counts use integer division, so 25000000 prints as
        	// "2500.00" and 9999 prints as "0.00".
        	list.add(formatNumber(bodyArray.getLong(1) / 10000)); // 总股本
        	list.add(formatNumber(bodyArray.getLong(2) / 10000)); // A股份额
        	// The percentage is computed in double arithmetic, so 1 share of 3 prints as "33.33%".
        	// A total of zero at index 1 gives "0.00%". The same applies to the three ratios below.
        	list.add(formatNumber(percent(bodyArray, 2)) + "%"); // A股比例
        	list.add(formatNumber(bodyArray.getLong(3) / 10000)); // B股份额
        	list.add(formatNumber(percent(bodyArray, 3)) + "%"); // B股比例
        	list.add(formatNumber(bodyArray.getLong(4) / 10000)); // H股份额
        	list.add(formatNumber(percent(bodyArray, 4)) + "%"); // H股比例
        	list.add(formatNumber(bodyArray.getLong(5) / 10000)); // 其它份额
        	list.add(formatNumber(percent(bodyArray, 5)) + "%"); // 其它比例
        }
	}
	
	/**
     * 计算指定份额占总股本的百分比。
     */
	private double percent(JSONArray bodyArray, int index) throws Exception {
		// Index 1, the total share count, is the denominator for each share type at indices 2 to
		// 5; for example, 250 of 1000 returns 25.0.
		double total = bodyArray.getDouble(1);
		return total == 0 ? 0 : (bodyArray.getDouble(index) * 100) / total;
	}
	
	/**
     * 解析股票F10相关信息 - 主营构成分析，跳过前两项。 
     */
	private void parseF10Analysis(JSONArray bodyArray) throws Exception {
		int size = bodyArray.length(); 
        if (size > 0) {
        	f10List2 = new ArrayList<String[]>();
        	int len = bodyArray.length();
        	// Starts at 2, so the first two body entries are skipped, and a body of only one or
        	// two entries produces an empty list. Every later entry must be an array.
        	for (int i = 2; i < len; i++){ 
        		String[] array = new String[3];
        		JSONArray jsonArray = bodyArray.getJSONArray(i);
        		array[0] = jsonArray.getString(0); // 名称
        		// The share is not formatted: 45.5 prints as "45.5%" and 33.333 as "33.333%".
        		array[1] = jsonArray.getDouble(1) + "%"; // 百分比
        		array[2] = formatNumber(jsonArray.getDouble(2) / 10000); // 主营构成收入
        		f10List2.add(array);
        	}
        }
	}
	
	/**
     * 解析股票F10相关信息 - 财务指标。 
     */
	private void parseF10Indicators(JSONArray bodyArray, List<String> list) throws Exception {
		int size = bodyArray.length(); 
        // Indices 0 and 1 are not read, and reading index 8 needs 9 entries; a shorter body leaves
        // the list empty.
        if (size >= 9) {
        	list.add(formatNumber(bodyArray.getDouble(2) / 10000)); // 资产合计
        	list.add(formatNumber(bodyArray.getDouble(3) / 10000)); // 负债合计
        	// Printed with String.valueOf, so 6.5 stays "6.5" with no padding to two decimals; the
        	// same holds for index 8 below.
        	list.add(String.valueOf(bodyArray.getDouble(4))); // 年末汇率
        	list.add(formatNumber(bodyArray.getDouble(5))); // 每股收益
        	list.add(formatNumber(bodyArray.getDouble(6))); // 每股净资产
        	list.add(formatNumber(bodyArray.getDouble(7))); // 净资产收益率
        	list.add(String.valueOf(bodyArray.getDouble(8))); // 利润
        }
	}
	
	/**
     * 解析股票F10相关信息 - 高管股东。 
     */
	private void parseF10Management(JSONArray bodyArray) throws Exception {
		int size = bodyArray.length(); 
        if (size > 0) {
        	f10List2 = new ArrayList<String[]>();
        	int len = bodyArray.length();
        	for (int i = 0; i < len; i++){ 
        		String[] array = new String[6];
        		JSONArray jsonArray = bodyArray.getJSONArray(i);
        		array[0] = jsonArray.getString(0);
        		array[1] = jsonArray.getString(1);
        		array[2] = jsonArray.getString(2);
        		// Columns are reordered here: output slots 3 and 4 take body columns 4 and 5, and
        		// body column 3 moves to the last slot. Each row needs at least six entries, or
        		// getString throws.
        		array[3] = jsonArray.getString(4);
        		array[4] = jsonArray.getString(5);
        		array[5] = jsonArray.getString(3);
        		f10List2.add(array);
        	}
        }
	}
	
	/**
     * 解析股票F10相关信息 - 分红扩股。 
     */
	private void parseF10Dividends(JSONArray bodyArray) throws Exception {
		int size = bodyArray.length(); 
        if (size > 0) {
        	f10List2 = new ArrayList<String[]>();
        	int len = bodyArray.length();
        	for (int i = 0; i < len; i++){ 
        		// The first four columns of each row are copied in order as strings, and any
        		// further columns are ignored.
        		String[] array = new String[4];
        		JSONArray jsonArray = bodyArray.getJSONArray(i);
        		array[0] = jsonArray.getString(0);
        		array[1] = jsonArray.getString(1);
        		array[2] = jsonArray.getString(2);
        		array[3] = jsonArray.getString(3);
        		f10List2.add(array);
        	}
        }
	}
	
	/**
     * 格式化数据，保留两位小数；失败时返回空串。 
     */
	public String formatNumber(double number) {
		// Starts empty so that a formatting failure returns an empty string instead of throwing.
		String price = "";
		try {
			// The 0.00 pattern always shows two decimals: 1234.5678 gives "1234.57" and 3 gives
			// "3.00".
			price = df.format(number);
		} catch (Exception e) {
		}
        return price;
	}
	
	/**
     * 获取客户端生成的令牌。 
     */
	private Object getToken() {
		// Sent as the tn parameter on every request except getStockPV.
		return UtilTool.getToken();
	}
	
}
