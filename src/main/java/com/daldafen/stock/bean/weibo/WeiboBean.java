/*
 * Models one post together with its author info, properties, content, mobile display properties,
 * an optional original post and its comments. Each nested holder except the original post is
 * created eagerly, so a freshly built bean can be filled in place through the getters without null
 * checks. Setters replace those objects outright and accept null. ContentInfo here resolves to the
 * type in this package, not the one under bean.common, because nothing imports the latter.
 */
package com.daldafen.stock.bean.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiboBean implements Serializable{
	/**
	 * Fixed serialization version. Changing it makes previously serialized instances fail to
	 * deserialize. Serialization also fails at runtime unless every nested field type is
	 * Serializable too.
	 */
	private static final long serialVersionUID = 7610404250400344179L;
	private long TwitterId;
	private int UserStockLevel;
	private int UserStockRank;
	/**
	 * Each field has the same name as its type. Inside this class, a bare name such as UserInfo in
	 * an expression therefore resolves to the field, not the type.
	 */
	private UserInfo UserInfo = new UserInfo() ;
	private PropertyInfo PropertyInfo = new PropertyInfo();
	private ContentInfo ContentInfo = new ContentInfo();
	private PropertyInfoForMobile PropertyInfoForMobile = new PropertyInfoForMobile();
	/**
	 * Unlike the other nested objects, this one stays null until set, so readers must check it.
	 */
	private WeiboInfoBean OrgTwitter;
	private List<WeiboComBean> CommentInfos = new ArrayList<WeiboComBean>();
	public long getTwitterId() {
		return TwitterId;
	}
	public void setTwitterId(long twitterId) {
		TwitterId = twitterId;
	}
	
	public UserInfo getUserInfo() {
		return UserInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		UserInfo = userInfo;
	}
	public PropertyInfo getPropertyInfo() {
		return PropertyInfo;
	}
	public void setPropertyInfo(PropertyInfo propertyInfo) {
		PropertyInfo = propertyInfo;
	}
	public ContentInfo getContentInfo() {
		return ContentInfo;
	}
	public void setContentInfo(ContentInfo contentInfo) {
		ContentInfo = contentInfo;
	}
	public PropertyInfoForMobile getPropertyInfoForMobile() {
		return PropertyInfoForMobile;
	}
	public void setPropertyInfoForMobile(
			PropertyInfoForMobile propertyInfoForMobile) {
		PropertyInfoForMobile = propertyInfoForMobile;
	}
	public WeiboInfoBean getOrgTwitter() {
		return OrgTwitter;
	}
	public void setOrgTwitter(WeiboInfoBean orgTwitter) {
		OrgTwitter = orgTwitter;
	}
	public int getUserStockLevel() {
		return UserStockLevel;
	}
	public void setUserStockLevel(int userStockLevel) {
		this.UserStockLevel = userStockLevel;
	}
	public int getUserStockRank() {
		return UserStockRank;
	}
	public void setUserStockRank(int userStockRank) {
		this.UserStockRank = userStockRank;
	}
	public List<WeiboComBean> getCommentInfos() {
		return CommentInfos;
	}
	public void setCommentInfos(List<WeiboComBean> commentInfos) {
		this.CommentInfos = commentInfos;
	}
}
