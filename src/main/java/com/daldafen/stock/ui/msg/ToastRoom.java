/*
 * Shows a room level badge as a toast with a custom layout. initView must run before showSign,
 * since showSign uses the view and LevelText it inflates.
 */
package com.daldafen.stock.ui.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.daldafen.stock.ui.level.LevelText;
import com.dalvivex.stock.R;

/**
 * 聊天室提示框
 *
 */
public class ToastRoom extends Toast {

	private Context mContext;
	private LevelText txtLevel;
	private View view;

	public ToastRoom(Context context) {
		super(context);
		mContext = context;
	}

	public void initView(int type) {
		// Type 0 selects chat_room_toast; any other value selects chat_room_toast1.
		if (type == 0) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chat_room_toast, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chat_room_toast1, null);
		}
		txtLevel = (LevelText) view.findViewById(R.id.txt_level);
	}

	public void showSign(int level) {
		txtLevel.showLeve(level, 0);
		// Duration 0 is Toast.LENGTH_SHORT.
		this.setDuration(0);
		this.setView(view);
		this.show();
	}
}
