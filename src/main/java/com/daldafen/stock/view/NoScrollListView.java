/*
 * Lays out every adapter row as a direct child of a LinearLayout, with an optional thin TextView
 * separator after each row, so all rows are built at once and none are recycled. setAdapter clears
 * the children and calls bindLinearLayout, while updateViews later adds only the rows beyond those
 * already shown, working out that count from the child count and the separator flags. Separator
 * colour, height and on/off flags are read only when rows are added, so they must be set before
 * setAdapter or updateViews to affect those rows. Each row gets click and long-click wrappers that
 * pass its adapter position to the registered listeners.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.tool.Logs;

public class NoScrollListView extends LinearLayout {

	private BaseAdapter adapter;
	/**
	 * Zero means unset, and the grey default is drawn instead, so a colour whose int value is 0
	 * cannot be chosen.
	 */
	private int color;
	/**
	 * Separator height in pixels; any value below 1 is raised to 1 when a separator is added.
	 */
	private int heigth = 1;
	private boolean isEnable = true;
	/**
	 * When false, the last row has no separator after it.
	 */
	private boolean isFootEnable = true;
	private Context mContext;
	private OnItemClickListener listener;
	private OnItemLongClickListener longClickListener;

	public NoScrollListView(Context context) {
		super(context);
		mContext = context;
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Old children are removed first so that binding again does not stack a second copy of the
		// rows.
		removeAllViews();
		bindLinearLayout();
	}

	/**
	 * 设置线条颜色
	 * @param color
	 */
	public void setDividerColor(int color){
		this.color = color;
	}
	
	/**
	 * 设置线条高度
	 * @param height
	 */
	public void setDividerHeight(int height){
		heigth = height;
	}

	public void updateViews(){
		// Separators are children too, so the number of rows already shown is worked out from
		// the child count and the line settings before comparing with the item count.
		int shown = isEnable ? (isFootEnable ? getChildCount() / 2 : (getChildCount() + 1) / 2) : getChildCount();
		// For example, three rows with lines and the footer line on make six children, and 6/2 =
		// 3; with the footer line off they make five, and (5+1)/2 = 3.
		if(adapter != null && adapter.getCount() > shown){
			Logs.e("jwj test2", "more" +adapter.getCount() + " " + getChildCount());
			// Starts at the first row not yet shown.
			for(int i = shown; i < adapter.getCount(); i++){
				if(isEnable && !isFootEnable && i == shown && i > 0){
					// The previous last row has no separator, so one goes in before the new rows.
					TextView s = new TextView(mContext);
					if(color != 0)s.setBackgroundColor(color);
					else s.setBackgroundColor(Color.parseColor("#c6c4c4"));
					if(heigth < 1)heigth = 1;
					addView(s, -1, heigth);
				}
				// Both convertView and parent are null, so the adapter builds a fresh view for
				// every row.
				View v = adapter.getView(i, null, null);
				v.setOnClickListener(new ClickListener(i));
				v.setOnLongClickListener(new LongClickListener(i));
				addView(v);
				if(isEnable){
					if(!isFootEnable){
						if(i == adapter.getCount() - 1){
							// Returning ends the whole method, which here only skips the separator
							// after the last row.
							return;
						}
					}
					TextView t = new TextView(mContext);
					if(color != 0)t.setBackgroundColor(color);
					else t.setBackgroundColor(Color.parseColor("#c6c4c4"));
					if(heigth < 1)heigth = 1;
					addView(t, -1, heigth);
				}
			}
		}
	}
	
	/**
	 * 绑定view
	 */
	public void bindLinearLayout(){
		// With no adapter, nothing is added and the layout stays empty.
		if(adapter != null){
			int count = adapter.getCount();
			for(int i = 0; i < count; i++){
				View v = adapter.getView(i, null, null);
				v.setOnClickListener(new ClickListener(i));
				v.setOnLongClickListener(new LongClickListener(i));
				addView(v);
				Logs.e("jwj test2", "bind" + i +getChildCount());
				if(isEnable){
					if(!isFootEnable){
						if(i == count - 1){
							return;
						}
					}
					TextView t = new TextView(mContext);
					if(color != 0)t.setBackgroundColor(color);
					else t.setBackgroundColor(Color.parseColor("#c6c4c4"));
					if(heigth < 1)heigth = 1;
					addView(t, -1, heigth);
				}
			}
		}
	}

	public void onDestroy(){
		try {
			removeAllViews();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置分割线是否显示
	 * @param isEnable
	 */
	public void setLineEnable(boolean isEnable){
		this.isEnable = isEnable;
	}
	
	/**
	 * 设置尾部分割线是否显示
	 * @param isEnable
	 */
	public void setFooterLineEnable(boolean isEnable){
		isFootEnable = isEnable;
	}
	
	private class ClickListener implements View.OnClickListener{
		
		private int position;

		public ClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if(listener != null){
				// The position was fixed when the row was bound and does not follow later adapter
				// changes until the rows are bound again.
				listener.onItemClick(position);
			}
		}
	}
	
	private class LongClickListener implements View.OnLongClickListener{
		
		private int position;

		public LongClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			if(longClickListener != null){
				// The listener's result decides whether the long press is consumed.
				return longClickListener.onItemLongClick(position);
			}
			// Without a listener the long press is not consumed, so a normal click may still fire
			// afterwards.
			return false;
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener longClickListener){
		this.longClickListener = longClickListener;
	}
	
	public interface OnItemClickListener{
		public void onItemClick(int position);
	}
	
	public interface OnItemLongClickListener{
		public boolean onItemLongClick(int position);
	}
	
}
