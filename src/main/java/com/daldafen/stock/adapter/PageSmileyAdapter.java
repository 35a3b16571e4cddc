package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldafen.stock.wbtool.SmileyParser;
import com.dalvivex.stock.R;

/**
 * 说明：表情键盘一页的适配器，每页 4 行 7 列：前 3 行为 21 个表情，第 4 行最后一格为删除键，其余为空格
 */
public class PageSmileyAdapter extends BaseAdapter {
	/** 每页表情数（84 个表情分 4 页） */
	private static final int PAGE_SIZE = 21;
	/** 每页格数 */
	private static final int CELL_COUNT = 28;

	private Context mContext;
	private int page;// 第几页
	private int size;// 表情大小

	public PageSmileyAdapter(Context context, int page) {
		this.mContext = context;
		this.page = page;
		size = context.getResources().getDimensionPixelSize(R.dimen.smiley_column_width);
	}

	@Override
	public int getCount() {
		return CELL_COUNT;
	}

	/**
	 * 本页第 position 格的表情在全部表情（default_smiley_texts）中的下标
	 */
	public int getPosition(int position) {
		return page * PAGE_SIZE + position;
	}

	/**
	 * 表情图片的资源 id；最后一格为删除键，空格为 0
	 */
	@Override
	public Object getItem(int position) {
		if (position == CELL_COUNT - 1) {
			return R.drawable.page_smiley_delete;
		}
		int index = getPosition(position);
		if (position < PAGE_SIZE && index < SmileyParser.DEFAULT_SMILEY_RES_IDS.length) {
			return SmileyParser.DEFAULT_SMILEY_RES_IDS[index];
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		int icon = (Integer) getItem(position);
		if (icon > 0) {
			imageView.setImageResource(icon);
		} else {
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
