/*
 * Holds the counters, source, times, attachment, status and flag bits of one post, mostly through
 * plain accessors. Three getters derive values lazily and cache each result in its own field: the
 * formatted publish time, the formatted update time, and the image URL array that getImg parses
 * from Attachment. Once a value is cached, it is kept even if its source field changes later. A
 * value passed to the matching setter is returned as is.
 */
package com.daldafen.stock.bean.weibo;

import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyInfo implements Serializable{

	private static final long serialVersionUID = -2825676871661673932L;
	
	private int CommentCount;//评论数
	private int GoodCount;//利好数
	private int BadCount;//利空数
	private int RewardsCount;//打赏人数
	private int RewardsNBAmount;//牛币
	private String TwitterType;
	private String ComeFrom;//来自
	private String Attachment;//imgs
	private String PublishTime;//发表时间
	private String UpdateTime;//更新时间
	private String publishTimeStr;//发表时间
	private String updateTimeStr;//更新时间
	
	private long AccountId;
	private String AccountUserName;

	
	private int TwitterStatus;
	
	private int MatchId;
	
	private String[] imgs;
	
	private int Flag;
	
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
	
	public int getRewardsCount() {
		return RewardsCount;
	}
	public void setRewardsCount(int rewardsCount) {
		RewardsCount = rewardsCount;
	}
	public int getRewardsNBAmount() {
		return RewardsNBAmount;
	}
	public void setRewardsNBAmount(int rewardsNBAmount) {
		RewardsNBAmount = rewardsNBAmount;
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
	/**
	 * Formats PublishTime on the first call where it is non-null and reuses that result
	 * afterwards; getUpdateTimeStr follows the same rule for UpdateTime.
	 */
	public String getPublishTimeStr() {
		if(publishTimeStr==null&&PublishTime!=null){
			publishTimeStr=UtilTool.formatHttpDateString(PublishTime);
		}
		return publishTimeStr;
	}
	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}
	public String getUpdateTimeStr() {
		if(updateTimeStr==null&&UpdateTime!=null){
			updateTimeStr=UtilTool.formatHttpDateString(UpdateTime);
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
	
	/**
	 * Parses Attachment only while imgs is null, so a null result from getImg is parsed again on
	 * every call.
	 */
	public String[] getImgs() {
		if(imgs==null&&Attachment!=null){
			imgs=getImg(Attachment);
		}
		return imgs;
	}
	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
	
	
	/**
	 * True only when TwitterStatus is exactly 1.
	 */
	public boolean isDeleted(){
		return TwitterStatus==1;
	}
	public long getAccountId() {
		return AccountId;
	}
	public void setAccountId(long accountId) {
		AccountId = accountId;
	}
	public String getAccountUserName() {
		return AccountUserName;
	}
	public void setAccountUserName(String accountUserName) {
		AccountUserName = accountUserName;
	}
	public int getMatchId() {
		return MatchId;
	}
	public void setMatchId(int matchId) {
		MatchId = matchId;
	}
	
	
	/**
	 * return true 标记为该 flag
	 */
	public boolean getFlag(int flag){
		// True only when every bit of flag is also set in Flag. With Flag 6 (binary 110), flag 2
		// gives 6&2=2 and true, while flag 3 gives 6&3=2 and false; flag 0 is always true.
		if((Flag&flag)==flag){
			return true;
		}else{
			return false;
		}
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	private String[] getImg(String imgUrl){
		String[] imgs = null;
		try{
			if(UtilTool.isNull(imgUrl)){
				return imgs;
			}
			// Entries are split on '|' and each entry on ','. An entry whose first field is "1"
			// becomes the upload prefix plus its second field, so "1,a.jpg|0,b.jpg|1,c.jpg" gives
			// two URLs, ending in a.jpg and c.jpg.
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
			// When no entry qualifies, the result stays null rather than becoming an empty array.
			if(count>0){
				imgs = new String[count];
				for(int i=0;i<count;i++){
					imgs[i] = imgList.get(i);
				}
			}
		}catch(Exception e){
			// Any exception, such as an entry "1" with no second field, is logged and null is
			// returned, because imgs is assigned only after the loop ends.
			Logs.w("Get Weibo Img", e);
		}
		return imgs;
	}
}
