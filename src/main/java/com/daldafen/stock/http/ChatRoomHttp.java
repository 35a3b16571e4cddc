/*
 * Wraps chat-room endpoints: room properties by room or by stock, marquee text per stock, message
 * paging, message counts, room ownership and user lookup. Each method builds MParameter pairs,
 * calls the inherited doGet with a fixed URL, and converts the reply in an anonymous
 * ResponseListener. Replies share an envelope with an int "Code", where 0 means the payload is the
 * "Value" string, usually JSON that Gson parses. On a nonzero code each method falls back to a
 * type-specific default: an empty bean, list or map, the count 0, a MsgInfo holding "Msg", or null
 * for getUserInfo. The four getCharRoomInfo overloads pair a single-room endpoint and a per-stock
 * list endpoint, each with and without the user id.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.bean.msg.ChatRoomInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatRoomHttp extends MRequstClient {
    public ChatRoomHttp(Context context) {
        super(context);
    }

    /**
     * Looks up one room by RoomId (capitalised key) and stockCode on the getproperty endpoint. A
     * nonzero Code returns the freshly built empty ChatRoomBean straight away.
     */
    public void getCharRoomInfo(int roomId,String stockCode, final ResultListener<ChatRoomBean> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("RoomId",roomId));
        parameter.add(new MParameter("stockCode",stockCode));
        String url = "http://m.api.stockapp.example:6080/api/chatroom/getproperty/";
        super.doGet(url, parameter, new ResponseListener<ChatRoomBean>(rListener) {
            @Override
            public ChatRoomBean onResponse(JSONObject json) throws Exception {
                // The default bean serves only the failure branch; on success it is replaced by
                // the Gson result.
                ChatRoomBean result = new ChatRoomBean();
                if(json.getInt("Code") != 0){
                    return result;
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(value,ChatRoomBean.class);
                }
                return result;
            }
        });
    }
    /**
     * Same lookup and reply handling as the two-key overload, but it also sends getolcount=true
     * and the caller's user id under "userid".
     */
    public void getCharRoomInfo(int roomId,String stockCode,long userId ,final ResultListener<ChatRoomBean> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("RoomId",roomId));
        parameter.add(new MParameter("stockCode",stockCode));
        parameter.add(new MParameter("getolcount",true));
        parameter.add(new MParameter("userid",userId));
        String url = "http://m.api.stockapp.example:6080/api/chatroom/getproperty/";
        super.doGet(url, parameter, new ResponseListener<ChatRoomBean>(rListener) {
            @Override
            public ChatRoomBean onResponse(JSONObject json) throws Exception {
                ChatRoomBean result = new ChatRoomBean();
                if(json.getInt("Code") != 0){
                    return result;
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(value,ChatRoomBean.class);
                }
                return result;
            }
        });
    }

    /**
     * Uses the getsproperty endpoint, which returns a list of rooms for one stock code. A failed
     * Code gives an empty list.
     */
    public void getCharRoomInfo(String stockCode, final ResultListener<List<ChatRoomBean>> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockCode",stockCode));
        String url = "http://m.api.stockapp.example:6080/api/chatroom/getsproperty/";
        super.doGet(url, parameter, new ResponseListener<List<ChatRoomBean>>(rListener) {
            @Override
            public List<ChatRoomBean> onResponse(JSONObject json) throws Exception {
                List<ChatRoomBean> result = new ArrayList<ChatRoomBean>();
                if(json.getInt("Code") != 0){
                    return result;
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    // The TypeToken keeps the ChatRoomBean element type for Gson. Without it, the
                    // elements would not be ChatRoomBean objects.
                    result = gson.fromJson(value,new TypeToken<List<ChatRoomBean>>(){}.getType());
                }
                return result;
            }
        });
    }
    /**
     * List variant that adds getolcount=true and "userid". It is otherwise identical to the
     * stockCode-only overload.
     */
    public void getCharRoomInfo(String stockCode, long userId, final ResultListener<List<ChatRoomBean>> rListener){

        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockCode",stockCode));
        parameter.add(new MParameter("getolcount",true));
        parameter.add(new MParameter("userid",userId));
        String url = "http://m.api.stockapp.example:6080/api/chatroom/getsproperty/";
        super.doGet(url, parameter, new ResponseListener<List<ChatRoomBean>>(rListener) {
            @Override
            public List<ChatRoomBean> onResponse(JSONObject json) throws Exception {
                List<ChatRoomBean> result = new ArrayList<ChatRoomBean>();
                if(json.getInt("Code") != 0){
                    return result;
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(value,new TypeToken<List<ChatRoomBean>>(){}.getType());
                }
                return result;
            }
        });
    }

    /**
     * The codes string is sent unchanged as a single "stockcode" parameter. "Value" is parsed as a
     * JSON object of string keys to string values; a nonzero Code yields an empty HashMap.
     */
    public void getSmarquee(String codes, final ResultListener<Map<String,String>> rListener){
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("stockcode",codes));
        String url = "http://m.api.stockapp.example:6080/api/chatroom/getsmarquee/";
        super.doGet(url, parameter, new ResponseListener<Map<String,String>>(rListener) {
            @Override
            public Map<String,String> onResponse(JSONObject json) throws Exception {
                Map<String,String> result;
                if(json.getInt("Code") != 0){
                    result = new HashMap<String,String>();
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(value,new TypeToken<Map<String,String>>(){}.getType());
                }
                return result;
            }
        });
    }

    /**
     * Pages chat messages relative to currentchatid, with upordown as the direction flag. The page
     * size is sent under the key "count". A failed Code gives an empty list; otherwise "Value" is
     * parsed into ChatRoomInfo objects.
     */
    public void getCharRoomList(int roomid, String stockCode, long currentchatid,
                                boolean upordown, int pageSize,
                                final ResultListener<List<ChatRoomInfo>> rListener){
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("roomid",roomid));
        parameter.add(new MParameter("stockcode",stockCode));
        parameter.add(new MParameter("currentchatid",currentchatid));
        parameter.add(new MParameter("upordown",upordown));
        parameter.add(new MParameter("count",pageSize));

        String url = "http://m.api.stockapp.example:6080/api/chatroom/getmsg/";
        super.doGet(url, parameter, new ResponseListener<List<ChatRoomInfo>>(rListener) {
            @Override
            public List<ChatRoomInfo> onResponse(JSONObject json) throws Exception {
                List<ChatRoomInfo> result = new ArrayList<ChatRoomInfo>();
                if(json.getInt("Code") != 0){
                    return result;
                } else {
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    result = gson.fromJson(value,new TypeToken<List<ChatRoomInfo>>(){}.getType());
                }
                return result;
            }
        });
    }

    /**
     * Always sends upordown=false, so the count is taken in one fixed direction from chatId. A
     * nonzero Code reports 0, which looks the same as a real count of zero.
     */
    public void getMsgCount(int roomid, long chatId, final ResultListener<Integer> rListener){
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("roomid",roomid));
        parameter.add(new MParameter("currentchatid",chatId));
        parameter.add(new MParameter("upordown",false));
        String url = "http://m.api.stockapp.example:6080/api/chatroom/getmsgcount/";
        super.doGet(url, parameter, new ResponseListener<Integer>(rListener) {
            @Override
            public Integer onResponse(JSONObject json) throws Exception {
                Integer result;
                if(json.getInt("Code") != 0){
                    result = 0;
                } else {
                    String value = json.getString("Value");
                    // "Value" is read as a string and converted by UtilTool.toInteger instead of
                    // through Gson.
                    result = UtilTool.toInteger(value);
                }
                return result;
            }
        });
    }

    /**
     * Reply mapping matches the sign calls in ActiveHttp. The code is always copied. The message
     * comes from "Msg" on failure and from "Value" on success.
     */
    public void setOwner(int roomid,String stockCode,final ResultListener<MsgInfo> rListener){
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("roomid",roomid));
        parameter.add(new MParameter("stockcode",stockCode));
        String url = "http://m.api.stockapp.example:6080/api/chatroom/setowner/";
        super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
            @Override
            public MsgInfo onResponse(JSONObject json) throws Exception {
                MsgInfo result = new MsgInfo();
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
     * userId is final because the anonymous listener reads it to pick one entry out of the reply.
     * It is sent under the plural key "userIds". This is the only method in the class whose result
     * can be null: on a nonzero Code, when "Value" parses to null, or when the id is absent from
     * the map.
     */
    public void getUserInfo(final long userId, final ResultListener<UserInfo> rListener){
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("userIds",userId));
        String url = "http://m.api.stockapp.example:6080/api/community/user/getuserinfo/";
        super.doGet(url, parameter, new ResponseListener<UserInfo>(rListener) {
            @Override
            public UserInfo onResponse(JSONObject json) throws Exception {
                UserInfo result = null;
                if(json.getInt("Code") == 0){
                    String value = json.getString("Value");
                    Gson gson = new Gson();
                    // "Value" is a JSON object keyed by user id. The TypeToken makes Gson turn
                    // those keys into Long, so map.get(userId) finds them. Example: a Value of
                    // {"42":{...}} and userId 42 return that UserInfo.
                    Map<Long,UserInfo> map = gson.fromJson(value,new TypeToken<Map<Long,UserInfo>>(){}.getType());
                    if(map != null){
                        result = map.get(userId);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Supplies the encoded current-user token for every request made through this client.
     */
    @Override
    protected String getToken(){
        return UtilTool.encode(User.getToken());
    }
}
