/*
 * Shows a chat room's announcement as scrolling text for one stock, loaded first from a local copy
 * and then from the network. setInfo and setType must come before showData, because initView reads
 * type once to decide whether clicks and the close button are wired. showData measures the screen
 * width, wires the views and starts a worker-thread read; mHandler shows that text and then always
 * starts the network fetch. The title field remembers the text last set scrolling, so the same
 * text from the network does not restart the scroll. Closing hides the banner plus the optional
 * cursor and line, and setViewVisible shows them again.
 */
package com.daldafen.stock.ui.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.dao.ChatRoomDao;
import com.daldafen.stock.dao.impl.ChatRoomImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.ScrollTextView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室顶部
 */
public class ChatRoomHead extends LinearLayout {

	private Context mContext;
	private ChatRoomDao dao;
	private int width; // 屏幕宽度

	private String stockCode;
	private ScrollTextView txtTitle; // 公告
	/**
	 * Read only in initView, so changing it after showData does not change the listeners. Any
	 * value other than 0 or 1 leaves the close button visible with no listener and the banner not
	 * clickable.
	 */
	private int type = 0; // 0可点击可关闭 1隐藏关闭按钮
	private ImageView imgCursor;
	private TextView txtBgLine;

	/**
	 * Starts as an empty string so that the equals check in initData never runs on null.
	 */
	private String title="";
	
	/**
	 * Receives the local text. It starts the network load even when that text is empty, so the
	 * network load always follows the local one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = UtilTool.toString(msg.obj);
			if (!UtilTool.isStrNull(str)) {
				txtTitle.setText(str);
				// The scroll view is given the measured screen width before scrolling starts.
				txtTitle.init(width);
				txtTitle.startScroll();
				title=str;
			}
			initData();
		}
	};

	public ChatRoomHead(Context context) {
		super(context);
		mContext = context;
	}

	public ChatRoomHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ChatRoomHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setInfo(String stockCode,OnClick onClick) {
		this.stockCode = stockCode;
		this.onClick=onClick;
	}
	
	public void setType(int type){
		this.type=type;
	}

	public void setType(int type,ImageView imgCursor,TextView txtBgLine){
		this.type=type;
		this.imgCursor=imgCursor;
		this.txtBgLine=txtBgLine;
	}
	
	public void showData() {
		display(mContext);
		initView();
		initLocal();
	}

	// 获取屏幕宽度
	private void display(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The width in pixels is stored for txtTitle.init in both loaders.
		width = display.getWidth();
	}

	// 刷新
	public void refreshData() {
		initData();
	}

	// 初始化视图
	private void initView() {
		dao = new ChatRoomImpl(mContext);

		txtTitle = (ScrollTextView) findViewById(R.id.txt_title);
		ImageView imgClose = (ImageView) findViewById(R.id.img_close);
		if (type == 0) {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(onClick!=null){
						onClick.onClick();
					}
					onEvent();
				}
			});
			imgClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getViewLineGone();
				}
			});
		}else if(type==1){
			imgClose.setVisibility(View.GONE);
		}
	}

	// 加载本地数据
	private void initLocal() {
		if (dao != null) {
			new Thread() {

				@Override
				public void run() {
					// Runs on the worker thread. This local title hides the field of the same
					// name, which only mHandler updates.
					String title = dao.getLocalSmarquee(stockCode);
					Message msg = new Message();
					msg.obj = title;
					mHandler.sendMessage(msg);
				}

			}.start();
		}
	}

	// 加载数据
	private void initData() {
		if (dao != null) {
			dao.getSmarquee(stockCode, new ResultListener<Map<String, String>>() {

				@Override
				public void onSucc(Map<String, String> map) {
					if (map != null) {
						// The reply map is keyed by stock code. The text is always set and
						// re-initialised, but scrolling restarts only for non-empty text that
						// differs from title. Example: local text "A" followed by network text "A"
						// sets it again without restarting the scroll.
						String msg = UtilTool.toStrString(map.get(stockCode));
						txtTitle.setText(msg);
						txtTitle.init(width);
						if(!UtilTool.isStrNull(msg)&&!title.equals(msg)){
							txtTitle.startScroll();
							title=msg;
						}
					}
				}

				@Override
				public void onRequestEnd() {
				}

			});
		}
	}

	/**
	 * 隐藏顶部
	 */
	private void getViewLineGone() {
		// Hides the whole banner together with the optional cursor and line passed to setType.
		setVisibility(View.GONE);
		if (imgCursor != null) {
			imgCursor.setVisibility(View.INVISIBLE);
		}
		if (txtBgLine != null) {
			txtBgLine.setVisibility(View.GONE);
		}
	}
	
	public void setViewVisible(){
		setVisibility(View.VISIBLE);
		if (imgCursor != null) {
			imgCursor.setVisibility(View.VISIBLE);
		}
		if (txtBgLine != null) {
			txtBgLine.setVisibility(View.VISIBLE);
		}
	}

	// 记录点击事件
	private void onEvent() {
		// The event carries the stock code under the key "StockCode".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("StockCode", stockCode);
		QnStatAgent.onEvent(mContext, "room_smarquee_click", map);
	}

	/**
	 * Set through setInfo. While it is null, a tap on the banner only records the event.
	 */
	private OnClick onClick;
	public interface OnClick{
		public void onClick();
	}
}
