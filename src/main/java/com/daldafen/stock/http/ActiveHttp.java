/*
 * Wraps community endpoints for signing a stock, reading one user's sign state, paging a user's
 * stock stats and listing reply notifications. Each method builds an MParameter list and passes a
 * fixed URL to the inherited doGet, together with an anonymous ResponseListener. That listener's
 * onResponse turns the reply JSON into the typed result. Every reply is read as an envelope with
 * an int "Code": 0 means the payload is in "Value", and any other code gives an error text in
 * "Msg" or an empty default object. getToken overrides a base-class hook so that it supplies the
 * current user's token.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.DataSaveListener;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyTieInfoBean;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.tool.UtilTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActiveHttp extends MRequstClient {
    /**
     * Kept only so that getStockSignInfo can log an analytics event.
     */
    private Context mContext;
    public ActiveHttp(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Sends only stockCode, with isautosign fixed to true.
     */
    public void stockSign(String stockCode, final ResultListener<MsgInfo> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockCode",stockCode));
        parameter.add(new MParameter("isautosign",true));
        String url = "http://m.api.stockapp.example:6080/api/community/userstockstat/sign";
        super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
            @Override
            public MsgInfo onResponse(JSONObject json) throws Exception {
                MsgInfo result =new MsgInfo();
                // Both branches keep the server's code. On failure the text comes from "Msg"; on
                // success the "Value" string is stored as the message. Example:
                // {"Code":0,"Value":"ok"} gives code 0 and msg "ok".
                if(json.getInt("Code") != 0){
                    result.setCode(json.getInt("Code"));
                    result.setMsg(json.getString("Msg"));
                } else {
                    result.setCode(json.getInt("Code"));
                    result.setMsg(json.getString("Value"));
                }
                return result;
            }
        });
    }
    /**
     * Same endpoint and reply mapping as the one-argument overload, but it also sends the
     * forecast, the forecast price and a caller-chosen auto-sign flag.
     */
    public void stockSign(String stockCode,int forecast,double price,double forecastBPrice, boolean isAutoSign, final ResultListener<MsgInfo> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockCode",stockCode));
        parameter.add(new MParameter("forecast",forecast));
        // The price is sent under the key "dqj"; the server reads the key exactly as written.
        parameter.add(new MParameter("dqj",price));
        parameter.add(new MParameter("forecastBPrice",forecastBPrice));
        parameter.add(new MParameter("isautosign",isAutoSign));

        String url = "http://m.api.stockapp.example:6080/api/community/userstockstat/sign";
        super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
            @Override
            public MsgInfo onResponse(JSONObject json) throws Exception {
                MsgInfo result =new MsgInfo();
                if(json.getInt("Code") != 0){
                    result.setCode(json.getInt("Code"));
                    result.setMsg(json.getString("Msg"));
                } else {
                    result.setCode(json.getInt("Code"));
                    result.setMsg(json.getString("Value"));
                }
                return result;
            }
        });
    }

    /**
     * A nonzero Code yields a new, empty StockSignBean rather than null. On success, "Value" must
     * be a JSON string that Gson can map onto StockSignBean.
     */
    public void getStockSignInfo(String stockCode, long userId, final ResultListener<StockSignBean> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockCode",stockCode));
        parameter.add(new MParameter("userId",userId));
        // A negative id is only reported as an analytics event; the request is still sent with
        // that id.
        if(userId<0L)
        {
            MobclickAgent.onEvent(mContext, "useridxiaoyu0");
        }
        String url = "http://m.api.stockapp.example:6080/api/community/userstockstat/get";
        super.doGet(url, parameter, new ResponseListener<StockSignBean>(rListener) {
            @Override
            public StockSignBean onResponse(JSONObject json) throws Exception {
                StockSignBean result;
                if(json.getInt("Code") != 0){
                    result = new StockSignBean();
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(value,StockSignBean.class);
                }
                return result;
            }
        });
    }

    /**
     * Pages are selected by pageSize and nowPage as given by the caller. The user id goes under
     * the lowercase key "userid", unlike getStockSignInfo's "userId".
     */
    public void getStcokStatInfos(long userId,int pageSize,int nowPage,final ResultListener<List<StockSignBean>> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("userid",userId));
        parameter.add(new MParameter("pageSize",pageSize));
        parameter.add(new MParameter("nowPage",nowPage));
        String url = "http://m.api.stockapp.example:6080/api/community/userstockstat/gets";
        super.doGet(url, parameter, new ResponseListener<List<StockSignBean>>(rListener) {
            @Override
            public List<StockSignBean> onResponse(JSONObject json) throws Exception {
                List<StockSignBean> result;
                if(json.getInt("Code") != 0){
                    result = new ArrayList<StockSignBean>();
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    // The TypeToken carries the generic element type to Gson. Without it, the list
                    // elements would be Gson's generic map objects and not StockSignBean.
                    result = gson.fromJson(value, new TypeToken<List<StockSignBean>>() {}.getType());
                }
                return result;
            }
        });
    }

    /**
     * 跟帖提醒列表
     * @param msgId 最大消息id，0 从头获取
     * @param hasPoint 是否有未读跟帖
     */
    public void getNotifyTieInfos(long msgId, boolean hasPoint, final ResultListener<List<NotifyTieInfoBean>> rListener,
            DataSaveListener<List<NotifyTieInfoBean>> saveListener){

        // The user id is read from the static User state, not from a parameter, so the current
        // user must be set before calling.
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("userId",User.getUserId()));
        parameter.add(new MParameter("msgId",msgId));
        parameter.add(new MParameter("hasPoint",hasPoint));
        String url = "http://m.api.stockapp.example:6080/api/community/userstockpostmessage/gets";
        // This is the only request here that also hands a DataSaveListener to the
        // ResponseListener. A failed Code produces an empty list, not null.
        super.doGet(url, parameter, new ResponseListener<List<NotifyTieInfoBean>>(rListener, saveListener) {
            @Override
            public List<NotifyTieInfoBean> onResponse(JSONObject json) throws Exception {
                List<NotifyTieInfoBean> result;
                if(json.getInt("Code") != 0){
                    result = new ArrayList<NotifyTieInfoBean>();
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(value, new TypeToken<List<NotifyTieInfoBean>>() {}.getType());
                }
                return result;
            }
        });
    }

    /**
     * Returns the current user's token passed through UtilTool.encode. ChatRoomHttp uses the same
     * override.
     */
    @Override
    protected String getToken(){
        return UtilTool.encode(User.getToken());
    }
}
