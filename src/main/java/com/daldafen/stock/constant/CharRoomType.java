package com.daldafen.stock.constant;

/**
 * 直播间
 */
public class CharRoomType {
	/**
	 * Several values here repeat (2 is both type_lock and type_Comment, 1 is both type_Dynamic and
	 * type_open), so a switch over these constants can't use both names in one block.
	 */
	public static final int type_close = 0; 	//直播间关闭
	public static final int type_lock = 2;		//节目单
	/**
	 * The dynamic and comment types share their numbers with the room state values.
	 */
	public static final int type_Dynamic = 1;		//动态类型
	public static final int type_Comment = 2;		//动态评论
	public static final int type_open = 1;		//直播间打开
	public static final int type_ChatRoom = 3;		//聊天室
}
