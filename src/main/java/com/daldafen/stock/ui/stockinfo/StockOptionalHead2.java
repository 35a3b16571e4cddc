/*
 * Renders the watchlist's column header with two sortable columns, price and change percent, and
 * turns taps on them into sort requests for the StockSortListener. Each column cycles through
 * descending, ascending and unsorted, and tapping the other column restarts the cycle there.
 * setTxtView attaches the same handling to a second copy of the header, and every arrow and
 * percent-label change is mirrored to both copies.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.listener.StockSortListener;
import com.dalvivex.stock.R;

public class StockOptionalHead2 extends LinearLayout {
	private TextView txtViewPct, txtPct;
	private StockSortListener listener;
	/**
	 * resIds and imgIds are parallel: entry i of imgIds is the arrow beside the column whose id is
	 * resIds[i].
	 */
	private int[] resIds = new int[] { R.id.head_price, R.id.head_pct };
	private int[] imgIds = new int[] { R.id.img_price, R.id.img_pct };
	/**
	 * imgs holds the arrows in this view and imgs_1 those in the copy passed to setTxtView. Both
	 * arrays are indexed like resIds.
	 */
	private ImageView[] imgs = new ImageView[imgIds.length], imgs_1 = new ImageView[imgIds.length];
	/**
	 * order is the current direction for orderId: "" for unsorted, "DESC" or "ASC". orderId is the
	 * id of the last tapped column, and lastId the one before it.
	 */
	private String order = "";
	private int orderId = -1, lastId = -1;
	private Context mContext;

	public StockOptionalHead2(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.head_optional, this);
	}

	public StockOptionalHead2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.head_optional, this);
	}

	public StockOptionalHead2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.head_optional, this);
	}

	protected void init(StockSortListener listener) {
		this.listener = listener;
		initHeadView();
	}

	private void initHeadView() {
		txtPct = (TextView) findViewById(R.id.head_pct);
		TextView tv;
		for (int i = 0; i < resIds.length; i++) {
			tv = (TextView) findViewById(resIds[i]);
			tv.setOnClickListener(new onClickListener());
			imgs[i] = (ImageView) findViewById(imgIds[i]);
		}
	}

	/**
	 * The copy's columns use the same ids and share order and orderId with this view, so a tap in
	 * either copy advances the same cycle.
	 */
	public void setTxtView(View llHead) {
		if (llHead != null) {
			llHead.setOnClickListener(null);
			txtViewPct = (TextView) llHead.findViewById(R.id.head_pct);
			TextView tv;
			for (int i = 0; i < resIds.length; i++) {
				tv = (TextView) llHead.findViewById(resIds[i]);
				tv.setOnClickListener(new onClickListener());
				imgs_1[i] = (ImageView) llHead.findViewById(imgIds[i]);
			}
		}
	}

	public void clearData() {
		if (imgIds != null && imgs.length > 0) {
			for (int i = 0; i < imgs.length; i++) {
				imgs[i].setVisibility(View.INVISIBLE);
				imgs_1[i].setVisibility(View.INVISIBLE);
			}
		}
		if (txtPct != null) {
			txtPct.setText("涨跌幅");
		}
		if (txtViewPct != null) {
			txtViewPct.setText("涨跌幅");
		}
	}

	public void setPctText(String str) {
		if (txtPct != null) {
			txtPct.setText(str);
		}
		if (txtViewPct != null) {
			txtViewPct.setText(str);
		}
	}

	private class onClickListener implements View.OnClickListener {
		public void onClick(View v) {
			try {
				int orderInt = -1;
				lastId = orderId;
				orderId = v.getId();
				// Switching to a different column resets order, so the new column always starts at
				// DESC.
				if (lastId != orderId) {
					order = "";
				}
				// index stays 0 if the tapped id matches neither column.
				int index = 0;
				for (int i = 0; i < resIds.length; i++) {
					if (orderId == resIds[i]) {
						index = i;
					}
					// Every arrow in both copies is hidden first, so that only the tapped column
					// can show one afterwards.
					if (i < imgs.length) {
						imgs[i].setVisibility(View.INVISIBLE);
						imgs_1[i].setVisibility(View.INVISIBLE);
					}
				}
				ImageView img = null, img_1 = null;
				if (index < imgs.length) {
					img = imgs[index];
					img_1 = imgs_1[index];
				}
				// Example: tapping price three times gives orderInt 0 with "DESC", then 1 with
				// "ASC", then 2 with "" and no arrow. Tapping pct after the first price tap gives
				// 0 and "DESC" for pct.
				if ("".equals(order)) {
					order = "DESC";
					orderInt = 0;
					if (img != null) {
						img.setVisibility(View.VISIBLE);
						img.setImageResource(R.drawable.pct_down);
					}
					if (img_1 != null) {
						img_1.setVisibility(View.VISIBLE);
						img_1.setImageResource(R.drawable.pct_down);
					}
				} else if ("DESC".equals(order)) {
					order = "ASC";
					orderInt = 1;
					if (img != null) {
						img.setVisibility(View.VISIBLE);
						img.setImageResource(R.drawable.pct_up);
					}
					if (img_1 != null) {
						img_1.setVisibility(View.VISIBLE);
						img_1.setImageResource(R.drawable.pct_up);
					}
				} else if ("ASC".equals(order)) {
					order = "";
					orderInt = 2;
					if (img != null) {
						img.setVisibility(View.INVISIBLE);
					}
					if (img_1 != null) {
						img_1.setVisibility(View.INVISIBLE);
					}
				}
				if (listener != null) {
					// The listener receives the numeric step, the tapped column id and the
					// direction string, which is empty after the third tap.
					listener.sort(orderInt, orderId, order);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
