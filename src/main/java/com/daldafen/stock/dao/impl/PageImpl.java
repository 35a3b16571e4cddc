/*
 * Implements the page data interface by combining a post network client, an image uploader, a
 * local page database and a stock info database, all built from one Context in the constructor.
 * Most reads pass straight to the network client. Some first-page results are copied and written
 * to the local database on a new background thread, so the calling method returns without waiting
 * for the write. Outgoing text is URL- or Base64-encoded before sending, and sends report
 * statistics events. The updateList methods patch a list already held in memory after a post
 * changes, either removing a deleted post or copying counts and flags onto the stored item.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.AtFriendsBean;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.PropertyInfoForMobile;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.database.PageBase;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.http.ImageHttp;
import com.daldafen.stock.http.PageHttp;
import com.daldafen.stock.http.PersonHttp;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeUser;
import com.daldafen.stock.tool.UtilTool;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 实现数据层接口
 * 
 */
public class PageImpl implements PageDao {
    /**
     * Network client used by most remote calls in this class.
     */
    private PageHttp http;
    private ImageHttp iHttp;
    /**
     * Local database for cached post lists, attention lists and drafts. The inner Runnable classes
     * write to it from background threads.
     */
    private PageBase base;
    /**
     * Used only by getDollarStockInfo.
     */
    private StockInfoBase infoBase;
    /**
     * Kept for statistics events and for the PersonHttp created in getAllAttentionList.
     */
    private Context mContext;

    public PageImpl(Context context) {
        this.mContext = context;
        http = new PageHttp(context);
        iHttp = new ImageHttp(context);
        base = new PageBase(context);
        infoBase = new StockInfoBase(context);
    }

    @Override
    public List<WeiboInfoBean> getRecomendWeiboList(String pageType, int start, int count) {
        return http.getRecomendWeiboList(pageType, start, count);
    }

    @Override
    public List<WeiboInfoBean> getAllWeiboFromWeb(long twitterId, long userID, int start, int count) {
        // For a logged-in user (userID > 0), when a twitterId is known and the first page is asked
        // for, the server is first asked how many new items exist; a count of 0 skips the fetch
        // and null is returned. With userID <= 0 the ids from OpeUser.getUsers are sent instead,
        // and null is returned if that string is empty.
        List<WeiboInfoBean> coummunityList = null;
        if (userID > 0) {
            // Starts at 1 so the list is fetched whenever no new-count check is made, for example
            // on later pages or with twitterId 0.
            int newCount = 1;
            if (twitterId > 0 && start == 0) {
                newCount = http.getNewcount(twitterId);
            }
            if (newCount > 0) {
                coummunityList = http.getAllWeibo(userID, start, count);
            }
        } else {
            String users = OpeUser.getUsers();
            if (!UtilTool.isNull(users)) {
                coummunityList = http.getAllWeiboByIds(users, start, count);
            }
        }
        // Only a first page is cached. insertAllWeibo ignores a null or empty list, so a skipped
        // fetch leaves the cache unchanged.
        if (start == 0) {
            insertAllWeibo(coummunityList);
        }
        return coummunityList;
    }

    @Override
    public List<WeiboInfoBean> getFavoriteWeiboFromWeb(long userID, int start, int count) {
        List<WeiboInfoBean> coummunityList = http.getFavoriteWeibo(userID, start, count);
        return coummunityList;
    }

    @Override
    public List<WeiboInfoBean> getWeiboFromDB(String type, int count) {
        return base.getWeiboList(type, count);
    }

    @Override
    public void insertAllWeibo(List<WeiboInfoBean> newList) {
        // The list is copied inside ThreadDescInsert's constructor on the calling thread, then
        // written under type "1" with isDeleteAll true on a new thread. A null or empty list
        // starts no thread.
        if (newList != null && !newList.isEmpty()) {
            new Thread(new ThreadDescInsert("1", newList, true)).start();
        }
    }

    @Override
    public List<WeiboInfoBean> getTopicWeiboList(String topicName, int start, int count) {
        // An empty topic returns an empty list without a network call. If encoding throws, the
        // error is only logged and the raw name is sent.
        try {
            if (UtilTool.isNull(topicName))
                return new ArrayList<WeiboInfoBean>();
            topicName = URLEncoder.encode(topicName, "UTF-8");
        } catch (Exception e) {
            Logs.v("TAG", "encode topic error " + e);
        }
        return http.getTopicWeiboList(topicName, start, count);
    }

    @Override
    public HotTopicBean getTopicInfo(String tag) {
        // Same handling as getTopicWeiboList, except that an empty tag gives null.
        try {
            if (UtilTool.isNull(tag))
                return null;
            tag = URLEncoder.encode(tag, "UTF-8");
        } catch (Exception e) {
            Logs.v("TAG", "encode topic error " + e);
        }
        return http.getTopicInfo(tag);
    }

    @Override
    public List<WeiboInfoBean> getTopicVIPWeiboList(String topicName, int start, int count) {
        return http.getTopicVIPWeiboList(topicName, start, count);
    }

    @Override
    public List<WeiboInfoBean> getVIPWeiboList(long userID, int start, int count) {
        return http.getVIPWeiboList(userID, start, count);
    }

    @Override
    public List<WeiboInfoBean> getHotWeiboList(long userID, int start, int count) {
        // start arrives as a page index and is turned into an item offset: page 2 with count 20
        // asks for items from 40.
        start = start * count;
        return http.getHotWeiboList(userID, start, count);
    }

    @Override
    public List<WeiboInfoBean> getRecordList(long userID, int start, int count) {
        return http.getRecordList(userID, start, count);
    }

    @Override
    public WeiboInfoBean getWeiboInfo(long twitterID, long userID) {
        return http.getWeiboInfo(twitterID, userID);
    }

    @Override
    public WeiboInfoBean getWeiboInfo(long twitterID, long userID, boolean isTransfer) {
        return http.getWeiboInfo(twitterID, userID, isTransfer);
    }

    @Override
    public void updateWeiboInfo(String type, WeiboInfoBean weiboInfo) {
        base.updateWeiboInfo(type, weiboInfo);
    }

    @Override
    public List<WeiboComBean> getWeiboComment(long twitterID, final int page, int count, boolean ascOrder) {
        // The result is null when the server gave null. It is an empty list when
        // UtilTool.isExtNull is true for a non-null server list. Otherwise it is the filtered
        // list.
        List<WeiboComBean> result = null;

        // page is a page index: page 3 with count 10 gives start 30.
        int start = page * count;
        List<WeiboComBean> testData = http.getWeiboComment(twitterID, start, count, ascOrder);
        if (!UtilTool.isExtNull(testData)) {
            result = new ArrayList<WeiboComBean>();
            for (WeiboComBean comment : testData) {
                // A comment with flag 1 set is kept only for its own publisher. For example, a
                // flagged comment by user 7 is returned to user 7 and dropped for every other
                // user.
                if (comment.getCommentInfo().getFlag(1) && comment.getPublishUserInfo().getUserId() != User.getUserId()) {
                    continue;
                } else {
                    result.add(comment);
                }
            }
        } else {
            if (testData != null) {
                result = new ArrayList<WeiboComBean>();
            }
        }
        return result;
    }

    @Override
    public WeiboComBean getCommentInfo(long commentID) {
        return http.getCommentInfo(commentID);
    }

    @Override
    public MsgInfo delWeibo(long weiboId, long userID) {
        return http.delWeibo(weiboId, userID);
    }

    @Override
    public MsgInfo delComment(long commentID, long userID) {
        return http.delComment(commentID, userID);
    }

    @Override
    public MsgInfo setFavorite(long twitterID, long userID) {
        return http.setFavorite(twitterID, userID);
    }

    @Override
    public MsgInfo supportWeiBo(long twitterID, long userID) {
        return http.supportWeiBo(twitterID, userID);
    }

    @Override
    public MsgInfo opposeWeiBo(long twitterID, long userID) {
        return http.opposeWeiBo(twitterID, userID);
    }

    @Override
    public MsgInfo addWeibo(long twitterTypeID, String tag, String text, String mediaUrl, long hashCode, String stockCode) {
        MsgInfo result = null;
        // Set to 1 when the raw text is longer than 140 chars, counted with String.length before
        // Base64 encoding. Any exception is logged and null is returned.
        int isBig = 0; // 是否传长微博
        try {
            if (!UtilTool.isNull(text)) {
                if (text.length() > 140) {
                    isBig = 1;
                }
            }

            tag = UtilTool.getBase64Encode(tag);
            text = UtilTool.getBase64Encode(text);
            result = http.addWeibo(twitterTypeID, tag, text, isBig, mediaUrl, hashCode, stockCode);
        } catch (Exception e) {
            Logs.w("TAG", "addWeibo error" + e);
        }
        return result;
    }

    /**
     * 处理发微博
     * 
     * @param twitterTypeID
     * @param tag
     * @param text
     * @param mediaUrl
     * @param userId
     * @param stockCode
     * @param desId
     * @return
     */
    @Override
    public MsgInfo addWeiboBase64(long twitterTypeID, final String tag, final String text, String mediaUrl, final long userId, final String stockCode, final long desId) {
        // Routes by id. A positive desId sends a combination post; otherwise a positive userId
        // sends a stock post; otherwise the user's own post is sent. Here the length comes from
        // UtilTool.validateLength with a limit of 280, not from String.length.
        MsgInfo result = null;
        try {
            if (!UtilTool.isNull(mediaUrl)) {
                mediaUrl = UtilTool.toSmallImageUrl("1," + mediaUrl);
            }
            int isBig = 0; // 是否传长微博
            if (!UtilTool.isNull(text)) {
                long length = UtilTool.validateLength(text);
                if (length > 280) {
                    isBig = 1;
                }
            }

            String tagStr = UtilTool.getBase64Encode(tag);
            String textStr = UtilTool.getBase64Encode(text);
            if (desId > 0) {
                // 点评发组合微博
                result = http.addCombWeibo(twitterTypeID, tagStr, textStr, isBig, mediaUrl, desId);
            } else if (userId > 0) { // 点评发个股微博
                result = http.addWeibo(twitterTypeID, tagStr, textStr, isBig, mediaUrl, userId, stockCode);
            } else { // 发我的微博
                result = http.addMyWeibo(twitterTypeID, tagStr, textStr, isBig, mediaUrl);
            }
            // The statistics event follows each of the three branches whatever the server replied.
            // It is skipped only if an earlier step threw.
            onEvent(stockCode, userId);
        } catch (Exception e) {
            Logs.w("TAG", "addWeiboBase64 error" + e);
        }
        return result;
    }

    /**
     * 统计微博情况
     * 
     * @param stockCode
     * @param userId
     */
    private void onEvent(String stockCode, long userId) {
        // Sends a send_weibo event carrying the stock code and the user id as text. A null
        // stockCode goes into the HashMap as a null value.
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("StockCode", stockCode);
        para.put("UserId", userId + "");
        QnStatAgent.onEvent(mContext, StatTypeEnum.send_weibo.toString(), para);
    }

    @Override
    public MsgInfo addWeiboGoods(long twitterTypeID, String text, String mediaUrl, long hashCode, String stockCode, String title, String desc, int price) {
        // Base64-encodes text, title and desc, and shrinks the media url the same way
        // addWeiboBase64 does. Any exception is logged and null is returned.
        MsgInfo result = null;
        try {
            String _mediaUrl = mediaUrl;
            if (!UtilTool.isNull(_mediaUrl)) {
                _mediaUrl = UtilTool.toSmallImageUrl("1," + _mediaUrl);
            }

            text = UtilTool.getBase64Encode(text);
            title = UtilTool.getBase64Encode(title);
            desc = UtilTool.getBase64Encode(desc);
            result = http.addWeiboGoods(twitterTypeID, text, _mediaUrl, hashCode, stockCode, title, desc, price);
            onEvent(stockCode, hashCode);
        } catch (Exception e) {
            Logs.w("TAG", "addWeiboBase64 error" + e);
        }
        return result;
    }

    @Override
    public String uploadImg(long userID, Bitmap bitmap) {
        // Returns the fixed failure text for a null bitmap or an empty upload result, otherwise
        // what uploadFile returned. Callers always get a string and must tell the failure text
        // apart from a real result.
        String result = "";
        if (bitmap == null)
            return "上传图片失败";
        result = iHttp.uploadFile(userID, "twitter", bitmap);
        if (UtilTool.isNull(result)) {
            result = "上传图片失败";
        }
        return result;
    }

    /**
     * 添加评论
     * 
     * @param twitterID
     * @param userID
     * @param commentID
     * @param commentText
     * @return
     */
    @Override
    public MsgInfo addComment(long twitterID, long userID, long commentID, String commentText, int isTransfer) {
        MsgInfo msg = null;
        // If URL-encoding fails, for example on null text, the error is logged and the raw text is
        // sent.
        try {
            commentText = URLEncoder.encode(commentText, "UTF-8");
        } catch (Exception e) {
            Logs.v("TAG", "encode text error " + e);
        }

        // commentID 0 comments on the post itself; any other id goes to the overload that also
        // takes the comment being replied to.
        if (commentID == 0) {
            msg = http.addComment(twitterID, userID, commentText, isTransfer);
        } else {
            msg = http.addComment(twitterID, userID, commentID, commentText, isTransfer);
        }
        // The share or plain comment event is sent whatever the server replied.
        if (isTransfer == 1) {
            QnStatAgent.onEvent(mContext, StatTypeEnum.send_comment_share);
        } else {
            QnStatAgent.onEvent(mContext, StatTypeEnum.send_comment);
        }
        return msg;
    }

    /**
     * 获取美元个股详情
     * 
     * @param tagName
     * @return
     */
    @Override
    public StockInfoBean getDollarStockInfo(String tagName) {
        // Splits a tag of the form name(code). The name is cut from 0 to the "(" index, and the
        // code from just after it to the ")" index. For "ABC(123)", start is 3 and stop is 7.
        // Without "(", or with "(" at index 0, the whole tag is the name and the code is empty.
        // Without ")", the code runs to the end.
        String stockName = tagName;
        String stockCode = "";
        int start = tagName.indexOf("(");
        if (start > 0) {
            stockName = UtilTool.substring(tagName, 0, start);
            int stop = tagName.indexOf(")");
            if (stop > 1) {
                stockCode = UtilTool.substring(tagName, start + 1, stop);
            } else {
                stockCode = UtilTool.substring(tagName, start + 1);
            }
        }
        return infoBase.getStockCode(stockName, stockCode);
    }

    /**
     * 查询关注列表
     * 
     * @param userId
     * @param IDType
     * @param fromLocal
     * @return
     */
    @Override
    public List<AtFriendsBean> getAllAttentionList(long userId, int IDType, boolean fromLocal) {
        List<AtFriendsBean> result = null;
        // The local branch reads the cached list from the page database. The remote branch creates
        // a new PersonHttp on each call and asks it for the list by IDType.
        if (fromLocal) {// 从本地库中查询
            result = base.getAllAttentionList();
        } else {// 从网络中查询
            // This local http hides the PageHttp field within this branch.
            PersonHttp http = new PersonHttp(this.mContext);
            result = http.getAttentionList(userId, IDType);
        }
        return result;
    }

    @Override
    public void insertAllAttention(List<AtFriendsBean> oldList) {
        // Unlike insertAllWeibo, an empty non-null list still starts a thread and hands an empty
        // copy to base.insert.
        if (oldList != null) {
            new Thread(new ThreadAllAttentionInsert(oldList)).start();
        }
    }

    /**
     * 按关键字查询关注列表
     * 
     * @return
     */
    @Override
    public List<AtFriendsBean> getAllAttentionListByLike(String search, int start) {
        return base.getAllAttentionListByLike(search, start);
    }

    /**
     * 获取保存的草稿
     * 
     * @param type
     * @param userId
     * @param stockcode
     * @return
     */
    @Override
    public String getDraftContent(int type, long userId, long stockcode) {
        return base.getDraftContent(type, userId, stockcode);
    }

    /**
     * 插入保存草稿
     * 
     * @param type
     * @param userId
     * @param stockCode
     * @param content
     */
    @Override
    public void insertDraft(int type, long userId, long stockCode, String content) {
        base.insertDraft(type, userId, stockCode, content);
    }

    /**
     * 刷新列表数据
     * 
     * @param weiboInfo
     * @param position
     * @param allWeiboList
     */
    @Override
    public void updateList(WeiboInfoBean weiboInfo, int position, List<WeiboInfoBean> allWeiboList) {
        // First checks the item at position, matching either its own id or the id of the post it
        // reposts, and refreshes it on a match. Otherwise, only a deleted post is searched for
        // from the start, by own id only, and removed at its first match. A non-deleted post with
        // a stale position is left alone. For example, position 5 in a list of 3 skips the direct
        // check, and a deleted post found at index 1 is removed.
        if (weiboInfo == null || allWeiboList == null || allWeiboList.isEmpty()) {
            return;
        }

        int size = allWeiboList.size();
        // Both ids stay 0 when position is out of range; the range is tested again below before
        // they are compared.
        long twitterId = 0;
        long orgId = 0;
        if (position >= 0 && position < size) {
            WeiboInfoBean twitter = allWeiboList.get(position);
            twitterId = twitter.getTwitterId();
            WeiboInfoBean oldTwitter = twitter.getOrgTwitter();
            if (oldTwitter != null) {
                orgId = oldTwitter.getTwitterId();
            }
        }

        if (position >= 0 && position < size && (twitterId == weiboInfo.getTwitterId() || orgId == weiboInfo.getTwitterId())) {
            refreshList(weiboInfo, position, allWeiboList);
        } else {
            if (weiboInfo.getPropertyInfo().isDeleted()) { // 有删除的，从头找
                for (int j = 0; j < size; j++) {
                    if (allWeiboList.get(j).getTwitterId() == weiboInfo.getTwitterId()) {
                        refreshList(weiboInfo, j, allWeiboList);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 刷新微博详情数据
     * 
     * @param weiboInfo
     * @param position
     * @param allWeiboList
     */
    @Override
    public void updateList(WeiboInfoBean weiboInfo, int position, List<WeiboInfoBean> allWeiboList, String addComments) {
        // Same flow as the three-argument form, but the direct match uses only the item's own id.
        // addComments is passed on as JSON for refreshList to merge.
        if (weiboInfo == null || allWeiboList == null || allWeiboList.isEmpty()) {
            return;
        }

        int size = allWeiboList.size();
        if (position >= 0 && position < size && allWeiboList.get(position).getTwitterId() == weiboInfo.getTwitterId()) {
            refreshList(weiboInfo, position, allWeiboList, addComments);
        } else {
            if (weiboInfo.getPropertyInfo().isDeleted()) { // 有删除的，从头找
                for (int j = 0; j < size; j++) {
                    if (allWeiboList.get(j).getTwitterId() == weiboInfo.getTwitterId()) {
                        refreshList(weiboInfo, j, allWeiboList, addComments);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 刷新数据
     * 
     * @param weiboInfo
     * @param position
     * @param allWeiboList
     */
    private void refreshList(WeiboInfoBean weiboInfo, int position, List<WeiboInfoBean> allWeiboList) {
        // A deleted post is removed at position, which shifts later items down. Otherwise the
        // rewards, good and comment counts and the good and favorite flags are copied onto the
        // stored item. When that item's reposted original has a positive id, they are copied onto
        // the original instead, so a repost row shows the original's figures.
        WeiboInfoBean weiboInfoDB;
        if (weiboInfo.getPropertyInfo().isDeleted()) {
            allWeiboList.remove(position);
        } else {
            weiboInfoDB = allWeiboList.get(position);
            WeiboInfoBean orgTwitter = weiboInfoDB.getOrgTwitter();
            if (orgTwitter != null && orgTwitter.getTwitterId() > 0) {
                weiboInfoDB = orgTwitter;
            }

            PropertyInfo propertyInfo = weiboInfoDB.getPropertyInfo();
            propertyInfo.setRewardsCount(weiboInfo.getPropertyInfo().getRewardsCount());
            propertyInfo.setGoodCount(weiboInfo.getPropertyInfo().getGoodCount());
            propertyInfo.setCommentCount(weiboInfo.getPropertyInfo().getCommentCount());

            PropertyInfoForMobile property2 = weiboInfoDB.getPropertyInfoForMobile();
            property2.setGood(weiboInfo.getPropertyInfoForMobile().isGood());
            property2.setFavorite(weiboInfo.getPropertyInfoForMobile().isFavorite());
        }
    }

    /**
     * 刷新数据
     */
    private void refreshList(WeiboInfoBean weiboInfo, int position, List<WeiboInfoBean> allWeiboList, String messageData) {
        // Unlike the three-argument form, the stored item itself is always updated, never its
        // original.
        WeiboInfoBean weiboInfoDB;
        if (weiboInfo.getPropertyInfo().isDeleted()) {
            allWeiboList.remove(position);
        } else {
            weiboInfoDB = allWeiboList.get(position);
            PropertyInfo propertyInfo = weiboInfoDB.getPropertyInfo();
            propertyInfo.setRewardsCount(weiboInfo.getPropertyInfo().getRewardsCount());
            propertyInfo.setGoodCount(weiboInfo.getPropertyInfo().getGoodCount());
            propertyInfo.setCommentCount(weiboInfo.getPropertyInfo().getCommentCount());

            PropertyInfoForMobile property2 = weiboInfoDB.getPropertyInfoForMobile();
            property2.setGood(weiboInfo.getPropertyInfoForMobile().isGood());
            property2.setFavorite(weiboInfo.getPropertyInfoForMobile().isFavorite());

            // messageData is parsed as a JSON array of comments, and the new ones go to the front
            // of the item's list. When the list already holds 3 or more, only index 2 is removed
            // first: 3 old plus 1 new give 3, and 4 old plus 1 new give 4.
            if (!UtilTool.isNull(messageData)) {
                Gson gson = new Gson();
                List<WeiboComBean> testData = gson.fromJson(messageData, new TypeToken<List<WeiboComBean>>() {
                }.getType());
                if (!UtilTool.isExtNull(testData)) {
                    List<WeiboComBean> commentInfos = weiboInfoDB.getCommentInfos();
                    if (commentInfos != null) {
                        if (commentInfos.size() >= 3) {
                            commentInfos.remove(2);
                        }
                        commentInfos.addAll(0, testData);
                    } else {
                        // With no comment list yet, the parsed list becomes the item's list;
                        // allWeiboList.get(position) is the same object as weiboInfoDB here.
                        allWeiboList.get(position).setCommentInfos(testData);
                    }
                }
            }
        }
    }

    @Override
    public List<WeiboInfoBean> getPersonIssueList(long userID, int start, int count) {
        List<WeiboInfoBean> result = new ArrayList<WeiboInfoBean>();
        // Returns the server list unchanged. It is cached under type "6" on a background thread
        // only for a non-empty first page of the logged-in user's own posts.
        List<WeiboInfoBean> testData = http.getPersonIssueList(userID, start, count);
        if (testData != null && !testData.isEmpty() && User.isLogin() && User.getUserId() == userID) {// 逻辑是登陆才缓存自己个人中心发言
            if (start == 0) {
                new Thread(new ThreadInsert("6", testData)).start();
            }
        }
        return testData;
    }

    @Override
    public List<WeiboInfoBean> getNotifyPersonsFromWeb(long userID, int start, int count) {
        List<WeiboInfoBean> notifyPersons = null;
        notifyPersons = http.getNotifyPersons(userID, start, count);

        // Caches under type "10" only a non-empty first page requested with a count of at least
        // 10.
        if (notifyPersons != null && !notifyPersons.isEmpty() && start == 0 && count >= 10) {
            new Thread(new ThreadInsert("10", notifyPersons)).start();
        }
        return notifyPersons;
    }

    @Override
    public List<WeiboInfoBean> getNotifyPersonsFromWeb(long userID, long lastMessageId, int start, int count) {
        List<WeiboInfoBean> notifyPersons = null;
        notifyPersons = http.getNotifyPersons(userID, lastMessageId, start, count);

        // Same cache type "10" as the other overload, but a first page of any count is cached.
        if (notifyPersons != null && !notifyPersons.isEmpty() && start == 0) {
            new Thread(new ThreadInsert("10", notifyPersons)).start();
        }
        return notifyPersons;
    }

    @Override
    public List<WeiboInfoBean> getDaldaFenWeiboList(long userID, int start, int count) {
        return http.getDaldaFenWeiboList(userID, start, count);
    }

    @Override
    public List<HotTopicBean> getHotTopicList() {
        return http.getHotTopicList();
    }

    /**
     * The constructor copies the given list into its own ArrayList on the caller's thread, so
     * later adds or removes on the caller's list do not reach the database write. run prints the
     * stack trace of any exception.
     */
    class ThreadInsert implements Runnable {
        List<WeiboInfoBean> listInner = new ArrayList<WeiboInfoBean>();
        String type;

        public ThreadInsert(String type, List<WeiboInfoBean> newList) {
            this.type = type;
            for (int i = 0; i < newList.size(); i++) {
                listInner.add(newList.get(i));
            }
        }

        public void run() {
            try {
                base.insertWeibos(type, listInner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copy-then-write pattern as ThreadInsert, but writes with insertWeibosDesc and passes
     * isDeleteAll through. Within this class only insertAllWeibo uses it, with true.
     */
    class ThreadDescInsert implements Runnable {
        List<WeiboInfoBean> listInner = new ArrayList<WeiboInfoBean>();
        String type;
        boolean isDeleteAll;

        public ThreadDescInsert(String type, List<WeiboInfoBean> newList, boolean isDeleteAll) {
            this.type = type;
            for (int i = 0; i < newList.size(); i++) {
                listInner.add(newList.get(i));
            }
            this.isDeleteAll = isDeleteAll;
        }

        public void run() {
            try {
                base.insertWeibosDesc(type, listInner, isDeleteAll);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 线程缓存关注列表
     * 
     */
    class ThreadAllAttentionInsert implements Runnable {
        /**
         * Snapshot filled in the constructor. A null list would throw there, which the null check
         * in insertAllAttention prevents.
         */
        List<AtFriendsBean> listInner = new ArrayList<AtFriendsBean>();

        public ThreadAllAttentionInsert(List<AtFriendsBean> oldList) {
            for (int i = 0; i < oldList.size(); i++) {
                listInner.add(oldList.get(i));
            }
        }

        @Override
        public void run() {
            try {
                base.insert(listInner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
