/*
 * Notification access for mentions and comments. Each network fetch also clears a server unread
 * count through CountImpl, using the logged-in user's id and a numeric category. It caches the
 * first page into the local database on a background thread. Matching FromDB methods read those
 * caches back by type key and count. The update methods patch already-loaded lists in place from a
 * refreshed weibo, matching by twitter id.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyCommentBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CountDao;
import com.daldafen.stock.dao.NotifyDao;
import com.daldafen.stock.dao.database.NotifyBase;
import com.daldafen.stock.dao.database.PageBase;
import com.daldafen.stock.http.NotifyHttp;
import com.daldafen.stock.http.PageHttp;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息接口实现类
 */
public class NotifyImpl implements NotifyDao {

	private NotifyHttp http;
	private PageHttp pageHttp;
	private NotifyBase notifyBase;
	private PageBase pageBase;
	private CountDao cDao;
	private Context mContext;
	
	public NotifyImpl(Context context) {
		this.mContext = context;
		http = new NotifyHttp(context);
		pageHttp = new PageHttp(context);
		notifyBase = new NotifyBase(context);
		pageBase = new PageBase(context);
		cDao = new CountImpl(context);
	}

    @Override
    public List<WeiboInfoBean> getNotifyAtTwitter(long userId, int first, int last) {
        // Offline returns null, but a non-positive userId returns an empty list, so callers see
        // two different empty results.
        if (!UtilTool.checkNetworkState(mContext)) {
            return null;
        }
        
        List<WeiboInfoBean> weibos = new ArrayList<WeiboInfoBean>();
        if (userId <= 0) {
            return weibos;
        }

        weibos = pageHttp.GetAtTwitter(userId, first, last);
        // Clears with the logged-in user's id rather than the userId argument, and before the
        // result is checked, so it runs even if the fetch returned nothing.
        cDao.clearUnreadCount(User.getUserId(), 1);
        // Only the first page (first == 0) with at least one item is cached, under the type key
        // "5".
        if (weibos != null && !weibos.isEmpty() && first == 0) {
            new Thread(new ThreadAtTwitterInsert("5", weibos)).start();
        }
        return weibos;
    }
	
	/**
	 * Copies the list at construction so the caller can change its own list while the insert runs;
	 * the elements themselves are shared, not copied. Exceptions from the insert are printed and
	 * swallowed.
	 */
	class ThreadAtTwitterInsert implements Runnable {
		String type;
        List<WeiboInfoBean> listInner = new ArrayList<WeiboInfoBean>();
        
        public ThreadAtTwitterInsert(String type, List<WeiboInfoBean> list) {
			this.type = type;
			for (int i = 0; i < list.size(); i++) {
				listInner.add(list.get(i));
			}
		}

		@Override
		public void run() {
			try {
				pageBase.insertWeibos(type, listInner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    @Override
    public List<WeiboInfoBean> getNotifyAtTwitterFromDB(String type, int count) {
        List<WeiboInfoBean> weibos = pageBase.getWeiboList(type, count);
        return weibos;
    }
    
    @Override
    public void updateTwitterList(WeiboInfoBean twitterinfo, int position, List<WeiboInfoBean> twitterinfoList) {
        if(null == twitterinfo || null == twitterinfoList || twitterinfoList.isEmpty()) {
            return;
        }
        
        int size = twitterinfoList.size();
        if (position >= 0 && position < size && twitterinfoList.get(position).getTwitterId() == twitterinfo.getTwitterId()) {
            refreshTwitterList(twitterinfo, position, twitterinfoList);
        } else { //在后台删除微博
            if (twitterinfo.getPropertyInfo().isDeleted()) {
                for (int i = 0; i < size; i++) {
                    if (twitterinfoList.get(i).getTwitterId() == twitterinfo.getTwitterId()) {
                        refreshTwitterList(twitterinfo, i, twitterinfoList);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Copies good and comment counts plus the good and favorite flags onto the listed item, and
     * only when the refreshed weibo is not deleted.
     */
    private void refreshTwitterList(WeiboInfoBean twitterinfo, int position, List<WeiboInfoBean> twitterinfoList) {
        if(!twitterinfo.getPropertyInfo().isDeleted()) {
            twitterinfoList.get(position).getPropertyInfo().setGoodCount(twitterinfo.getPropertyInfo().getGoodCount());
            twitterinfoList.get(position).getPropertyInfo().setCommentCount(twitterinfo.getPropertyInfo().getCommentCount());
            
            twitterinfoList.get(position).getPropertyInfoForMobile().setGood(twitterinfo.getPropertyInfoForMobile().isGood());
            twitterinfoList.get(position).getPropertyInfoForMobile().setFavorite(twitterinfo.getPropertyInfoForMobile().isFavorite());
        }
        return;
    }

    @Override
    public List<NotifyCommentBean> getNotifyAtComment(long userId, int first, int last) {
        // This method has no network or userId check, unlike getNotifyComment; the HTTP result is
        // returned as-is, possibly null.
        List<NotifyCommentBean> commentInfo = new ArrayList<NotifyCommentBean>();
        
        commentInfo = http.getNotifyAtComment(userId, first, last);
        // Each fetch passes its own category number: 1 for mentioned weibos, 2 here and 11 for
        // comments.
        cDao.clearUnreadCount(User.getUserId(), 2);
        if (commentInfo != null && !commentInfo.isEmpty() && first == 0) {
            // Cached under the type key "AtComment", distinct from the "Comment" key used by
            // getNotifyComment, though both go to notifyBase.
            new Thread(new ThreadNotifyCommentInsert("AtComment",commentInfo)).start();
        }
        return commentInfo;
    }

    @Override
    public List<NotifyCommentBean> getNotifyAtCommentFromDB(String type, int count) {
        List<NotifyCommentBean> commentInfo = notifyBase.getCommentList(type, count);
        return commentInfo;
    }

    @Override
    public List<NotifyCommentBean> getNotifyComment(long userId, int first, int last) {
        if (!UtilTool.checkNetworkState(mContext)) {
            return null;
        }
        
        List<NotifyCommentBean> commentInfo = new ArrayList<NotifyCommentBean>();
        if (userId <= 0) {
            return commentInfo;
        }
        
        commentInfo = http.getNotifyComment(userId, first, last);
        cDao.clearUnreadCount(User.getUserId(), 11);
        if (commentInfo != null && !commentInfo.isEmpty() && first == 0) {
            new Thread(new ThreadNotifyCommentInsert("Comment",commentInfo)).start();
        }
        return commentInfo;
    }

    @Override
    public List<NotifyCommentBean> getNotifyCommentFromDB(String type, int count) {
        List<NotifyCommentBean> commentInfo = notifyBase.getCommentList(type, count);
        return commentInfo;
    }

    @Override
    public void deleteCommentDB(String type, long infoId) {
        // A failed delete is only logged as a warning; the caller gets no signal.
        try {
            notifyBase.deleteCommentInfo(type, infoId);
        } catch (Exception e) {
            Logs.w("NotifyInfoImpl________________________", "deleteCommentBase");
        }
    }

    @Override
    public void updateCommentList(WeiboInfoBean twitterdetail, int position, List<NotifyCommentBean> notifyComments) {
        if(null == twitterdetail || null == notifyComments || notifyComments.isEmpty()) {
            return;
        }

        int size = notifyComments.size();
        // Comments are matched by the id of the weibo they reply to, not by their own id; the
        // fallback search runs only for a deleted weibo.
        if (position >= 0 && position < size && notifyComments.get(position).getCommentInfo().getReplyTwitterId() == twitterdetail.getTwitterId()) {
            refreshCommentList(twitterdetail, position, notifyComments);
        } else { //在后台删除微博
            if (twitterdetail.getPropertyInfo().isDeleted()) {
                for (int i = 0; i < size; i++) {
                    if (notifyComments.get(i).getCommentInfo().getReplyTwitterId() == twitterdetail.getTwitterId()) {
                        refreshCommentList(twitterdetail, i, notifyComments);
                        break;
                    }
                }
            }
        }
    }
    
    private void refreshCommentList(WeiboInfoBean twitterdetail, int position, List<NotifyCommentBean> notifyComments) {
        // A matched comment is marked deleted, and its reply text replaced, only when the weibo
        // itself is deleted.
        if (twitterdetail.getPropertyInfo().isDeleted()) {
            notifyComments.get(position).getCommentInfo().setDelete(true);
            notifyComments.get(position).getCommentInfo().setContentOfReplyForWhat("该微博已被删除");
        }
    }
    
    /**
     * Same snapshot approach as ThreadAtTwitterInsert: a shallow copy for the background insert,
     * with exceptions printed and swallowed.
     */
    class ThreadNotifyCommentInsert implements Runnable {
		String type;
        List<NotifyCommentBean> commentList = new ArrayList<NotifyCommentBean>();
        
        public ThreadNotifyCommentInsert(String type, List<NotifyCommentBean> list) {
			this.type = type;
			for (int i = 0; i < list.size(); i++) {
				NotifyCommentBean bean = list.get(i);
				commentList.add(bean);
			}
		}

		@Override
		public void run() {
			try {
	            notifyBase.insertNotifyComment(type,commentList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	   
}
