/*
 * Vertical scroll view that also watches for horizontal swipes and closes its activity on a
 * rightward one. onInterceptTouchEvent classifies each gesture from its down point. After
 * showData, a touch listener checks on finger lift whether the content is at the bottom or top and
 * tells the border listener, and each scroll offset change goes to the scroll listener.
 */
package com.daldafen.stock.ui.stockdata;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.daldafen.stock.tool.Logs;
import com.dalvivex.stock.R;

public class StockScrollView extends ScrollView implements View.OnTouchListener {

	/**
	 * True from the move judged horizontal until the following up or down event.
	 */
	private boolean isHorizontalScroll = false;
	private static final int MIN_X_DISTANCE = 40;
	private float x1 = 0; // 按下时的X坐标
	private float x2 = 0; // 移动时的X坐标
	private float y1 = 0;
	private float y2 = 0;
	private Activity activity;
	private View contentView;
	private Context mContext;
	private OnScrollListener listener;
	private OnBorderListener onBorderListener;

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
	
	public interface OnBorderListener{
		public void onBottom();
		public void onTop();
	}

	public StockScrollView(Context context) {
		super(context);
		mContext = context;
	}

	public StockScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public StockScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setListener(OnScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * The context must be an Activity, as the cast throws otherwise; the stock code is not used.
	 */
	public void init(Context context, String stockCode) {
		activity = (Activity) context;
	}

	public void showData() {
		this.setOnTouchListener(this);
	}

	/**
	 * Does nothing until init has supplied the activity.
	 */
	private void toLeft() {
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = super.onInterceptTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			Logs.e("JWJTEST", "ACTION_CANCEL");
			break;
		case MotionEvent.ACTION_DOWN:
			Logs.i("JWJTEST", "ACTION_DOWN");
			isHorizontalScroll = false;
			x1 = ev.getX();
			y1 = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalScroll) {
				flag = false;
				break;
			}
			x2 = ev.getX();
			y2 = ev.getY();
			// Example: down at (100, 200) and move to (160, 220) give disX 60 and disY 20; 60 is
			// more than twice 20 and more than 40, so the gesture is horizontal, and because x
			// grew the activity is closed.
			float disX = Math.abs(x2 - x1);
			float disY = Math.abs(y2 - y1);
			if (disX > (2 * disY) && (disX > MIN_X_DISTANCE)) {
				if (x2 > x1) {
					this.toLeft();
				}
				isHorizontalScroll = true;
				// Once horizontal, this and later moves return false, so the scroll view does not
				// take the gesture.
				flag = false;
				break;
			}
			// falls through to ACTION_UP handling
		case MotionEvent.ACTION_UP:
			Logs.e("JWJTEST", "ACTION_UP");
			// A move reaching here was not horizontal, so only a real up event with the flag set
			// resets it and returns true.
			if (isHorizontalScroll) {
				isHorizontalScroll = false;
				flag = true;
			}
			break;
		default:
			break;
		}
		return flag;
	}
	
	public void setOnBorderListener(OnBorderListener onBorderListener){
		this.onBorderListener = onBorderListener;
		// The first child is cached once; if none is attached yet it stays null and only the top
		// check can fire.
		if (onBorderListener!=null && contentView==null) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			doOnBorderListener() ;
        }
        // Passing the event on to the ScrollView's own handling keeps normal scrolling working
        // under the listener.
        return super.onTouchEvent(event);
	}
	
	
	
    private void doOnBorderListener(){  
        // 底部判断  
        if(contentView!=null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()){  
            if(onBorderListener != null){  
                onBorderListener.onBottom();  
            }  
        }else if(getScrollY() == 0){ // 顶部判断  
            if(onBorderListener != null){  
                onBorderListener.onTop();  
            }  
        }  
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScroll(t);
		}
	}
}
