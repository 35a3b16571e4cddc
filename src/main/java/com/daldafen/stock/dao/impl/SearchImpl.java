/*
 * Answers search requests from three sources. Stock matches come from the local StockInfoBase.
 * Post and user searches go to the network through PageHttp and PersonHttp after the text is
 * passed through UtilTool.encode. Search history is read and written through SearchHistoryBase.
 * The four helpers are created together in the constructor and shared by every call, and paged web
 * searches turn a page index into a row offset before calling out.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.SearchDao;
import com.daldafen.stock.dao.database.SearchHistoryBase;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.http.PageHttp;
import com.daldafen.stock.http.PersonHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索数据层实体类
 */
public class SearchImpl implements SearchDao{
	private PersonHttp http;
	private PageHttp phttp;
	private StockInfoBase base;
	private SearchHistoryBase shBase;
	public SearchImpl(Context context) {
		http=new PersonHttp(context);
		phttp=new PageHttp(context);
		base=new StockInfoBase(context);
		shBase=new SearchHistoryBase(context);
	}
	
	/*------------------------------------------股票部分-----------------------------------------------*/
	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SearchDao#searchStock(java.lang.String)
	 */
	@Override
	public List<StockInfoBean> searchStock(String text) {
		// Stock search ignores paging: it always asks the local table for the first page of at
		// most 20 matches.
		int page=0;
		int countopage=20;
		return base.getStockInfoListByLike(text, page, countopage);
	}
	
	/*------------------------------------------微薄部分------------------------------------------------*/
	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SearchDao#searchWeibo(java.lang.String, int, int)
	 */
	@Override
	public List<WeiboInfoBean> searchWeibo(String text, int page, int countopage) {
		// Empty text returns a new empty list, so no request is sent. The offset below is page
		// times page size; for example, page 2 with 10 per page starts at row 20.
		if (UtilTool.isNull(text)) {
			return new ArrayList<WeiboInfoBean>();
		}
		String code=UtilTool.encode(text);
		return phttp.searchWeibo(code, page*countopage,countopage);
	}

	/*-------------------------------------查询用户-----------------------------------------------------*/
	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SearchDao#searchUser(long, java.lang.String, int, int)
	 */
	@Override
	public List<PersonBean> searchUser(long mUserId, String text, int page,int countopage) {
		String code=UtilTool.encode(text);
		List<PersonBean> info = new ArrayList<PersonBean>();
		// Only the first returned row's UserId is used, and a missing or non-positive id leaves
		// the list empty, so the result holds zero or one person.
		List<HashMap<String, String>> result = http.getUserIdByName(code);
		if (!UtilTool.isExtNull(result)) {
			long userId = UtilTool.toLong(result.get(0).get("UserId"));
			if (userId > 0) {
				// Header info is fetched for the found id together with mUserId, and a null bean
				// is not added.
				PersonBean bean  = http.getHeaderInfo(userId,mUserId);
				if(bean != null){
					info.add(bean);
				}
			}
		}
		return info;
	}
	
	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SearchDao#searchUser(java.lang.String, int, int)
	 */
	@Override
	public List<PersonBean> searchUser(String text, int page, int countopage) {
		if (UtilTool.isNull(text)) {
			return new ArrayList<PersonBean>();
		}
		String code=UtilTool.encode(text);
		return http.searchUser(code, page*countopage,countopage);
	}

	
	/*------------------------------------------搜索历史-----------------------------------------------*/
	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SearchDao#getHistoryByType(java.lang.String)
	 */
	@Override
	public List<String> getHistoryByType(String type) {
		return shBase.getHistoryByType(type);
	}

	@Override
	public void delHistoryByType(String type) {
		shBase.delHistoryByType(type);
	}
	@Override
	public boolean hasHistoryByType(String type) {
		// Turns the stored count for the type into a yes/no answer: any count above zero means
		// history exists.
		return shBase.hasHistoryByType(type)>0;
	}

	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SearchDao#saveHistory(java.lang.String, java.lang.String)
	 */
	@Override
	public void saveHistory(String name,String type) {
		// Insert failures are printed and swallowed, so callers never learn whether the entry was
		// stored.
		try {
			shBase.insert(name, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
