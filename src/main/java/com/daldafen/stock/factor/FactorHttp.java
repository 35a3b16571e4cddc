/*
 * Fetches factor records for one stock code from a fixed command URL and parses them into
 * StockRightFactor objects. Each public getter clears the rigthInfos field, builds its query
 * parameters and calls the inherited request. parseProperty, chosen by the method name passed
 * along, fills that field, and the getter then returns it. Because the result passes through one
 * instance field, calls on one instance must not overlap, and a getter returns null if
 * parseProperty never ran for its method name.
 */
package com.daldafen.stock.factor;

import android.content.Context;

import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.http.HttpService;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FactorHttp extends HttpService {
    /**
     * Carries the result from parseProperty to the getter that started the request; it is reset to
     * null at the start of each getter so that an earlier call's list is not returned.
     */
    private List<StockRightFactor> rigthInfos;
    public FactorHttp(Context context) {
        super(context);
    }

    /**
     * The two getters differ only in the "ty" value and in the method name given to request.
     * parseProperty matches on that method name.
     */
    public List<StockRightFactor> getPreRightFactor(String code){
        rigthInfos = null;
        String ver = "";
        List<Parameter> parameter = new ArrayList<>();
        parameter.add(new Parameter("tp",1));
        parameter.add(new Parameter("op",6));
        parameter.add(new Parameter("ut",ver));
        parameter.add(new Parameter("ver",ver));
        parameter.add(new Parameter("ty","json_PreRightFactor"));
        parameter.add(new Parameter("co",code));
        request("getPreRightFactor",parameter);
        return rigthInfos;
    }
    public List<StockRightFactor> getPostRightFactor(String code){
        rigthInfos = null;
        String ver = "";
        List<Parameter> parameter = new ArrayList<>();
        parameter.add(new Parameter("tp",1));
        parameter.add(new Parameter("op",6));
        parameter.add(new Parameter("ut",ver));
        parameter.add(new Parameter("ver",ver));
        parameter.add(new Parameter("ty","json_PostRightFactor"));
        parameter.add(new Parameter("co",code));
        request("getPostRightFactor",parameter);
        return rigthInfos;
    }
    @Override
    protected String getServiceUrl(String methodName) {
        return "http://hq2.stockapp.example:8080/cmd";
    }

    @Override
    protected void parseProperty(String object, String methodName) throws Exception {
        if("getPreRightFactor".equals(methodName) ||
                "getPostRightFactor".equals(methodName)){
            // The list is created before any parsing. If getJSONArray throws part way, for example
            // because "bd" is missing, the field keeps an empty list or the entries parsed so far.
            rigthInfos = new ArrayList<>();
            JSONObject json = new JSONObject(object);
            JSONArray array = json.getJSONArray("bd");
            if(array != null && array.length() > 0){
                for(int i = 0; i < array.length(); i ++){
                    StockRightFactor factor = new StockRightFactor();
                    // entry format: "code,date,factor1,factor2|week prices|month prices"
                    String[] strs = UtilTool.toString(array.get(i)).split("\\|");
                    // An entry with fewer than three |-separated segments is skipped. Example:
                    // "X,7,1.2,0.8|1,2,3,4|5,6,7,8" gives code X, date 7, factor1 1.2 and factor2
                    // 0.8. Its week price is open 1, pre 2, high 3, low 4, and its month price
                    // comes from 5,6,7,8.
                    if(strs.length >= 3){
                        String[] str0s = UtilTool.toString(strs[0]).split(",");
                        // If the head has fewer than four comma fields, the code, date and factors
                        // stay at their defaults (null and zeros). The entry is still added with
                        // its prices.
                        if(str0s.length > 3){
                            factor.setStockCode(str0s[0]);
                            factor.setDate(UtilTool.toInteger(str0s[1]));
                            factor.setFactor1(UtilTool.toDouble(str0s[2]));
                            factor.setFactor2(UtilTool.toDouble(str0s[3]));
                        }
                        factor.setWeek(getFactorPrice(strs[1]));
                        factor.setMonth(getFactorPrice(strs[2]));
                        rigthInfos.add(factor);
                    }
                }
            }
        }
    }

    /**
     * Needs at least four comma fields. With fewer, it returns a FactorPrice whose prices are all
     * 0.0, never null. Any fields after the fourth are ignored.
     */
    private FactorPrice getFactorPrice(String str){
        FactorPrice price = new FactorPrice();
        String[] strs = UtilTool.toString(str).split(",");
        if(strs.length > 3){
            price.setOpenPrice(UtilTool.toDouble(strs[0]));
            price.setPrePrice(UtilTool.toDouble(strs[1]));
            price.setHighPirce(UtilTool.toDouble(strs[2]));
            price.setLowPrice(UtilTool.toDouble(strs[3]));
        }
        return price;
    }
}
