/*
 * Message data access that combines a network client, a local database and a preferences file of
 * counters. Network reads come first: conversation lists and message lists are fetched, enriched
 * with user details and returned to the caller. They are also written to the database on a new
 * background thread, so the local copy can lag behind what was returned. Reading conversations or
 * messages also starts a background call that clears the server unread count. Local reads page
 * through the database directly, and the guide-message path records in preferences what it has
 * already stored.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.IMMsgInfo;
import com.daldafen.stock.bean.msg.MsgInfoBean;
import com.daldafen.stock.bean.msg.MsgTalkBean;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.MessageDao;
import com.daldafen.stock.dao.database.MessageBase;
import com.daldafen.stock.http.CountHttp;
import com.daldafen.stock.http.MessageHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class MessageImpl implements MessageDao {

    private MessageHttp http;
    private MessageBase base;
    private CountHttp countHttp;
    /**
     * Preferences file holding the guide flag and the last talk-stock time; getGuidMsgInfoList and
     * getHttpTalkStock read and write it.
     */
    private SharedPreferences share;

    public MessageImpl(Context context) {
        http = new MessageHttp(context);
        base = new MessageBase(context);
        countHttp = new CountHttp(context);
        share = context.getSharedPreferences(Preference.Pref_Count,
                Context.MODE_PRIVATE);
    }

    @Override
    public MsgInfo sendMsg(long oUserId, String msg) {
        // The text is Base64-encoded first and the result is then passed through UtilTool.encode;
        // the server receives only that second form.
        String b64 = UtilTool.getBase64(msg);
        String contText = UtilTool.encode(b64);

        return http.sendMsg(oUserId, contText);
    }

    @Override
    public void uptMsgTalk(final MsgTalkBean talk) {
        // The database write runs on its own thread, so this returns before the row is updated and
        // a read straight afterwards may not see it.
        new Thread() {
            public void run() {
                base.uptMsgTalk(talk);
            };
        }.start();
    }

    @Override
    public List<MsgTalkBean> getLocalMsgTalkData() {
        return base.getLocalMsgTalkData();
    }

    @Override
    public Map<Long, MsgTalkBean> getMsgTalkList(boolean isClear) {
        Map<Long, MsgTalkBean> map = new HashMap<Long, MsgTalkBean>();
        // Logged-out users get an empty, non-null map and no network call is made.
        if (!User.isLogin()) {
            return map;
        }

        Map<Long, MsgTalkBean> httpMap = http.getMsgTalkList();
        // Enrichment happens before saving, so the cached rows already carry nickname, image and
        // stock code.
        map = setMap(httpMap);
        saveTalkMsgList(map);

        if (isClear) {
            clearUnreadCount();
        }
        return map;
    }

    private Map<Long, MsgTalkBean> setMap(Map<Long, MsgTalkBean> map) {
        // A null network result passes straight through, so getMsgTalkList may return null.
        if (map == null) {
            return map;
        }

        List<Long> ids = new ArrayList<Long>(map.keySet());
        if (UtilTool.isExtNull(ids)) {
            return map;
        }

        // One batch request fetches details for every conversation partner; if it returns null,
        // the map comes back without names or images.
        Map<Long, UserInfo> infoMap = http.getUserInfo(ids);
        if (infoMap == null) {
            return map;
        }

        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            UserInfo info = infoMap.get(id);
            if (info == null) {
                continue;
            }

            // map.get(id) is non-null here because ids came from this map's own key set; partners
            // missing from infoMap were skipped above.
            map.get(id).setONicname(info.getNickName());
            map.get(id).setOImgUrl(info.getImageUrl());
            map.get(id).setStockCode(info.getStockCode());
        }

        return map;
    }

    private void saveTalkMsgList(Map<Long, MsgTalkBean> map) {
        if (map == null) {
            return;
        }

        final List<MsgTalkBean> talkList = new ArrayList<MsgTalkBean>(
                map.values());
        if (UtilTool.isExtNull(talkList)) {
            return;
        }

        new Thread() {
            public void run() {
                base.insertMsgTalkList(talkList);
            };
        }.start();
    }

    private void clearUnreadCount() {
        if (!User.isLogin()) {
            return;
        }

        new Thread() {
            public void run() {
                long userId = User.getUserId();
                countHttp.clearUnreadCount(userId, 91);
            };
        }.start();
    }

    @Override
    public List<MsgInfoBean> getLocalMsgInfoData(long oUserId, int page,
            int pageSize) {
        // Page numbers are zero-based and turned into a row offset, e.g. page 3 with pageSize 20
        // starts at row 60.
        int start = page * pageSize;

        return base.getLocalMsgInfoData(oUserId, start, pageSize);
    }

    @Override
    public List<MsgInfoBean> getMsgInfoList(long oUserId, String nicname,
            String imgUrl) {
        List<MsgInfoBean> list = new ArrayList<MsgInfoBean>();
        // Invalid partner ids and logged-out users both yield an empty list without a network
        // call.
        if (oUserId <= 0 || !User.isLogin()) {
            return list;
        }

        List<IMMsgInfo> msgInfoList = http.getMsgInfoList(oUserId);
        if (!UtilTool.isExtNull(msgInfoList)) {
            for (int i = 0; i < msgInfoList.size(); i++) {
                MsgInfoBean msgInfo = new MsgInfoBean();

                // Every message is stamped with the partner id, nickname and image passed in by
                // the caller, not with values from the server.
                msgInfo.setUserId(oUserId);
                msgInfo.setNicname(nicname);
                msgInfo.setImgUrl(imgUrl);
                IMMsgInfo info = msgInfoList.get(i);
                msgInfo.setMsgInfo(info);
                msgInfo.setMsgId(info.getIMId());

                list.add(msgInfo);
            }
        }

        // Saving is skipped for an empty list, but the unread count is cleared whether or not any
        // messages came back.
        saveMsgInfoList(oUserId, list);
        clearUnreadCount();

        return list;
    }

    private void saveMsgInfoList(final long oUserId,
            final List<MsgInfoBean> infoList) {
        if (oUserId <= 0 || UtilTool.isExtNull(infoList)) {
            return;
        }

        new Thread() {
            public void run() {
                base.insertMsgInfoList(oUserId, infoList);
            };
        }.start();
    }

    @Override
    public int getGuidMsgInfoList(String msgId, long typeId) {
        // Returns 0 at once for a non-positive typeId or an empty msgId, without touching the
        // network.
        if (typeId <= 0 || UtilTool.isNull(msgId)) {
            return 0;
        }

        List<IMMsgInfo> list = http.getGuidMsgInfoList(msgId, typeId);
        // The talk-stock check runs before the guide list is examined, so its insert and stored
        // time happen on both paths below.
        int count = getHttpTalkStock();
        if (UtilTool.isExtNull(list)) {
            return count;
        }

        // Only the first returned guide message is stored, and the flag value 1 is written with
        // commit, which writes synchronously.
        saveGuidList(list.get(0));
        if (null != share) {
            share.edit().putInt(Preference.Count_Msg_Guid, 1).commit();
        }

        return 1;
    }

    private void saveGuidList(final IMMsgInfo info) {
        if (null == info) {
            return;
        }

        new Thread() {
            public void run() {
                base.addGuidMsg(info);
            };
        }.start();
    }

    /**
     * Builds one synthetic conversation row from the server's talk-stock property. The stored last
     * time and the formatted server time are compared as plain strings; if the stored one sorts at
     * or after the server one, nothing is written and 0 is returned. Otherwise the row is inserted
     * with one unread message and the new time is stored. The method returns 1 only when no time
     * had been stored before, so later new entries still insert a row but return 0.
     */
    private int getHttpTalkStock() {
        TalkStockBean talkStock = getMsgProperty();
        if (null == talkStock) {
            return 0;
        }

        String lastTime = "";
        if (null != share) {
            lastTime = share.getString(Preference.Talk_Last_Time, "");
        }

        String time = UtilTool.formatHttpDateString(talkStock.getLastChatDate());
        if (lastTime.compareTo(time) >= 0) {
            return 0;
        }

        List<MsgTalkBean> list = new ArrayList<MsgTalkBean>();
        MsgTalkBean bean = new MsgTalkBean();
        long oUserId = 90005L;

        bean.setOtherUserId(oUserId);
        bean.setONicname("弹股");
        bean.setOImgUrl(oUserId + "");
        // Both parts go through toStrString before being joined with a colon, giving intro text of
        // the form title:lastText.
        String text = UtilTool.toStrString(talkStock.getTitle());
        text += ":" + UtilTool.toStrString(talkStock.getLastChatText());
        bean.setIntro(text);
        bean.setUnReadCount(1);
        bean.setCreateTimeStr(time);
        list.add(bean);

        insertMsgTalkList(list);

        if (null != share) {
            share.edit().putString(Preference.Talk_Last_Time, time).commit();
        }

        int value = 0;
        if (UtilTool.isNull(lastTime)) {
            value = 1;
        }

        return value;
    }

    @Override
    public void addLocalMsg(final long oUserId, final String oNicname,
            final String oImgUrl, final MsgInfoBean info) {
        // Non-positive ids or a null message are dropped silently; otherwise the insert runs on a
        // background thread.
        if (oUserId <= 0 || info == null) {
            return;
        }

        new Thread() {
            public void run() {
                base.insertMsgInfo(oUserId, oNicname, oImgUrl, info);
            };
        }.start();
    }

    @Override
    public void addLocalTalk(final long oUserId, final MsgTalkBean talk) {
        if (oUserId <= 0 || talk == null) {
            return;
        }

        new Thread() {
            public void run() {
                base.insertMsgTalk(oUserId, talk);
            };
        }.start();
    }

    @Override
    public void insertMsgTalkList(final List<MsgTalkBean> talkList) {
        // Null or empty lists are ignored; getHttpTalkStock also uses this for its single-row
        // list.
        if (UtilTool.isExtNull(talkList)) {
            return;
        }

        new Thread() {
            public void run() {
                base.insertMsgTalkList(talkList);
            };
        }.start();
    }

    @Override
    public void addQnSecMsg() {
        new Thread() {
            public void run() {
                base.addQnSecMsg();
            };
        }.start();
    }

    /**
     * The result comes straight from MessageHttp on the calling thread; getGuidMsgInfoList also
     * uses it through getHttpTalkStock.
     */
    @Override
    public TalkStockBean getMsgProperty() {
        return http.getMsgProperty();
    }

}
