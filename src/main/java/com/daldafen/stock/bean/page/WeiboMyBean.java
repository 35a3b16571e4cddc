/*
 * Pairs a WeiboInfoBean (M1) with a WeiboMyM2 (M2) that holds a user id and a list of comments.
 * Each comment pairs an id with a CommentInfo and the publishing user's UserInfo.
 */
package com.daldafen.stock.bean.page;

import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.ArrayList;
import java.util.List;

public class WeiboMyBean {
	/**
	 * M1 starts as an empty bean, while M2 stays null until set, so callers must check it.
	 */
	private WeiboInfoBean M1 = new WeiboInfoBean();
	private WeiboMyM2 M2;

	public WeiboInfoBean getM1() {
		return M1;
	}

	public void setM1(WeiboInfoBean m1) {
		M1 = m1;
	}

	public WeiboMyM2 getM2() {
		return M2;
	}

	public void setM2(WeiboMyM2 m2) {
		M2 = m2;
	}

	/**
	 * This is a non-static inner class, so every instance needs an enclosing WeiboMyBean, for
	 * example outer.new WeiboMyM2().
	 */
	public class WeiboMyM2 {
		private long UserId;
		private List<WeiboMyComment> CommentInfos = new ArrayList<WeiboMyComment>();

		public long getUserId() {
			return UserId;
		}

		public void setUserId(long userId) {
			UserId = userId;
		}

		public List<WeiboMyComment> getCommentInfos() {
			return CommentInfos;
		}

		public void setCommentInfos(List<WeiboMyComment> commentInfos) {
			CommentInfos = commentInfos;
		}

	}

	public class WeiboMyComment {
		private long CommentId;
		private CommentInfo CommentInfo = new CommentInfo();
		/**
		 * UserInfo here resolves to the page package class, not the common one.
		 */
		private UserInfo PublishUserInfo = new UserInfo();

		public long getCommentId() {
			return CommentId;
		}

		public void setCommentId(long commentId) {
			CommentId = commentId;
		}

		public CommentInfo getCommentInfo() {
			return CommentInfo;
		}

		public void setCommentInfo(CommentInfo commentInfo) {
			CommentInfo = commentInfo;
		}

		public UserInfo getPublishUserInfo() {
			return PublishUserInfo;
		}

		public void setPublishUserInfo(UserInfo publishUserInfo) {
			PublishUserInfo = publishUserInfo;
		}

	}
}
