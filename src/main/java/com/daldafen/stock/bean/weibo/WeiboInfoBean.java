/*
 * Aggregates one post: its id, the author's UserInfo, the PropertyInfo counters, the ContentInfo,
 * the PropertyInfoForMobile markers, an optional user stock card, optional goods data, an optional
 * original post of the same type, a stock level and rank, and a list of comments. The nested beans
 * and the comment list start non-null. The card, both goods fields and the original post start
 * null and must be checked before use.
 */
package com.daldafen.stock.bean.weibo;

import com.daldafen.stock.bean.money.WaresBuyBean;
import com.daldafen.stock.bean.money.WaresInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博实体类
 */
public class WeiboInfoBean implements Serializable{

	private static final long serialVersionUID = 7610404250400344179L;
	
	private long TwitterId;//微博ID
    
	//User
    private UserInfo UserInfo=new UserInfo();
    
    //利好   利空
    private PropertyInfo PropertyInfo=new PropertyInfo();
    
    private ContentInfo ContentInfo=new ContentInfo();
    
    private PropertyInfoForMobile PropertyInfoForMobile=new PropertyInfoForMobile();
    
    //首页  用户信息Card
    private UserStockInfo PostCardInfo;;
    
    //商品信息 赠品
    private WaresInfoBean GoodsSimpleInfo;
    
    //商品信息 转卖
    private WaresBuyBean GoodsBuyInfo;
    
    //原有内容
    private WeiboInfoBean OrgTwitter;
    
    //UserStockRank
    private int UserStockLevel;
    private int UserStockRank;
    
    /**
     * getCommentInfos returns this list itself, so changes a caller makes to it change the bean;
     * setCommentInfos may replace it, with null as well.
     */
    private List<WeiboComBean> CommentInfos =new ArrayList<WeiboComBean>();
    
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

	public void setPropertyInfoForMobile(PropertyInfoForMobile propertyInfoForMobile) {
		PropertyInfoForMobile = propertyInfoForMobile;
	}

	/**
	 * Reads and writes the field named PostCardInfo, so the field name and the accessor names
	 * differ.
	 */
	public UserStockInfo getUserStockInfo() {
		return PostCardInfo;
	}

	public void setUserStockInfo(UserStockInfo userStockInfo) {
		PostCardInfo = userStockInfo;
	}
	
	public WaresInfoBean getGoodsSimpleInfo() {
		return GoodsSimpleInfo;
	}

	public void setGoodsSimpleInfo(WaresInfoBean goodsSimpleInfo) {
		GoodsSimpleInfo = goodsSimpleInfo;
	}
	
	
	public WaresBuyBean getGoodsBuyInfo() {
		return GoodsBuyInfo;
	}

	public void setGoodsBuyInfo(WaresBuyBean goodsBuyInfo) {
		GoodsBuyInfo = goodsBuyInfo;
	}

	/**
	 * Holds the same type, so a post can nest the post it refers to; each level has its own fields
	 * and its own comment list.
	 */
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
		UserStockLevel = userStockLevel;
	}

	public int getUserStockRank() {
		return UserStockRank;
	}

	public void setUserStockRank(int userStockRank) {
		UserStockRank = userStockRank;
	}

	public List<WeiboComBean> getCommentInfos() {
		return CommentInfos;
	}

	public void setCommentInfos(List<WeiboComBean> commentInfos) {
		CommentInfos = commentInfos;
	}


}
