package com.daldafen.stock.dao;

import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.msg.MsgInfoBean;
import com.daldafen.stock.bean.msg.MsgTalkBean;
import com.daldafen.stock.bean.msg.TalkStockBean;

import java.util.List;
import java.util.Map;

/**
 * 新消息
 *
 */
public interface MessageDao {
	/**
	 * 添加私信会话
	 * 
	 * @param userId
	 *            用户
	 * @param talk
	 *            会话
	 */
	public void addLocalTalk(long userId,MsgTalkBean talk);

	/**
	 * 添加消息
	 * 
	 * @param userId
	 *            用户
	 * @param talkId
	 *            朋友
	 * @param content
	 *            内容
	 */
	public void addLocalMsg(long userId, String talkId, String content, MsgInfoBean msg);

	/**
	 * 获取本地私信列表
	 * @param isLocal 是否本地
	 * @return
	 */
	public Map<Long,MsgTalkBean> getMsgTalkList(boolean isLocal);

	/**
	 * 插入服务端私信列表
	 */
	public void insertMsgTalkList(List<MsgTalkBean> list);

	/**
	 * 获取本地私信列表
	 * @return
	 */
	public List<MsgTalkBean> getLocalMsgTalkData();
	
	/**
	 * 获取服务端自己的消息列表
	 * @param userId 用户id
	 * @param domainId 用户id
	 * @param lastId 最有id
	 * @return
	 */
	public List<MsgInfoBean> getMsgInfoList(long userId, String domainId, String lastId);
	
	/**
	 * 获取本地自己的消息列表
	 * @param userId 用户id
	 * @param page 页码
	 * @param pageSize 每页个数
	 * @return
	 */
	public List<MsgInfoBean> getLocalMsgInfoData(long userId, int page, int pageSize);

	/**
	 * 获取引导页面的的消息
	 * @param domainId
	 * @param userId
	 * @return
	 */
	public int getGuidMsgInfoList(String domainId, long userId);

	/**
	 * 获取关注-新人列表
	 */
	public void addQnSecMsg();
	
	/**
	 * 获取私信配置
	 * @return
	 */
	public TalkStockBean getMsgProperty();

	/**
	 * 发信息
	 * @return
	 */
	public MsgInfo sendMsg(long userId, String info);
	
	/**
	 * Updates a stored talk session in place.
	 */
	public void uptMsgTalk(MsgTalkBean talk);
}
