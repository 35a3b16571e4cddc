/*
 * A stock table whose movable header columns scroll sideways in step with the registered row
 * views, while a fixed header part stays put. initView stacks a header row (head_stock, then the
 * movable head), a 1dp grey line mTitleWidth wide and a ListView. A horizontal drag past 30 px is
 * taken from the children. Past 40 px, move scrolls the movable head and every view given to
 * addMovabaleView to the same x, and ACTION_UP commits that offset. Call setTitleWidth and
 * setMovableHead before initView, and setAdapter and setOnItemClickedListener after it.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;

public class ScrollListView extends RelativeLayout {

	private LinearLayout mLayoutHeader;

	private LinearLayout mLayoutListMovable;

	private LinearLayout mLayoutTitleMovable;

	/**
	 * Full pixel width of the movable columns, which caps how far they scroll; 1920 until a setter
	 * changes it.
	 */
	private int mTitleWidth = 1920;

	private float mStartX = 0;

	/**
	 * Current drag distance, positive when the finger moves left; cleared on ACTION_UP.
	 */
	private int mOffsetX = 0;

	private ListView listViewMovable;

	private BaseAdapter adapter;

	private ArrayList<View> mArrayList;

	/**
	 * Committed scroll position from earlier drags, kept between 0 and mTitleWidth minus the
	 * movable head's width.
	 */
	private int fixX = 0;

	private Context mContext;

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ScrollListView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	public void initView() {
		mLayoutListMovable = new LinearLayout(mContext);
		mLayoutListMovable.setOrientation(LinearLayout.VERTICAL);
		LayoutParams scrollListLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(buidScrollListView(), scrollListLp);
	}

	public void setTitleWidth(int width, int count) {
		// The width is in dp per column: 80 dp with 6 columns at density 2 gives 160 * 6 = 960 px.
		mTitleWidth = dip2px(mContext, width) * count;
	}

	public void setTitleWidthPx(int widthPx, int count) {
		mTitleWidth = widthPx * count;
	}

	public void setMovableHead(int resId) {
		// A value of 0 keeps the current head; buildMovableHead falls back to head_optional when
		// no head was set.
		if (resId != 0) {
			mLayoutTitleMovable = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(resId, null);
		}
	}

	public View getMovableHead() {
		return mLayoutTitleMovable;
	}

	private View buildMovableHead() {
		if (mLayoutTitleMovable == null) {
			mLayoutTitleMovable = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.head_optional, null);
		}
		return mLayoutTitleMovable;
	}

	private View buildFixHead() {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.head_stock, null);

		return rl;
	}

	private View buildHeadLayout() {
		LinearLayout relativeLayout = new LinearLayout(mContext);
		relativeLayout.addView(buildFixHead());
		relativeLayout.addView(buildMovableHead());
		mLayoutHeader = relativeLayout;

		return relativeLayout;
	}

	private View buildMoveableListView() {
		LinearLayout relativeLayout = new LinearLayout(mContext);
		listViewMovable = new ListView(mContext);
		listViewMovable.setCacheColorHint(0);
		listViewMovable.setDivider(getResources().getDrawable(
				R.drawable.list_divider_line));
		listViewMovable.setDividerHeight(dip2px(mContext, 2));
		listViewMovable.setFocusable(false);
		listViewMovable.setVerticalScrollBarEnabled(false);

		relativeLayout.addView(listViewMovable);
		return relativeLayout;
	}

	private View buidScrollListView() {

		LinearLayout relativeLayout = new LinearLayout(mContext);
		relativeLayout.setOrientation(LinearLayout.VERTICAL);

		relativeLayout.addView(buildHeadLayout());
		TextView tx = new TextView(mContext);
		tx.setBackgroundColor(Color.parseColor("#cdcdcd"));
		// The line takes mTitleWidth as it is when initView runs; later width changes do not
		// resize it.
		relativeLayout.addView(tx, mTitleWidth, dip2px(mContext, 1));
		relativeLayout.addView(buildMoveableListView());
		return relativeLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = ev.getX();
			result = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance from the ACTION_DOWN point counts, in either direction;
			// purely vertical moves are not intercepted.
			int offsetX = (int) Math.abs(ev.getX() - mStartX);
			if (offsetX > 30) {
				result = true;
			}
			break;
		default:
			result = super.onInterceptTouchEvent(ev);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on ACTION_DOWN keeps the later move and up events coming to this
			// view.
			return true;
		case MotionEvent.ACTION_MOVE:
			int offsetX = (int) Math.abs(ev.getX() - mStartX);
			if (offsetX > 40) {
				mOffsetX = (int) (mStartX - ev.getX());
				move();
			}
			break;
		case MotionEvent.ACTION_UP:
			actionUP();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Example: mTitleWidth 1200, head width 720, fixX 300 and a 200 px leftward drag give 500,
	 * which is clamped to 480.
	 */
	private void move() {
		int flag = fixX + mOffsetX;
		if (flag < 0) {
			flag = 0;
		} else if (flag > mTitleWidth - mLayoutTitleMovable.getWidth()) {
			flag = mTitleWidth - mLayoutTitleMovable.getWidth();
		}
		// Neither the head nor any row scrolls unless UtilTool.isExtNull returns false for the
		// list.
		if (!UtilTool.isExtNull(mArrayList)) {
			mLayoutTitleMovable.scrollTo(flag, 0);
			for (int i = 0; i < mArrayList.size(); i++) {
				mArrayList.get(i).scrollTo(flag, 0);
			}
		}

	}

	public void formatMove() {
		move();
	}

	private void actionUP() {
		// Commits the drag offset on release with the same clamp as move(); mOffsetX is then
		// cleared, so formatMove reapplies only fixX.
		fixX = fixX + mOffsetX;
		mOffsetX = 0;
		if (fixX < 0) {
			fixX = 0;
		} else if (fixX > mTitleWidth - mLayoutTitleMovable.getWidth()) {
			fixX = mTitleWidth - mLayoutTitleMovable.getWidth();
		}

	}

	public View getHeaderLayout() {
		return mLayoutHeader;
	}

	public void setSelection(int position) {
		if (listViewMovable != null) {
			listViewMovable.setSelection(position);
		}
	}

	/**
	 * listViewMovable is created by initView, so this needs initView to have run first.
	 */
	public void setAdapter(BaseAdapter movableAdapter) {
		this.adapter = movableAdapter;
		listViewMovable.setAdapter(adapter);
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void addMovabaleView(View view) {
		if (mArrayList == null) {
			mArrayList = new ArrayList<View>();
		}
		mArrayList.add(view);
	}

	public void setOnItemClickedListener(AdapterView.OnItemClickListener onItemClickListener) {
		listViewMovable.setOnItemClickListener(onItemClickListener);
	}

	public void setOnHeaderClickedListener(
			OnHeaderClickedListener onHeaderClickedListener) {
	}

	public interface OnHeaderClickedListener {
		public void onClick(int section, int index);
	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 2 dp at density 1.5 gives (int) 3.5 = 3.
		return (int) (dipValue * scale + 0.5f);
	}

}
