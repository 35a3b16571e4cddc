/*
 * Keeps the local stock directory and stock tag table in step with a versioned command service,
 * storing the last applied version of each in private preferences. Each public getter resets its
 * list field and sends a request named after itself. parseProperty, keyed by that name, refills
 * the matching field from comma-separated rows and records the reply's version. A getter returns
 * whatever its field holds once request returns. Replies whose version matches the stored one, or
 * equals "0", are ignored.
 */
package com.daldafen.stock.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockTagBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于更新股票基础信息接口
 */


public class StockInfoHttp extends HttpService{

    /**
     * Results of the last getStockInfoList reply; parseProperty replaces this list rather than
     * appending to it.
     */
    private List<StockInfoBean> stockInfos;
    /**
     * Results of the last getTagInfoList reply, replaced the same way.
     */
    private List<StockTagBean> tagInfos;
    /**
     * Holds the version strings under "Infos_Upt_Ver" and "Infos_Tag_Ver".
     */
    private SharedPreferences share;

    public StockInfoHttp(Context context) {
        super(context);
        share = context.getSharedPreferences("Pref_Stock_Infos", Context.MODE_PRIVATE);
    }

    public List<StockInfoBean> getStockInfoList(){
        stockInfos = new ArrayList<StockInfoBean>();
        // Before the first successful update the stored version is empty, so the request carries
        // empty "ut" and "ver" values.
        String ver = share.getString("Infos_Upt_Ver", "");
        Logs.w("ver", ver + "");
        List<Parameter> parameter = new ArrayList<Parameter>();
        parameter.add(new Parameter("tp", 1));
        parameter.add(new Parameter("op", 6));
        parameter.add(new Parameter("ut", ver));
        parameter.add(new Parameter("ver", ver)); //版本号
        parameter.add(new Parameter("ty", "json_names"));
        // The method name passed here is the key parseProperty dispatches on, so the two strings
        // must stay identical.
        request("getStockInfoList", parameter);
        return stockInfos;
    }

    public List<StockTagBean> getTagInfoList(){
        tagInfos = new ArrayList<StockTagBean>();
        String ver = share.getString("Infos_Tag_Ver", "");
        Logs.w("ver", ver + "");
        List<Parameter> parameter = new ArrayList<Parameter>();
        parameter.add(new Parameter("tp", 1));
        parameter.add(new Parameter("op", 6));
        parameter.add(new Parameter("ut", ver));
        parameter.add(new Parameter("ver", ver));
        parameter.add(new Parameter("ty", "json_tag"));
        request("getTagInfoList",parameter);
        return tagInfos;
    }

    @Override
    protected String getServiceUrl(String methodName) {
        return "http://hq.quotes.example:8080/cmd";
    }

    @Override
    protected void parseProperty(String object, String methodName) throws Exception {
        // Names other than the two getters fall through and leave both lists untouched.
        if("getStockInfoList".equals(methodName)){
            stockInfos = new ArrayList<StockInfoBean>();
            JSONObject json = new JSONObject(object);
            String ver = json.getJSONObject("hd").getString("ver");
            String oldVer = share.getString("Infos_Upt_Ver", "");
            // With stored version "12", a reply with version "12" returns early, before any rows
            // are read, leaving the list empty.
            if (oldVer.equals(ver) || "0".equals(ver)) {
                return;
            }
            JSONArray array = json.getJSONArray("bd");
            // An empty body, or one with 150 or more rows, still records the new version but adds
            // no rows, so that version is not fetched again.
            if (array == null || array.length() <= 0 || array.length() >=150) {
                if(!UtilTool.isNull(ver)){
                    share.edit().putString("Infos_Upt_Ver", ver).commit();
                }
                return;
            }
            String delCodes = "";
            for (int i = 0; i < array.length(); i++) {
                // A row such as "Name,600000,NM,nm,1" maps in order to name, code, abbreviation,
                // pinyin and delist state; rows with fewer than five fields are skipped.
                String[] strs = UtilTool.toString(array.get(i)).split(",");
                if(strs.length < 5){
                    continue;
                }
                StockInfoBean stock = new StockInfoBean();
                stock.setStockName(strs[0]);
                stock.setStockCode(strs[1]);
                stock.setStockAbbr(strs[2]);
                stock.setPinYin(strs[3]);
                int state = UtilTool.toInteger(strs[4]);
                stock.setDelist(state);
                // Codes of rows in state 1 are concatenated with no separator into delCodes, which
                // is handed to OpeStock.addStockDelist after the loop.
                if(state == 1){
                    delCodes += stock.getStockCode();
                }
                stockInfos.add(stock);
            }
            OpeStock.addStockDelist(delCodes);
            // The version is saved only after every row is parsed, so an exception during parsing
            // leaves the old version and the update is asked for again.
            if(!UtilTool.isNull(ver)){
                share.edit().putString("Infos_Upt_Ver", ver).commit();
            }
        } else if("getTagInfoList".equals(methodName)){
            tagInfos = new ArrayList<StockTagBean>();
            JSONObject json = new JSONObject(object);
            String ver = json.getJSONObject("hd").getString("ver");
            String oldVer = share.getString("Infos_Tag_Ver", "");
            if (oldVer.equals(ver) || "0".equals(ver)) {
                return;
            }
            JSONArray array = json.getJSONArray("bd");
            // Same version and size rules as the stock list, but tracked under the tag version
            // key.
            if (array == null || array.length() <= 0 || array.length() >=150) {
                if (!UtilTool.isNull(ver)) {
                    share.edit().putString("Infos_Tag_Ver", ver).commit();
                }
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                String[] strs = UtilTool.toString(array.get(i)).split(",");
                // A tag row needs at least three fields, mapped to stock code, tag and target
                // code; shorter rows are dropped.
                if(strs.length < 3){
                    continue;
                }
                StockTagBean stock = new StockTagBean();
                stock.setStockCode(strs[0]);
                stock.setTag(strs[1]);
                stock.setToCode(strs[2]);
                tagInfos.add(stock);
            }
            if (!UtilTool.isNull(ver)) {
                share.edit().putString("Infos_Tag_Ver", ver).commit();
            }
        }
    }

}
