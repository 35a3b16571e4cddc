package com.daldafen.stock.listener;

import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

public interface WeiboRefreshListener {

	/**
	 * 到页卡详情界面
	 * @param position  postion
	 */
	void toWeiboInfo(WeiboInfoBean weiboInfo,int position);
	
	/**
	 * 到回复界面
	 * @param weiboInfo
	 * @param position
	 */
	void toWeibo(WeiboInfoBean weiboInfo,int position,WeiboComBean comBean);
	
	/**
	 * 刷新数据
	 */
	void refreshData(int type);
}
