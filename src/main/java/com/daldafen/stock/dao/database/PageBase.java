/*
 * Caches paged post lists, the @-friend list and per-reply drafts in three SQLite tables
 * (MyWeibos, AllAttention, Drafts), and maps their rows to and from the app's beans. Every method
 * goes through the static helper db held by DataBase, which the constructor sets up first. Post
 * lists follow one round trip: insertWeibos or insertWeibosDesc turns each bean into a flat row
 * through putValues and getImgStr, and getWeiboList rebuilds beans through setWeiboInfo and, for
 * reposts, setOWeiboInfo. MyWeibos rows are keyed by list type, post id and the logged-in user id
 * from User.getUserId(). Failures are logged through Logs.w and swallowed, so readers return null
 * or partial results instead of throwing.
 */
package com.daldafen.stock.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.money.WaresInfoBean;
import com.daldafen.stock.bean.page.AtFriendsBean;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据存储
 * 
 */
public class PageBase extends DataBase {

	public PageBase(Context ctx) {
		// db is reached through the class name elsewhere, so it is static and shared by every
		// PageBase instance; this call must run before any query method touches it.
		DataBase.createDb(ctx);	
	}

	/**
	 * Suppresses the warning for reaching the static db through DataBase.db below.
	 */
	@SuppressWarnings("static-access")
	public List<WeiboInfoBean> getWeiboList(String type,int count) {
		SQLiteDatabase sd = null;
		Cursor c = null;
		List<WeiboInfoBean> list = null;

		try {
			sd = DataBase.db.getReadableDatabase();
			String orderBy = null;
			// Only types "1" and "4" are sorted newest-inserted first; other types send no ORDER
			// BY, so SQL guarantees no row order for them.
			if("1".equals(type)
					||
					"4".equals(type)){
				orderBy = "rowid DESC";
			}
			// Rows are filtered to non-deleted posts of the current user, and count becomes the
			// SQL LIMIT, so a count of 0 yields an empty list.
			c = sd.query("MyWeibos", new String[] { "*" }, "Type=? AND IsDeleted=? AND CurrentUserID=?",
					new String[] { type,"0",""+User.getUserId() }, null, null, orderBy, String.valueOf(count));
			if (c != null) {
				// The list is created only after the query succeeds: an exception before this
				// point returns null, while one thrown by setWeiboInfo midway returns the rows
				// read so far.
				list = new ArrayList<WeiboInfoBean>();
				while (c.moveToNext()) {
					WeiboInfoBean wInfo = setWeiboInfo(c);
					list.add(wInfo);
				}
			}
		} catch (Exception ex) {
			Logs.w("getWeiboList", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Reads one MyWeibos row into a new bean; getColumnIndexOrThrow throws if a column is missing,
	 * and getWeiboList catches that.
	 */
	private WeiboInfoBean setWeiboInfo(Cursor c) {
		WeiboInfoBean wInfo = new WeiboInfoBean();

		PropertyInfo pInfo = wInfo.getPropertyInfo();
		UserInfo uInfo = wInfo.getUserInfo();
		wInfo.setTwitterId(c.getLong(c.getColumnIndexOrThrow("WeiboId")));

		pInfo.setUpdateTimeStr(c.getString(c.getColumnIndexOrThrow("WeiboDT")));
		pInfo.setTwitterType(c
				.getString(c.getColumnIndexOrThrow("WeiboType")));

		// UserId is read as text and parsed, so a NULL or non-numeric value is logged and leaves
		// the bean's user id at its default instead of dropping the row.
		try {
			wInfo.getUserInfo().setUserId(
					Long.parseLong(c.getString(c
							.getColumnIndexOrThrow("UserId"))));
		} catch (Exception ex) {
			Logs.w("UserId parseLong error", ex);
		}
		uInfo.setNickName(c.getString(c.getColumnIndexOrThrow("NickName")));
		uInfo.setUserVerify(c.getInt(c.getColumnIndexOrThrow("UserVerify")));
		uInfo.setImageUrl(c.getString(c.getColumnIndexOrThrow("Avatar")));
		
		pInfo.setPublishTimeStr(c.getString(c.getColumnIndexOrThrow("PostDate")));
		pInfo.setComeFrom(c.getString(c.getColumnIndexOrThrow("ComeFrom")));
		wInfo.getContentInfo().setTitle(c.getString(c.getColumnIndexOrThrow("Title")));
		wInfo.getContentInfo().setContent(c.getString(c.getColumnIndexOrThrow("Content")));
		pInfo.setCommentCount(c.getInt(c.getColumnIndexOrThrow("CommentCount")));
		pInfo.setGoodCount(c.getInt(c.getColumnIndexOrThrow("SupportCount")));
		pInfo.setBadCount(c.getInt(c.getColumnIndexOrThrow("OpposeCount")));
		pInfo.setRewardsCount(c.getInt(c.getColumnIndexOrThrow("RewardCount")));
		pInfo.setAccountId(c.getLong(c.getColumnIndexOrThrow("AccountId")));
		pInfo.setMatchId(c.getInt(c.getColumnIndexOrThrow("MatchId")));
		String imgs = c.getString(c.getColumnIndexOrThrow("Imgs"));
		// getImgStr stores "a,b," for two images, and split drops the trailing empty piece, giving
		// back ["a","b"].
		if(UtilTool.isNull(imgs) == false){
			String[] imageUrl = imgs.split(",");
			pInfo.setImgs(imageUrl);
		}
		pInfo.setAttachment(c.getString(c.getColumnIndexOrThrow("Attachment")));
		wInfo.getPropertyInfoForMobile().setOpeStatus(c.getInt(c.getColumnIndexOrThrow("OpeStatus")));
		pInfo.setTwitterStatus(c.getInt(c.getColumnIndexOrThrow("IsDeleted")));
		int isFavor = c.getInt(c.getColumnIndexOrThrow("IsFavor"));
		// Only a stored 1 marks the post as favorite; 0, NULL (read as 0) or any other number
		// gives false.
		if(isFavor == 1){
			wInfo.getPropertyInfoForMobile().setFavorite(true);
		}else{
			wInfo.getPropertyInfoForMobile().setFavorite(false);
		}
		wInfo.setUserStockLevel(c.getInt(c.getColumnIndexOrThrow("StockLevel")));
		// The goods bean is always attached, even when putValues left its columns out, so its
		// fields then hold whatever NULL reads back as.
		WaresInfoBean wBean = new WaresInfoBean();
		wBean.setGoodsId(c.getString(c.getColumnIndexOrThrow("GoodsId")));
		wBean.setUserId(c.getLong(c.getColumnIndexOrThrow("GUserId")));
		wBean.setGoodsTitle(c.getString(c.getColumnIndexOrThrow("GoodsTitle")));
		wBean.setGoodsPrice(c.getInt(c.getColumnIndexOrThrow("GoodsPrice")));
		wBean.setWorthUserCount(c.getInt(c.getColumnIndexOrThrow("WorthUserCount")));
		wBean.setNotWorthUserCount(c.getInt(c.getColumnIndexOrThrow("NotWorthUserCount")));
		wBean.setBuyUserCount(c.getInt(c.getColumnIndexOrThrow("BuyUserCount")));
		wInfo.setGoodsSimpleInfo(wBean);
		
		String tieStockCode = c.getString(c.getColumnIndexOrThrow("TieStockCode"));
		// Stock info is attached only when a stock code was stored; otherwise the bean keeps
		// whatever UserStockInfo it was created with.
		if(!UtilTool.isNull(tieStockCode)){
			UserStockInfo usInfo = new UserStockInfo();
			usInfo.setStockCode(c.getString(c.getColumnIndexOrThrow("TieStockCode")));
			usInfo.setStockName(c.getString(c.getColumnIndexOrThrow("TieStockName")));
			usInfo.setLevel(c.getInt(c.getColumnIndexOrThrow("TieStockLevel")));
			usInfo.setStockRank(c.getInt(c.getColumnIndexOrThrow("TieStockRank")));
			usInfo.setPostCount(c.getInt(c.getColumnIndexOrThrow("TieCount")));
			UserInfo usUinfo = usInfo.getUserInfo();
			usUinfo.setUserId(c.getLong(c.getColumnIndexOrThrow("TieUserId")));
			usUinfo.setNickName(c.getString(c.getColumnIndexOrThrow("TieNickName")));
			usUinfo.setUserVerify(c.getInt(c.getColumnIndexOrThrow("TieUserVerify")));
			wInfo.setUserStockInfo(usInfo);
		}

		// A NULL OWeiboId reads as 0 through getLong, so rows stored without an original post
		// fail this test, matching putValues, which treats id 0 as absent.
		long oWeiboId = c.getLong(c.getColumnIndexOrThrow("OWeiboId"));
		if(oWeiboId > 0){
			WeiboInfoBean oInfo = setOWeiboInfo(oWeiboId,c);
			wInfo.setOrgTwitter(oInfo);
		}
		return wInfo;
	}
	
	/**
	 * Builds the original post of a repost from the O-prefixed columns of the same row; the id is
	 * passed in because setWeiboInfo has already read and checked it.
	 */
	private WeiboInfoBean setOWeiboInfo(long oWeiboId,Cursor c) {
		WeiboInfoBean oWInfo = new WeiboInfoBean();
		PropertyInfo opInfo = oWInfo.getPropertyInfo();
		UserInfo oUInfo = oWInfo.getUserInfo();
		
		oWInfo.setTwitterId(oWeiboId);
		
		String uid = c.getString(c.getColumnIndexOrThrow("OUserId"));
		// Unlike UserId in setWeiboInfo, this parse goes through UtilTool.toLong with no local
		// try/catch.
		oUInfo.setUserId(UtilTool.toLong(uid));
		oUInfo.setNickName(c.getString(c.getColumnIndexOrThrow("ONickName")));
		oUInfo.setUserVerify(c.getInt(c.getColumnIndexOrThrow("OUserVerify")));
		oUInfo.setImageUrl(c.getString(c.getColumnIndexOrThrow("OAvatar")));
		opInfo.setPublishTimeStr(c.getString(c.getColumnIndexOrThrow("OPostDate")));
		oWInfo.setUserStockLevel(c.getInt(c.getColumnIndexOrThrow("OStockLevel")));
		oWInfo.getContentInfo().setTitle(c.getString(c.getColumnIndexOrThrow("OTitle")));
		oWInfo.getContentInfo().setContent(c.getString(c.getColumnIndexOrThrow("OContent")));
		String oImgs = c.getString(c.getColumnIndexOrThrow("OImgs"));
		if(UtilTool.isNull(oImgs) == false){
			String[] imageUrl = oImgs.split(",");
			opInfo.setImgs(imageUrl);
		}
		opInfo.setAttachment(c.getString(c.getColumnIndexOrThrow("OAttachment")));
		// These three counts come from the same columns the reposting post reads; putValues
		// overwrites them with the original's counts when an original is present, so both beans
		// get the same numbers.
		opInfo.setCommentCount(c.getInt(c.getColumnIndexOrThrow("CommentCount")));
		opInfo.setGoodCount(c.getInt(c.getColumnIndexOrThrow("SupportCount")));
		opInfo.setBadCount(c.getInt(c.getColumnIndexOrThrow("OpposeCount")));
		
		WaresInfoBean wBean = new WaresInfoBean();
		wBean.setGoodsId(c.getString(c.getColumnIndexOrThrow("OGoodsId")));
		wBean.setUserId(c.getLong(c.getColumnIndexOrThrow("OGUserId")));
		wBean.setGoodsTitle(c.getString(c.getColumnIndexOrThrow("OGoodsTitle")));
		wBean.setGoodsPrice(c.getInt(c.getColumnIndexOrThrow("OGoodsPrice")));
		wBean.setWorthUserCount(c.getInt(c.getColumnIndexOrThrow("OWorthUserCount")));
		wBean.setNotWorthUserCount(c.getInt(c.getColumnIndexOrThrow("ONotWorthUserCount")));
		wBean.setBuyUserCount(c.getInt(c.getColumnIndexOrThrow("OBuyUserCount")));
		oWInfo.setGoodsSimpleInfo(wBean);
		
		return oWInfo;
	}

	/**
	 * 分页数据入库
	 * @param list
	 * @throws Exception
	 */
	public void insertWeibos(String type,List<WeiboInfoBean> list) throws Exception {
		SQLiteDatabase sqliteDb = null;
		Cursor c = null;
		try {
			sqliteDb = db.getWritableDatabase();
			{// 已有事务时嵌套在其中
				sqliteDb.beginTransaction();
				// size() runs inside the try, so a null list throws, is logged, and leaves the
				// table untouched.
				int len = list.size();
				sqliteDb.delete("MyWeibos", "Type=?", new String[]{type});
				for (int i = 0; i < len; i++) {
					sqliteDb.insert("MyWeibos", null, putValues(type,list.get(i)));
				}

			}
			// Reached only when every delete and insert went through; if an exception skips it,
			// endTransaction rolls back the delete as well, so the old rows stay.
			sqliteDb.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w("insertWeibos",e);
		} finally {
			if (sqliteDb != null) {
				sqliteDb.endTransaction();
			}
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * 分页数据入库
	 * @param list
	 * @throws Exception
	 */
	public void insertWeibosDesc(String type,List<WeiboInfoBean> list,boolean isDeleteAll) throws Exception {
		SQLiteDatabase sqliteDb = null;
		Cursor c = null;
		try {
			sqliteDb = db.getWritableDatabase();
			{// 已有事务时嵌套在其中
				sqliteDb.beginTransaction();
				int len = list.size();
				sqliteDb.delete("MyWeibos", "Type=?", new String[]{type});
				for (int i = len - 1; i >= 0; i--) {
					sqliteDb.insert("MyWeibos", null, putValues(type,list.get(i)));
				}

			}
			// As in insertWeibos, an exception before this line undoes the whole batch, delete
			// included.
			sqliteDb.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w("insertWeibosDesc",e);
		} finally {
			if (sqliteDb != null) {
				sqliteDb.endTransaction();
			}
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 封装数据
	 * @param wei
	 */
	private ContentValues putValues(String type,WeiboInfoBean wei) {
		
		ContentValues values = new ContentValues();
		values.put("CurrentUserID", User.getUserId());// 当前登录用户Id
		values.put("Type", type);
		// Keys this put does not set take the column default on insert, which is how absent goods,
		// stock or original-post data is stored.
		values.put("WeiboId", wei.getTwitterId());

		PropertyInfo pInfo = wei.getPropertyInfo();

		values.put("WeiboDT", pInfo.getUpdateTimeStr());
		values.put("WeiboType", pInfo.getTwitterType());

		values.put("UserId", wei.getUserInfo().getUserId());
		values.put("NickName", wei.getUserInfo().getNickName());
		values.put("UserVerify", wei.getUserInfo().getUserVerify());
		values.put("Avatar", wei.getUserInfo().getImageUrl());
		values.put("PostDate", pInfo.getPublishTimeStr());
		values.put("ComeFrom", pInfo.getComeFrom());
		values.put("Title", wei.getContentInfo().getTitle());
		values.put("Content", wei.getContentInfo().getContent());
		values.put("CommentCount", pInfo.getCommentCount());
		values.put("SupportCount", pInfo.getGoodCount());
		values.put("OpposeCount", pInfo.getBadCount());
		values.put("RewardCount", pInfo.getRewardsCount());
		values.put("AccountId", pInfo.getAccountId());
		values.put("MatchId", pInfo.getMatchId());
		// Images are stored as one comma-joined string; setWeiboInfo splits it back.
		values.put("Imgs", getImgStr(pInfo.getImgs()));
		values.put("Attachment", pInfo.getAttachment());
		values.put("OpeStatus",wei.getPropertyInfoForMobile().getOpeStatus());
		values.put("IsDeleted", pInfo.getTwitterStatus());
		// Favorite is stored as 1 or 0, matching the == 1 test in setWeiboInfo.
		if(wei.getPropertyInfoForMobile().isFavorite()){
			values.put("IsFavor", 1);
		}else{
			values.put("IsFavor", 0);
		}
		
		values.put("StockLevel",wei.getUserStockLevel());
		
		WaresInfoBean wBean = wei.getGoodsSimpleInfo();
		// Without a goods bean all seven goods columns are omitted.
		if(wBean != null){
			values.put("GoodsId",wBean.getGoodsId());
			values.put("GUserId",wBean.getUserId());
			values.put("GoodsTitle",wBean.getGoodsTitle());
			values.put("GoodsPrice",wBean.getGoodsPrice());
			values.put("WorthUserCount",wBean.getWorthUserCount());
			values.put("NotWorthUserCount",wBean.getNotWorthUserCount());
			values.put("BuyUserCount",wBean.getBuyUserCount());
		}
		UserStockInfo usInfo = wei.getUserStockInfo();
		if(usInfo != null){
			UserInfo usUinfo = usInfo.getUserInfo();
			values.put("TieStockCode",usInfo.getStockCode());
			values.put("TieStockName",usInfo.getStockName());
			values.put("TieStockLevel",usInfo.getLevel());
			values.put("TieStockRank",usInfo.getStockRank());
			values.put("TieUserId",usUinfo.getUserId());
			values.put("TieNickName",usUinfo.getNickName());
			values.put("TieUserVerify",usUinfo.getUserVerify());
			values.put("TieCount",usInfo.getPostCount());
		}

		WeiboInfoBean oInfo = wei.getOrgTwitter();
		// An original with id 0 or less is treated as absent, so none of the O-prefixed columns
		// are written and OWeiboId reads back as 0.
		if(oInfo != null
				&&
				oInfo.getTwitterId() > 0){
			values.put("OWeiboId",oInfo.getTwitterId());
			UserInfo ouInfo = oInfo.getUserInfo();
			values.put("OUserId",ouInfo.getUserId());
			values.put("ONickName",ouInfo.getNickName());
			values.put("OUserVerify",ouInfo.getUserVerify());
			values.put("OAvatar",ouInfo.getImageUrl());
			values.put("OStockLevel",oInfo.getUserStockLevel());
			PropertyInfo opInfo = oInfo.getPropertyInfo();
			values.put("OPostDate", opInfo.getPublishTimeStr());
			values.put("OImgs", getImgStr(opInfo.getImgs()));
			values.put("OAttachment", opInfo.getAttachment());
			// ContentValues keeps one value per key, so these puts replace the reposting post's
			// counts written above.
			values.put("CommentCount",opInfo.getCommentCount());
			values.put("SupportCount",opInfo.getGoodCount());
			values.put("OpposeCount",opInfo.getBadCount());
			
			values.put("OTitle",oInfo.getContentInfo().getTitle());
			values.put("OContent",oInfo.getContentInfo().getContent());
			
			WaresInfoBean oWares = oInfo.getGoodsSimpleInfo();
			if(oWares != null){
				values.put("OGoodsId",oWares.getGoodsId());
				values.put("OGUserId",oWares.getUserId());
				values.put("OGoodsTitle",oWares.getGoodsTitle());
				values.put("OGoodsPrice",oWares.getGoodsPrice());
				values.put("OWorthUserCount",oWares.getWorthUserCount());
				values.put("ONotWorthUserCount",oWares.getNotWorthUserCount());
				values.put("OBuyUserCount",oWares.getBuyUserCount());
			}
		}

		return values;
	}

	/**
	 * Joins image URLs with a comma after each, e.g. ["a","b"] gives "a,b,"; null or an empty
	 * array gives "", which setWeiboInfo does not split.
	 */
	private String getImgStr(String[] imgs){
		StringBuilder sbStr = new StringBuilder("");
		if (imgs != null && imgs.length > 0) {
			int s = imgs.length;
			for(int i = 0; i < s;i++){
				sbStr.append(imgs[i]).append(",");
			}
		}
		return sbStr.toString();
	}
	/**
	 * Refreshes one cached post in list type for the current user; a null bean is ignored and
	 * failures are only logged.
	 */
	public void updateWeiboInfo(String type,WeiboInfoBean wInfo){
		if(wInfo != null){
			try{
				SQLiteDatabase sqliteDb = db.getWritableDatabase();
				PropertyInfo pInfo = wInfo.getPropertyInfo();
				// A deleted post is removed from the list, and in the type "4" list a post no
				// longer marked favorite is removed instead of updated.
				if(wInfo.getPropertyInfo().isDeleted()
						||
						(!wInfo.getPropertyInfoForMobile().isFavorite()
								&&
								"4".equals(type))){
					sqliteDb.delete("MyWeibos", "Type=? and WeiboId =? and CurrentUserID=?",
							new String[] {type,String.valueOf(wInfo.getTwitterId()),""+User.getUserId()});
				}else{
					// Only counters, favorite flag and OpeStatus are rewritten; title, content,
					// images and author stay as stored, and if no row matches nothing is inserted.
					ContentValues values = new ContentValues();
					values.put("CommentCount", pInfo.getCommentCount());
					values.put("SupportCount", pInfo.getGoodCount());
					values.put("OpposeCount", pInfo.getBadCount());
					values.put("RewardCount", pInfo.getRewardsCount());
					values.put("AccountId", pInfo.getAccountId());
					values.put("MatchId", pInfo.getMatchId());
					if(wInfo.getPropertyInfoForMobile().isFavorite()){
						values.put("IsFavor", 1);
					}else{
						values.put("IsFavor", 0);
					}
					values.put("OpeStatus",wInfo.getPropertyInfoForMobile().getOpeStatus());
					sqliteDb.update("MyWeibos", values, "Type=? and WeiboId =? and CurrentUserID=?", new String[] {type,String.valueOf(wInfo.getTwitterId()),""+User.getUserId()});
				}
			}catch(Exception ex){
				Logs.w("updateWeiboInfo", ex);
			}
		}
	}
	
	/**
	 * Sets OpeStatus on every cached copy of the post across all list types, limited to the
	 * current user's rows.
	 */
	public void updateOpeStatus(long weiboId,int opeStatus){
		SQLiteDatabase sqliteDb = null;
		try{
			sqliteDb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("OpeStatus", opeStatus);
			sqliteDb.update("MyWeibos", values, "WeiboId=? and CurrentUserID=?", new String[] {String.valueOf(weiboId),""+User.getUserId()});
		}catch(Exception ex){
			Logs.w("updateOpeStatus", ex);
		}
	}
	
	
	/**
	 * Returns every AllAttention row with no filter or order; as with getWeiboList, a failed query
	 * yields null and a failure midway yields a partial list.
	 */
	public List<AtFriendsBean> getAllAttentionList(){
		SQLiteDatabase sd = null;
		Cursor c = null;
		List<AtFriendsBean> list = null;

		try {
			sd = db.getReadableDatabase();
			c = sd.query("AllAttention", new String[] { "*" },
					null, null, null, null, null);
			if (c != null) {
				list = new ArrayList<AtFriendsBean>();
				while (c.moveToNext()) {
					AtFriendsBean info = new AtFriendsBean();
					try {
						// The same guarded parse as in setWeiboInfo: a bad UserId is logged and
						// the entry is still added with the default id.
						info.getUserInfo().setUserId(
								Long.parseLong(c.getString(c.getColumnIndexOrThrow("UserId"))));
					} catch (Exception ex) {
						Logs.w("UserId parseLong error", ex);
					}
					info.getUserInfo().setNickName(c.getString(c.getColumnIndexOrThrow("NickName")));
					info.getUserInfo().setUserVerify(c.getInt(c.getColumnIndexOrThrow("UserVerify")));
					info.getUserInfo().setImageUrl(c.getString(c.getColumnIndexOrThrow("FaceImg")));
					info.setPinyin(c.getString(c.getColumnIndexOrThrow("PinYin")));
					info.setTotalCount(c.getInt(c.getColumnIndexOrThrow("TotalCount")));
					info.setIntroduce(c.getString(c.getColumnIndexOrThrow("Introduce")));

					list.add(info);
				}
			}
		} catch (Exception ex) {
			Logs.w("getAllAttentionList", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	
	/**
	 * 通过昵称或者拼音获得数据
	 */
	public List<AtFriendsBean> getAllAttentionListByLike(String search,int limit){
		SQLiteDatabase sd = null;
		Cursor c = null;
		List<AtFriendsBean> list = null;

		try {
			sd = db.getReadableDatabase();
			// limit is an int, so concatenating it can only add a number; DISTINCT drops only rows
			// identical in every column.
			String searchSql = "select distinct * from AllAttention where NickName like ? or PinYin like ? limit "+limit;
			// A null search becomes the text "%null%" through string concatenation.
			String pattern = "%"+search+"%";
			c = sd.rawQuery(searchSql, new String[] { pattern, pattern });
			if (c != null) {
				list = new ArrayList<AtFriendsBean>();
				while (c.moveToNext()) {
					AtFriendsBean info = new AtFriendsBean();
					try {
						info.getUserInfo().setUserId(
								Long.parseLong(c.getString(c.getColumnIndexOrThrow("UserId"))));
					} catch (Exception ex) {
						Logs.w("UserId parseLong error", ex);
					}
					// TotalCount and Introduce are not read here, so these beans keep their
					// defaults for those fields.
					info.getUserInfo().setNickName(c.getString(c.getColumnIndexOrThrow("NickName")));
					info.getUserInfo().setUserVerify(c.getInt(c.getColumnIndexOrThrow("UserVerify")));
					info.getUserInfo().setImageUrl(c.getString(c.getColumnIndexOrThrow("FaceImg")));
					info.setPinyin(c.getString(c.getColumnIndexOrThrow("PinYin")));
					
					list.add(info);
				}
			}
		} catch (Exception ex) {
			Logs.w("getAllAttentionListByLike", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	/**
	 * 插入@好友数据
	 * @param list
	 * @throws Exception
	 */
	public void insert(List<AtFriendsBean> list) throws Exception {
		SQLiteDatabase sqliteDb = null;
		try {
			sqliteDb = db.getWritableDatabase();
			{// 已有事务时嵌套在其中
				sqliteDb.beginTransaction();
				sqliteDb.delete("AllAttention",null, null);
				int len = list.size();
				AtFriendsBean info = new AtFriendsBean();
				for(int i = 0;i<len;i++){
					info = list.get(i);
					ContentValues values = new ContentValues();
					values.put("UserId", info.getUserInfo().getUserId());
					// UserType is always written as 0 by this method.
					values.put("UserType", 0);
					values.put("NickName", info.getUserInfo().getNickName());
					values.put("UserVerify", info.getUserInfo().getUserVerify());
					values.put("FaceImg", info.getUserInfo().getImageUrl());
					values.put("PinYin", info.getPinyin());
					values.put("TotalCount", info.getTotalCount());
					values.put("Introduce", info.getIntroduce());
					sqliteDb.insert("AllAttention", null, values);
				}
			}
			sqliteDb.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.w("insert AtFriends", e);
		} finally {
			if (sqliteDb != null) {
				sqliteDb.endTransaction();
			}
		}
	}

	/**
	 * 获取草稿数据
	 */
	public String getDraftContent(int type,long weiboId,long relationId) {
		SQLiteDatabase sd = null;
		Cursor c = null;
		String content = null;

		try {
			sd = db.getReadableDatabase();
			c = sd.query("Drafts", new String[] { "*" },
					"Type=? And WeiboId=? And CommentId=?",
					new String[] { String.valueOf(type),String.valueOf(weiboId),String.valueOf(relationId) }, null, null, null);
			// moveToFirst returns false on an empty result, so content stays null instead of
			// throwing.
			if (c != null && c.moveToFirst()) {
				content = c.getString(c.getColumnIndexOrThrow("Content"));
			}
		} catch (Exception ex) {
			Logs.w("getDraftContent", ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return content;
	}
	
	/**
	 * Saving overwrites the draft for the same three keys; empty content, as judged by
	 * UtilTool.isNull, only deletes, which is how a draft is cleared.
	 */
	public void insertDraft(int type,long weiboId,long relationId,String content){
		try {
			SQLiteDatabase sqliteDb = db.getWritableDatabase();
			// The delete and the insert run outside a transaction, each on its own.
			sqliteDb.delete("Drafts", "Type=? And WeiboId=? And CommentId=?",new String[]{String.valueOf(type),String.valueOf(weiboId),String.valueOf(relationId)});
			if(!UtilTool.isNull(content)){
				ContentValues values = new ContentValues();
				values.put("Type", type);
				values.put("WeiboId", weiboId);
				values.put("CommentId", relationId);
				values.put("Content", content);
				sqliteDb.insert("Drafts", null, values);
			}
		}catch(Exception ex){
			Logs.w("insertDrafts", ex);
		}
	}
	
	/**
	 * Drops every cached row of this type, for all users; errors are logged and not rethrown
	 * despite the throws clause.
	 */
	public void deleteWeiboList(String type) throws Exception {
		try {
			SQLiteDatabase sqliteDb = db.getWritableDatabase();
			sqliteDb.delete("MyWeibos", "Type=?", new String[]{type});
		} catch (Exception e) {
			Logs.w("deleteWeibo", e);
		} 
	}
}
