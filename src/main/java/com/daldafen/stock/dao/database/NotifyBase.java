/*
 * Caches reply and mention comments in the MessageComment table, one group per Type string, with
 * each row also carrying the original post and its linked stock. insertNotifyComment replaces a
 * whole group in one transaction, turning each bean into columns with putCommentValues.
 * getCommentList reads a group back, newest CommentId first, and builds each bean through
 * setWeiboInfo, which hands the O and Tie columns to setOWeiboInfo. Image lists travel as one
 * comma-joined string written by getImgStr and split again on read.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.notify.NotifyCommentBean;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复@信息保存
 * 
 */
public class NotifyBase extends DataBase {

	public NotifyBase(Context context) {
		createDb(context);
	}

	/**
	 * count becomes the SQL LIMIT, so 20 returns the 20 highest CommentIds of that type and 0
	 * returns an empty list. Returns null if the query fails or gives no cursor; a failure midway
	 * returns the comments read so far.
	 */
	public List<NotifyCommentBean> getCommentList(String type, int count) {
		List<NotifyCommentBean> commentList = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			cursor = sd.query("MessageComment", new String[] { "*" },
					"Type=?", new String[] { type }, null,
					null, "CommentId DESC", String.valueOf(count));
			if (cursor == null) {
				return commentList;
			}
			commentList = new ArrayList<NotifyCommentBean>();
			while (cursor.moveToNext()) {
				commentList.add(setWeiboInfo(cursor));
			}
		} catch (Exception e) {
			Logs.w("getCommentList", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return commentList;
	}

	/**
	 * 由游标当前行创建评论对象
	 */
	private NotifyCommentBean setWeiboInfo(Cursor cursor) {
		// Setters are called on the objects that getCommentInfo and getPublishUserInfo return, so
		// a new NotifyCommentBean must already hold those parts.
		NotifyCommentBean commentDetail = new NotifyCommentBean();
		commentDetail.setCommentId(cursor.getLong(cursor
				.getColumnIndexOrThrow("CommentId")));
		commentDetail.getCommentInfo().setReplyType(
				cursor.getString(cursor
						.getColumnIndexOrThrow("CommentReplyType")));
		
		commentDetail.getPublishUserInfo().setUserId(
				cursor.getLong(cursor
						.getColumnIndexOrThrow("OtherUserId")));
		commentDetail.getPublishUserInfo().setUserVerify(
				cursor.getInt(cursor
						.getColumnIndexOrThrow("UserVerify")));
		commentDetail.getPublishUserInfo().setNickName(
				cursor.getString(cursor
						.getColumnIndexOrThrow("NickName")));
		commentDetail.getPublishUserInfo().setImageUrl(
				cursor.getString(cursor
						.getColumnIndexOrThrow("Avater")));
		commentDetail.getCommentInfo().setPublishTimeStr(
				cursor.getString(cursor
						.getColumnIndexOrThrow("PostDate")));
		commentDetail.getCommentInfo().setContent(
				cursor.getString(cursor
						.getColumnIndexOrThrow("Content")));
		commentDetail.getCommentInfo().setReplyTwitterId(
				cursor.getLong(cursor
						.getColumnIndexOrThrow("OriWeiboId")));
		commentDetail.getCommentInfo().setIdOfReplyForWhat(
				cursor.getLong(cursor
						.getColumnIndexOrThrow("OriWeiboWhatId")));
		commentDetail.getCommentInfo().setContentOfReplyForWhat(cursor.getString
				(cursor.getColumnIndexOrThrow("CommentReplyContent")));
		// Any non-zero IsDeleted reads as deleted, and putCommentValues writes only 0 or 1.
		int delete = cursor
				.getInt(cursor.getColumnIndexOrThrow("IsDeleted"));
		if (delete == 0) {
			commentDetail.getCommentInfo().setDelete(false);
		} else {
			commentDetail.getCommentInfo().setDelete(true);
		}
		commentDetail.setUserStockLevel(cursor
				.getInt(cursor.getColumnIndexOrThrow("StockLevel")));
		// 原文微博
		long oId = cursor.getLong(cursor
				.getColumnIndexOrThrow("OWeiboId"));
		// A non-negative OWeiboId makes the comment carry an original post, rebuilt from the O and
		// Tie columns of the same cursor row.
		if (oId >= 0) {
			commentDetail.setReplyTwitter(setOWeiboInfo(oId, cursor));
		}

		return commentDetail;
	}

	/**
	 * Reads only the current cursor row and never moves the cursor, so the loop in getCommentList
	 * stays in step.
	 */
	private WeiboInfoBean setOWeiboInfo(long oId, Cursor cursor) {
		WeiboInfoBean oDetail = new WeiboInfoBean();
		PropertyInfo oPProp = oDetail.getPropertyInfo();
		UserInfo oUInfo = oDetail.getUserInfo();
		oDetail.setTwitterId(oId);
		// OUserId is read as text and converted with UtilTool.toLong, though putCommentValues
		// stores it from a long.
		String uid = cursor.getString(cursor
				.getColumnIndexOrThrow("OUserId"));
		oUInfo.setUserId(UtilTool.toLong(uid));
		oUInfo.setNickName(cursor.getString(cursor
				.getColumnIndexOrThrow("ONickName")));
		oUInfo.setUserVerify(cursor.getInt(cursor
				.getColumnIndexOrThrow("OUserVerify")));
		oUInfo.setImageUrl(cursor.getString(cursor
				.getColumnIndexOrThrow("OAvatar")));
		oPProp.setPublishTimeStr(cursor.getString(cursor
				.getColumnIndexOrThrow("OPostDate")));
		oDetail.setUserStockLevel(cursor.getInt(cursor
				.getColumnIndexOrThrow("OStockLevel")));
		oDetail.getContentInfo().setContent(cursor.getString(cursor
				.getColumnIndexOrThrow("OContent")));
		String oImg = cursor.getString(cursor
				.getColumnIndexOrThrow("OImgs"));
		// getImgStr stores "a,b," for two images, and split drops the trailing empty string,
		// giving back ["a","b"].
		if (UtilTool.isNull(oImg) == false) {
			String[] imageUrl = oImg.split(",");
			oPProp.setImgs(imageUrl);
		}
		oPProp.setAttachment(cursor.getString(cursor
				.getColumnIndexOrThrow("OAttachment")));
		String stockCode = cursor.getString(cursor
				.getColumnIndexOrThrow("TieStockCode"));
		// Linked stock info is rebuilt only when UtilTool.isNull reports false for TieStockCode.
		// Otherwise setUserStockInfo is never called for this post.
		if (UtilTool.isNull(stockCode) == false) {
			UserStockInfo usInfo = new UserStockInfo();
			usInfo.setStockCode(cursor.getString(cursor
					.getColumnIndexOrThrow("TieStockCode")));
			usInfo.setStockName(cursor.getString(cursor
					.getColumnIndexOrThrow("TieStockName")));
			usInfo.setLevel(cursor.getInt(cursor
					.getColumnIndexOrThrow("TieStockLevel")));
			usInfo.setStockRank(cursor.getInt(cursor
					.getColumnIndexOrThrow("TieStockRank")));
			usInfo.setPostCount(cursor.getInt(cursor.getColumnIndexOrThrow("TieCount")));

			// 用户信息
			UserInfo usUinfo = usInfo.getUserInfo();
			usUinfo.setUserId(cursor.getLong(cursor
					.getColumnIndexOrThrow("TieUserId")));
			usUinfo.setNickName(cursor.getString(cursor
					.getColumnIndexOrThrow("TieNickName")));
			usUinfo.setUserVerify(cursor.getInt(cursor
					.getColumnIndexOrThrow("TieUserVerify")));
			oDetail.setUserStockInfo(usInfo);
		}
		return oDetail;
	}

	/**
	 * Replaces all cached comments of one type.
	 */
	public void insertNotifyComment(String type, List<NotifyCommentBean> commentList) throws Exception{
		Cursor cursor = null;
		SQLiteDatabase sqliteDb = null;
		try {
			sqliteDb = db.getWritableDatabase();
			{// 已有事务时嵌套在其中
				sqliteDb.beginTransaction();
				// A null list throws here, after the transaction began but before the delete, so
				// the catch logs it and the old rows stay.
				int ListSize = commentList.size();
				// Deleting the whole type first makes the batch a full replacement, so rows absent
				// from commentList disappear.
				sqliteDb.delete("MessageComment", "Type=?",
						new String[] { String.valueOf(type) });
				for (int i = 0; i < ListSize; i++) {
					ContentValues cv = putCommentValues(type,
							commentList.get(i));
					sqliteDb.insert("MessageComment", null, cv);
				}
			}
			// Reached only when no step threw; otherwise endTransaction also rolls back the
			// delete. insert reports a failed row by returning -1 rather than throwing, so such a
			// row is skipped and the rest still commits.
			sqliteDb.setTransactionSuccessful();
		} catch (Exception e) {
			// Errors are printed and not rethrown, so callers see no exception despite the throws
			// clause.
			e.printStackTrace();
		} finally {
			if (sqliteDb != null)
				sqliteDb.endTransaction();
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Keys mirror the columns read in setWeiboInfo and setOWeiboInfo. The reader uses
	 * getColumnIndexOrThrow, so a missing column makes the whole read fail.
	 */
	private ContentValues putCommentValues(String type,
			NotifyCommentBean commentaryDetail) {
		ContentValues cv = new ContentValues();
		cv.put("Type" , type);
		
		cv.put("CommentId", commentaryDetail.getCommentId());
		cv.put("OtherUserId", commentaryDetail
				.getPublishUserInfo().getUserId());
		
		cv.put("Avater", commentaryDetail.getPublishUserInfo()
				.getImageUrl());
		cv.put("NickName", commentaryDetail.getPublishUserInfo()
				.getNickName());
		cv.put("UserVerify", commentaryDetail.getPublishUserInfo()
				.getUserVerify());
		cv.put("PostDate", commentaryDetail.getCommentInfo()
				.getPublishTimeStr());
		cv.put("Content", commentaryDetail.getCommentInfo()
				.getContent());
		cv.put("CommentReplyType", commentaryDetail.getCommentInfo()
				.getReplyType());
		cv.put("OriWeiboWhatId", commentaryDetail.getCommentInfo()
				.getIdOfReplyForWhat());
		cv.put("OriWeiboId", commentaryDetail.getCommentInfo()
				.getReplyTwitterId());
		cv.put("CommentReplyContent", commentaryDetail.getCommentInfo().getContentOfReplyForWhat());
		
		boolean isDelete = commentaryDetail.getCommentInfo().isDelete();
		if (isDelete == false) {
			cv.put("IsDeleted", 0);
		} else {
			cv.put("IsDeleted", 1);
		}
		cv.put("StockLevel", commentaryDetail.getUserStockLevel());
		WeiboInfoBean oWeiboDetail = commentaryDetail
				.getReplyTwitter();
		// Without an original post, none of the O or Tie keys are put, and those columns take the
		// table's default for the new row.
		if (oWeiboDetail != null) {
			cv.put("OWeiboId", oWeiboDetail.getTwitterId());
			UserInfo ouInfo = oWeiboDetail.getUserInfo();
			cv.put("OUserId", ouInfo.getUserId());
			cv.put("ONickName", ouInfo.getNickName());
			cv.put("OUserVerify", ouInfo.getUserVerify());
			cv.put("OAvatar", ouInfo.getImageUrl());
			PropertyInfo opInfo = oWeiboDetail.getPropertyInfo();
			cv.put("OPostDate", opInfo.getPublishTimeStr());
			// Images are joined into one string, read back by the split in setOWeiboInfo.
			cv.put("OImgs", getImgStr(opInfo.getImgs()));
			cv.put("OAttachment", opInfo.getAttachment());
			cv.put("OStockLevel", oWeiboDetail.getUserStockLevel());
			cv.put("OContent", oWeiboDetail.getContentInfo()
					.getContent());
			UserStockInfo usInfo = oWeiboDetail.getUserStockInfo();
			// Tie columns stay unset when the post has no linked stock info.
			if (usInfo != null) {
				UserInfo usUinfo = usInfo.getUserInfo();
				cv.put("TieStockCode", usInfo.getStockCode());
				cv.put("TieStockName", usInfo.getStockName());
				cv.put("TieStockLevel", usInfo.getLevel());
				cv.put("TieStockRank", usInfo.getStockRank());
				cv.put("TieUserId", usUinfo.getUserId());
				cv.put("TieNickName", usUinfo.getNickName());
				cv.put("TieUserVerify", usUinfo.getUserVerify());
				cv.put("TieCount", usInfo.getPostCount());
			}
		}

		return cv;
	}

	/**
	 * Removes only the comment matching both type and id. A missing row deletes nothing, and
	 * errors are printed, not rethrown.
	 */
	public void deleteCommentInfo(String type, long commentId) {
		try {
			SQLiteDatabase sqliteDb = db.getWritableDatabase();
			sqliteDb.delete("MessageComment", "Type=? AND "
					+ "CommentId=?", new String[] {
					String.valueOf(type), String.valueOf(commentId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry gets a trailing comma, so {"a","b"} gives "a,b,". A null or empty array gives "".
	 */
	private String getImgStr(String[] imgs) {
		String result = "";
		if (imgs != null && imgs.length > 0) {
			int size = imgs.length;
			for (int i = 0; i < size; i++) {
				result += imgs[i] + ",";
			}
			return result;
		}
		return result;
	}
}
