/*
 * Shows TalkStockBean entries as list rows with an avatar, a new-activity marker, a title, the
 * last message and its time. getView recycles rows through a ViewHolder and sets the avatar
 * through initUser. It formats the last message time with WeiBoTime.getCommentTime.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.dalvivex.stock.R;

import java.util.List;

public class TalkStockAdapter extends BaseAdapter{
	private List<TalkStockBean> list ;
	private final int mResource =R.layout.talk_stock_item;
	private TalkStockBean talk;
	protected LayoutInflater mInflater;


	public TalkStockAdapter(Context context, List<TalkStockBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return !UtilTool.isExtNull(list) ? list.size() : 0;
	}

	public Object getItem(int position) {
		// A position at or past the end gives null rather than an exception.
		return !UtilTool.isExtNull(list) && position < list.size() ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup root) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.txtAvatar =  (TextView) view.findViewById(R.id.txt_avatar);
			holder.img_new =  (ImageView) view.findViewById(R.id.img_count);
			holder.text_title = (TextView) view.findViewById(R.id.txt_title);
			holder.text_content = (TextView) view.findViewById(R.id.txt_content);
			holder.text_date = (TextView) view.findViewById(R.id.txt_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The bound item is kept in the shared field talk, which is overwritten on each call.
		talk = list.get(position);
		initUser(holder, talk.getIsSpecial(), talk.getStockCode());
		
		// The marker shows only when getHasNew equals this exact value, and every other value
		// hides it. Setting GONE explicitly also clears a marker left on a recycled row.
		if(talk.getHasNew() == 1387867) {
			holder.img_new.setVisibility(View.VISIBLE);
		} else {
			holder.img_new.setVisibility(View.GONE);
		}
		
		holder.text_title.setText(talk.getTitle());
		holder.text_content.setText(talk.getLastChatText());
		
		String time = talk.getLastChatDateStr();
		holder.text_date.setText(WeiBoTime.getCommentTime(time));
		return view;
	}
	
	private class ViewHolder {
		private TextView txtAvatar;
		private ImageView img_new;
		private TextView text_title;
		private TextView text_content;
		private TextView text_date;
	}
	
	/**
	 * Rows whose isSpecial is 0 and whose code passes StockTool.isStock show the code, converted
	 * by UtilTool.toStockCode, on the talk_stock_bg background. All other rows show
	 * icon_talk_stock with empty text, which also clears text left from a recycled row.
	 */
	private void initUser(ViewHolder holder, int isSpecial, String code) {
		if(isSpecial == 0 && StockTool.isStock(code)){
			holder.txtAvatar.setBackgroundResource(R.xml.talk_stock_bg);
			holder.txtAvatar.setText(UtilTool.toStockCode(code));
		} else {
			holder.txtAvatar.setBackgroundResource(R.drawable.icon_talk_stock);
			holder.txtAvatar.setText("");
		}
	}
}
