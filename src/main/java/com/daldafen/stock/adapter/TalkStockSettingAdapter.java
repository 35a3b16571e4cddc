package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 说明：聊股推送设置适配器，每行为聊天室标题、最后一条聊天与时间，以及是否推送的开关
 */
public class TalkStockSettingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TalkStockBean> list;
	private TalkStockBean talk;

	public TalkStockSettingAdapter(Context context, List<TalkStockBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.talk_stock_setting_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.txt_title);
			holder.content = (TextView) view.findViewById(R.id.txt_content);
			holder.date = (TextView) view.findViewById(R.id.txt_time);
			holder.push = (CheckBox) view.findViewById(R.id.checkbox_setting);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		talk = list.get(position);
		holder.title.setText(talk.getTitle());
		holder.content.setText(talk.getLastChatContent());
		holder.date.setText(talk.getLastChatDate());
		// The old listener is dropped before the state of a recycled row is set, so setting it
		// does not switch the bean the row showed before.
		holder.push.setOnCheckedChangeListener(null);
		holder.push.setChecked(talk.isPushEnable());
		holder.push.setOnCheckedChangeListener(new PushListener(talk));
		return view;
	}

	private class PushListener implements CompoundButton.OnCheckedChangeListener {
		private TalkStockBean talk;

		PushListener(TalkStockBean talk) {
			this.talk = talk;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			talk.setPushEnable(isChecked);
		}
	}

	private class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView date;
		private CheckBox push;
	}
}
