/*
 * Carries a post's counters, type, source, status, and raw attachment and time strings, and
 * derives display values from them on demand. Formatted times and image URLs are computed on first
 * read and cached in their own fields, and their setters overwrite that cache directly. Image URLs
 * come from parsing the attachment string in getImg.
 */
package com.daldafen.stock.bean.page;

import com.daldafen.stock.constant.HttpUrlTable;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyInfo implements Serializable {

	private static final long serialVersionUID = -2825676871661673932L;
	private int CommentCount;
	private int GoodCount;
	private int BadCount;
	private String TwitterType;
	private String ComeFrom;
	private String Attachment;
	private String PublishTime;
	private String UpdateTime;
	private int TwitterStatus;
	private String PostFromStockCode;
	private String PostFromIntro;
	private long PostFormUserId;
	private String publishTimeStr;
	private String updateTimeStr;
	private String[] imgs;

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getGoodCount() {
		return GoodCount;
	}

	public void setGoodCount(int goodCount) {
		GoodCount = goodCount;
	}

	public int getBadCount() {
		return BadCount;
	}

	public void setBadCount(int badCount) {
		BadCount = badCount;
	}

	public String getTwitterType() {
		return TwitterType;
	}

	public void setTwitterType(String twitterType) {
		TwitterType = twitterType;
	}

	public String getComeFrom() {
		return ComeFrom;
	}

	public void setComeFrom(String comeFrom) {
		ComeFrom = comeFrom;
	}

	public String getAttachment() {
		return Attachment;
	}

	public void setAttachment(String attachment) {
		Attachment = attachment;
	}

	public String getPublishTimeStr() {
		// Formats only once, so later changes to PublishTime are not reflected while the cached
		// string is non-null.
		if (null == publishTimeStr && null != PublishTime) {
			publishTimeStr = UtilTool.formatHttpDateString(PublishTime);
		}
		return publishTimeStr;
	}

	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}

	public String getUpdateTimeStr() {
		if (null == updateTimeStr && null != UpdateTime) {
			updateTimeStr = UtilTool.formatHttpDateString(UpdateTime);
		}
		return updateTimeStr;
	}

	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}

	public int getTwitterStatus() {
		return TwitterStatus;
	}

	public void setTwitterStatus(int twitterStatus) {
		TwitterStatus = twitterStatus;
	}

	public String[] getImgs() {
		// A null result from getImg leaves imgs null, so parsing repeats on every call when the
		// attachment holds no images.
		if (null == imgs && null != Attachment) {
			imgs = getImg(Attachment);
		}
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public boolean isDeleted() {
		// Status 1 is the only value treated as deleted.
		return (TwitterStatus == 1) ? true : false;
	}

	public long getPostFormUserId() {
		return PostFormUserId;
	}

	public void setPostFormUserId(long postFormUserId) {
		PostFormUserId = postFormUserId;
	}

	public String getPostFromStockCode() {
		return PostFromStockCode;
	}

	public void setPostFromStockCode(String postFromStockCode) {
		PostFromStockCode = postFromStockCode;
	}

	public String getPostFromIntro() {
		return PostFromIntro;
	}

	public void setPostFromIntro(String postFromIntro) {
		PostFromIntro = postFromIntro;
	}

	// Attachment entries are separated by '|', each as "type,path"; type "1" is an image
	private String[] getImg(String lastAttachment) {
		String[] imgs = null;
		// Returns null rather than an empty array for a blank attachment, and the same holds when
		// no entry has type 1.
		if (UtilTool.isNull(lastAttachment)) {
			return null;

		}
		try {
			// The pipe is escaped because split takes a regex, where a bare | matches the empty
			// string. Example: "1,a.jpg|2,b.doc|1,c.png" yields two URLs, the image host plus
			// "Upload/a.jpg" and the image host plus "Upload/c.png".
			String[] attachmentFat = lastAttachment.split("\\|");
			int attachmentFatLength = attachmentFat.length;
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < attachmentFatLength; i++) {
				String[] attaChild = attachmentFat[i].split(",");
				// A type-1 entry with no comma makes attaChild[1] throw, and the catch below then
				// discards every URL and returns null.
				if (attaChild[0].equals("1")) {
					urls.add(HttpUrlTable.URL_Image_Host + "Upload/" + attaChild[1]);
				}
			}
			int imgsCount = urls.size();
			if (imgsCount > 0) {
				imgs = new String[imgsCount];
				for (int j = 0; j < imgsCount; j++) {
					imgs[j] = urls.get(j);
				} // end for
			}

		} catch (Exception e) {
			Logs.w("Get Weibo Img", e);
			imgs = null;
		}
		return imgs;
	}
}
