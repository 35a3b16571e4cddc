package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.tool.Logs;

/**
 * Vertical list that builds every adapter row at once as a direct child, each row followed by a
 * divider view while lines are on, so row i sits at child index i * 2 (i without lines).
 */
public class MoreDataView extends LinearLayout {
	private BaseAdapter adapter; 
	private int heigth = 1,color;
	private boolean isEnable = true;
	private boolean isFootEnable = true;
	private Context mContext;
	public MoreDataView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	public MoreDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		this.removeAllViews();
		bindLinearLayout();
	}
	public void notifyDataSetChanged() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		bindLinearLayout();
	}
	public void notifyDataSetChanged(int position) {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		uptView(position);
	}
	
	public void delItem(int position) {
		delView(position);
	}	
	
	protected void setDividerColor(int color) {
		this.color = color;
	}
	protected void setDividerHeight(int height) {
		this.heigth = height;
	}
	
	// each item is followed by a divider view while lines are on, so item i sits at child index i * 2
	private void bindLinearLayout() {
		if(adapter != null) {
			// The child count, halved while every row has its divider, gives the number of rows
			// already bound, so repeated calls only append new rows.
			int index = getChildCount() / childrenPerRow();
			int count = adapter.getCount();
			// The last row's divider, hidden while the footer line is off, shows once rows follow it.
			if(isEnable && index > 0 && index < count) {
				getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
			}
			for(int i = index; i < count; i++) {
				View v = adapter.getView(i, null, null);
				v.setOnClickListener(new ClickListener(i));
				v.setOnLongClickListener(new LongClickListener(i));
				addView(v);
				Logs.e("jwj test2","bind"+i+getChildCount() );
				if(isEnable) {
					TextView t = new TextView(mContext);
					// With the footer line off, the last row's divider is there but hidden, which
					// keeps row i at child index i * 2.
					if(isFootEnable == false && i == count-1) {
						t.setVisibility(View.GONE);
					}
					// A color of 0 means none was set and falls back to the default gray.
					if(color != 0) {
						t.setBackgroundColor(color);
					}else {
						t.setBackgroundColor(Color.parseColor("#c6c4c4"));
					}
					// Heights below 1 are raised to 1 so the divider never collapses.
					if(heigth < 1) {
						heigth = 1;
					}
					addView(t,LayoutParams.FILL_PARENT,heigth);
				}
			}
		}
	}

	private void uptView(int position) {
		if(adapter != null 
				&& position >= 0 && position < adapter.getCount()
				&& position * childrenPerRow() < getChildCount()) {
			int index = position * childrenPerRow();
			// Only the row view is swapped; its divider at index + 1 stays in place.
			removeViewAt(index);
			View v = adapter.getView(position, null, null);
			v.setOnClickListener(new ClickListener(position));
			v.setOnLongClickListener(new LongClickListener(position));
			addView(v, index);
		}
	}
	private void delView(int position) {
		int step = childrenPerRow();
		if(adapter != null 
				&& position >= 0 && position < adapter.getCount()
				&& position * step < getChildCount()) {
			int index = position * step;
			// While lines are on, removing the same index twice drops the row and then the divider
			// that shifted into its place.
			removeViewAt(index);
			if(isEnable) {
				removeViewAt(index);
			}
			// The rows below move up one place, so their listeners take their new positions.
			for(int p = position; p * step < getChildCount(); p++) {
				getChildAt(p * step).setOnClickListener(new ClickListener(p));
				getChildAt(p * step).setOnLongClickListener(new LongClickListener(p));
			}
		}
	}	

	/** The row and, while lines are on, its divider. */
	private int childrenPerRow() {
		return isEnable ? 2 : 1;
	}

	public void onDestroy() {
		try{
			removeAllViews();
			System.gc();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setLineEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public void setFooterLineEnable(boolean isEnable) {
		this.isFootEnable = isEnable;
	}	
	
	private class ClickListener implements OnClickListener {
		private int position;
		public ClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null) {
				listener.onItemClick(position);
			}
		}
	}	
	
	private class LongClickListener implements OnLongClickListener {
		private int position;
		public LongClickListener(int position) {
			this.position = position;
		}
		@Override
		public boolean onLongClick(View v) {
			if(longClickListener != null) {
				return longClickListener.onItemLongClick(position);
			}
			// Without a listener, returning false lets the normal click handling run after a long
			// press.
			return false;
		}
	}	

	private MoreListView.OnItemClickListener listener;
	private MoreListView.OnItemLongClickListener longClickListener;
	public void setOnItemClickListener(MoreListView.OnItemClickListener listener) {
		this.listener = listener;
	}
	public void setOnItemLongClickListener(
			MoreListView.OnItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	
}
