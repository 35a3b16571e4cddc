/*
 * Holds a post's id, content, publish time, attachment, status and type. It lazily derives a
 * formatted time string through WeiBoTime.getHttpTime and an image URL array from Attachment.
 * Unlike the other beans here, it is not Serializable.
 */
package com.daldafen.stock.bean.weibo;

import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.WeiBoTime;

import java.util.ArrayList;
import java.util.List;

public class WeiboCombInfo {
	private long TwitterId;//微博ID
	private String Content;//内容
	private String PublishTime;//发表时间
	private String PublishTimeStr;//发表时间  字符串
	private String Attachment;
	private int TwitterStatus;
	private String TwitterType;
	
	private String[] imgs;
	
	public long getTwitterId() {
		return TwitterId;
	}

	public void setTwitterId(long twitterId) {
		TwitterId = twitterId;
	}
	
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	
	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}
	
	/**
	 * Formats PublishTime only once. There is no setter for PublishTimeStr, and a later
	 * setPublishTime does not refresh a string that is already cached.
	 */
	public String getPublishTimeStr() {

		if(PublishTimeStr==null&&PublishTime!=null){
			PublishTimeStr=WeiBoTime.getHttpTime(PublishTime);
		}
		
		
		return PublishTimeStr;
	}


	public String getAttachment() {
		return Attachment;
	}

	public void setAttachment(String attachment) {
		Attachment = attachment;
	}

	/**
	 * Cached like the time string, so calling setAttachment after a non-null result leaves the old
	 * URLs in place.
	 */
	public String[] getImgs() {
		if(imgs==null&&Attachment!=null){
			imgs=getImg(Attachment);
		}
		return imgs;
	}

	
	public int getTwitterStatus() {
		return TwitterStatus;
	}

	public void setTwitterStatus(int twitterStatus) {
		TwitterStatus = twitterStatus;
	}
	
	public String getTwitterType() {
		return TwitterType;
	}

	public void setTwitterType(String twitterType) {
		TwitterType = twitterType;
	}

	/**
	 * Uses the same parsing as PropertyInfo: entries are separated by '|' and kept when their
	 * first ','-field is "1". Each kept entry becomes the upload prefix plus its second field, and
	 * null is returned when nothing matches or any exception occurs.
	 */
	private String[] getImg(String imgUrl){
		String[] imgs = null;
		try{
			if(UtilTool.isNull(imgUrl)){
				return imgs;
			}
			String temps[] = imgUrl.split("\\|");
			int imgCount = temps.length;
			List<String> imgList = new ArrayList<String>();
			for(int i=0;i<imgCount;i++){
				String temp[] = temps[i].split(",");
				if(temp[0].equals("1")){
					imgList.add("http://images.example/Upload/"+temp[1]);
				}
			}
			int count = imgList.size();	
			if(count>0){
				imgs = new String[count];
				for(int i=0;i<count;i++){
					imgs[i] = imgList.get(i);
				}
			}
		}catch(Exception e){
			Logs.w("Get Weibo Img", e);
		}
		return imgs;
	}
}
