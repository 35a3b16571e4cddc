/*
 * Manages the visitor GUID and binds it to the device. getGuId reads the id from the Visitor
 * preferences, or creates a UUID, records it and saves it. The bindDevice methods check the stored
 * bind flag: a bound device only refreshes stats when userId <= 0, while an unbound device starts
 * a network bind on a worker thread. The result comes back through mHandler, which saves the
 * returned id, sets the bind flag and refreshes stats.
 */
package com.qn.stat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.qn.stat.constant.StatPreference;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.dao.VisitorDao;
import com.qn.stat.dao.http.StatRegistHttp;
import com.qn.stat.dao.impl.VisitorImpl;
import com.qn.stat.tool.StatLog;
import com.qn.stat.tool.StatTool;

public class QnRegistrar extends Create {
    private VisitorDao dao;
    private Context mContext;
    private SharedPreferences visShare;

    public QnRegistrar(Context context) {
        create(context);
        // This field hides the static shared dao with a separate VisitorImpl instance, and
        // refreshStatId uses this one.
        dao = new VisitorImpl(context);
        mContext = context;
        visShare = mContext.getSharedPreferences(
                StatPreference.Pref_Visitor, Context.MODE_PRIVATE);
    }

    /**
     * 获取当前唯一ID
     *
     * @return
     */
    public String getGuId() {
        String guid = "";
        if (visShare != null) {
            guid = visShare.getString(StatPreference.Visitor_Id, "");
        }
        // An empty stored id produces a new UUID, which is recorded as guid_create and saved, so
        // later calls return the same value.
        if (StatTool.isNull(guid)) {
            guid = StatTool.getUUID();
            refreshStatId(0, guid, StatTypeEnum.guid_create);
            if (visShare != null) {
                visShare.edit().putString(StatPreference.Visitor_Id, guid)
                        .commit();
            }
        }
        return guid;
    }

    /**
     * 绑定设备
     *
     * @param guid
     */
    public void bindDevice(String guid, long userId) {
        if (!QnInfo.isInner()) {
            boolean isBind = false;
            if (visShare != null) {
                isBind = visShare.getBoolean(StatPreference.Visitor_Bind, false);
            }
            if (isBind) {
                // When the device is bound and userId is positive, nothing happens.
                if (userId <= 0) {
                    refreshStatId(userId, guid, StatTypeEnum.vistor_login);
                }
            } else {
                httpBindDevice(guid, userId);
            }
        }
    }

    /**
     * 注册后刷新Id
     *
     * @param guid
     * @param userId
     */
    public void bindDevice(boolean hasOldGuid, String guid, long userId) {
        if (!QnInfo.isInner()) {
            boolean isBind = false;
            if (visShare != null) {
                isBind = visShare.getBoolean(StatPreference.Visitor_Bind, false);
            }
            // A caller that already has a GUID forces the bound flag to true and saves it, so the
            // network bind below is skipped.
            if (hasOldGuid) {
                isBind = true;
                if (visShare != null) {
                    visShare.edit().putBoolean(StatPreference.Visitor_Bind, isBind).commit();
                }
            }
            StatLog.w("guid", "guid" + guid);
            StatLog.w("guid", "isBind" + isBind);
            if (isBind) {
                if (userId <= 0) {
                    refreshStatId(userId, guid, StatTypeEnum.vistor_login);
                }
            } else {
                httpBindDevice(guid, userId);
            }
        }
    }

    /**
     * 刷新id
     *
     * @param userId
     * @param vId
     * @param type
     */
    private void refreshStatId(long userId, String vId, StatTypeEnum type) {
        if (dao != null)
            dao.refreshVisitionStat(vId, type);
    }

    /**
     * 处理网络绑定设备的结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is the two-element array built in httpBindDevice: the server id, then userId as
            // a string.
            String[] str = (String[]) msg.obj;
            String id = str[0];
            long userId = StatTool.toLong(str[1]);
            StatLog.w("vUserId", "get:" + id);
            // An empty id leaves the bind flag unset, so the next bindDevice call tries the
            // network bind again.
            if (visShare != null && !StatTool.isNull(id)) {
                //保存id
                visShare.edit().putString(StatPreference.Visitor_Id, id)
                        .commit();
                visShare.edit()
                        .putBoolean(StatPreference.Visitor_Bind, true).commit();
                //绑定完后再次刷新
                refreshStatId(userId, id, StatTypeEnum.vistor_regist);
            }
        }

    };

    /**
     * 通过网络绑定设备
     *
     * @param guid
     */
    private void httpBindDevice(final String guid, final long userId) {
        // The network bind only runs when a dao exists to record the refresh afterwards.
        if (dao != null) {
            final StatRegistHttp http = new StatRegistHttp(mContext);
            new Thread() {
                public void run() {
                    // The blocking HTTP call runs off the calling thread, and its result returns
                    // through mHandler.
                    String id = http.bindDevice(guid);
                    Message msg = new Message();
                    // userId travels as text and is parsed back with StatTool.toLong in
                    // handleMessage. For example, 42 becomes "42" and then 42.
                    String[] str = {id, userId + ""};
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            }.start();

        }
    }
}
