package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.bean.msg.ChatRoomInfo;

import java.util.List;
import java.util.Map;

/**
 * A room list can be served from local storage when isLocal is true. lastId is the paging cursor.
 */
public interface ChatRoomDao {
	/**
	 * 获取股票讨论间列表数据
	 * @param type 1 全部 2 关注 3 已评论
	 * @param userId
	 * @param isLocal
	 * @param listener
	 */
	public void getCharRoomList(int type, String lastId, long userId, boolean isLocal, int pageSize, ResultListener<List<ChatRoomInfo>> listener);
	
	/**
	 * 根据数据
	 * @param type 0未读 1新股 2留言 3部分全检
	 * @param roomId
	 * @param userId
	 * @param listener
	 */
	public void getCharRoomInfo(int type, String roomId, long userId, ResultListener<ChatRoomBean> listener);
	
	/**
	 * 根据数据
	 * @param type 1日红卫星 2日黑卫星 3周红卫星 4周黑卫星
	 * @param roomId
	 * @param listener
	 */
	public void getCharRoomInfo(int type, String roomId, ResultListener<ChatRoomBean> listener);
	
	/**
	 * 根据数据
	 * @param roomId
	 * @param listener
	 */
	public void getCharRoomInfo(String roomId, ResultListener<ChatRoomBean> listener);

	/**
	 * 根据数据
	 * @param roomId
	 * @param userId
	 * @param listener
	 */
	public void getCharRoomInfo(String roomId, long userId, ResultListener<ChatRoomBean> listener);
	
	/**
	 * 置顶
	 * @param isOwner
	 */
	public void setOwner(int isOwner, String roomId, ResultListener<MsgInfo> listener);

	/**
	 * 聊天间消息未读数量
	 * @param type  0未读
	 * @param listener
	 */
	void getMsgCount(int type, long userId, ResultListener<Integer> listener);
	
	/**
	 * 发布消息
	 * @param info
	 */
	MsgInfo sendRoomMsg(long userId, String roomId, String info);
	
	/**
	 * 消息评论
	 * @param commentId
	 * @param roomInfo
	 */
	void addRoomMsg(long userId, String commentId, ChatRoomInfo roomInfo);

	/**
	 * 获取数据库中的股票讨论间列表数据
	 * @param userId
	 * @return
	 */
	public List<ChatRoomInfo> getLocalChatRoomList(int type, String userId);
	
	/**
	 * 获取数据库中的股票讨论间数据
	 * @param userId
	 * @return
	 */
	public ChatRoomBean getLocalChatRoom(int type, String userId);
	
	/**
	 * 获取数据库中的股票讨论间
	 * @param roomId
	 * @return
	 */
	public ChatRoomBean getLocalChatRoom(String roomId);
	
	/**
	 * 获取聊天title
	 * @param listener
	 */
	void getSmarquee(String stockCode, ResultListener<Map<String, String>> listener);

	/**
	 * 获取聊天title
	 * @param stockCode
	 */
	String getLocalSmarquee(String stockCode);
	
	/**
	 * 获取股票讨论间列表数据
	 * @param type 1 个股 2 榜单
	 * @param roomId 股票代码
	 * @param userId 用户ID
	 * @param listener
	 */
	public void getHttpChatRoom(int type, String roomId, long userId, ResultListener<ChatRoomBean> listener);
}
