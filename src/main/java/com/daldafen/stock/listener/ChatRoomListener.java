/*
 * Single no-argument callback for whoever handles the room request action.
 */
package com.daldafen.stock.listener;

public interface ChatRoomListener {

	/**
	 * 去申请房谈聊天室
	 */
	void toRoomApply();
}
