/*
 * Searches stocks as the user types on an in-app keyboard and returns the chosen stock's code and
 * space-free name as the activity result. Each text change re-runs the paged lookup from page 0
 * and rebuilds the list adapter. With the FromOptional extra, picking a stock that is not yet in
 * the watch list adds it and closes the screen; picking one already there only shows a message.
 * The system soft keyboard is suppressed so that KeyboardUtil can supply input, and the Back key
 * first closes that keyboard before it leaves the screen.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.adapter.SelectStockAdapter;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.tool.KeyboardUtil;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PageWeiboDollar extends ActivityQNX implements TextWatcher {
	
	private TextView headText;
	private EditText stock;
	private LinearLayout resultLayout;
	private TextView result;
	private ListView stockListView;
	private StockInfoDao dao;
	private int page;
	/**
	 * Page size for each lookup; page itself is reset to 0 on every keystroke.
	 */
	private int count = 30;
	private String stockCode;
	private List<StockInfoBean> stockInfos;
	private SelectStockAdapter adapter;
	private KeyboardUtil keyboard;
	private InputMethodManager inputManager;
	private boolean fromOptional = false;
	private UserStockDao usDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_weibo_dollar);
		dao = new StockInfoImpl(mContext);
		usDao = new UserStockImpl(mContext);
		fromOptional = getIntent().getBooleanExtra("FromOptional", false);
		initView();
	}

	public void initView(){
		headText = (TextView)findViewById(R.id.weibo_dollar_headtext);
		if(fromOptional || getIntent().getBooleanExtra("FromGuideStock", false))
			headText.setText("加自选");
		stock = (EditText)findViewById(R.id.weibo_dollar_searchedit);
		stock.addTextChangedListener(this);
		stock.requestFocus();
		// Calls setShowSoftInputOnFocus(false) through reflection. If that fails, input type 0 is
		// used instead to stop the system keyboard from appearing.
		try {
			Class<EditText> cls = EditText.class;
			Method setSoftInputShownOnFocus;
			setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);  
			setSoftInputShownOnFocus.setAccessible(true);
			setSoftInputShownOnFocus.invoke(stock, false);
		} catch (Exception e) {
			Logs.w("PageWeiboDollar", "setShowSoftInputOnFocus error: " + e);
			stock.setInputType(0);
		}
		keyboard = new KeyboardUtil(this, mContext, handler, stock);
		// Forwards the touch to the field so the cursor still moves, then shows the in-app
		// keyboard unless the system one is up. Returning true consumes the event.
		stock.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.onTouchEvent(event);
				if(!keyboard.isSystemKeyboardShow())
					keyboard.showKeyboard();
				return true;
			}
		});
		resultLayout = (LinearLayout)findViewById(R.id.result_layout);
		result = (TextView)findViewById(R.id.result);
		stockListView = (ListView)findViewById(R.id.weibo_dollar_listview);
		stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				StockInfoBean info = stockInfos.get(arg2);
				itemClick(info);
			}
		});
		// Hides both keyboards when the list is touched. Returning false in every case lets the
		// list still scroll and handle clicks.
		stockListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					keyboard.hideKeyboard();
					inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		        } catch (Exception e) {
		        	Logs.w("PageWeiboDollar hideKeyboard error", e);
		        	return false;
		        }
				return false;
			}
		});
	}
	
	/**
	 * Receives messages through KeyboardUtil, which is given this handler. When there is query
	 * text and at least one result, it picks the first visible row.
	 */
	private Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg){
    	  String code = stock.getText().toString();
    	  if(code != null && !code.equals("") && !UtilTool.isExtNull(stockInfos)){
	        StockInfoBean info = stockInfos.get(stockListView.getFirstVisiblePosition());
	        itemClick(info);
    	  }
      }
	};
	
	public void itemClick(StockInfoBean info){
		if(fromOptional){
			// Only a stock that is not already in the watch list is added and returned, and only
			// then does the screen close.
			boolean isOption = OpeStock.isOptional(info.getStockCode());
			if(!isOption){
				OptionalBean bean = new OptionalBean();
				bean.setStockCode(info.getStockCode());
				bean.setGid(String.valueOf(getIntent().getIntExtra("Group", 0)));
				usDao.addOptional(bean.getStockCode());
				//finish
				Intent i = new Intent(this, this.getClass());
				i.putExtra("stock_code", info.getStockCode());
				String name = UtilTool.replaceAll(info.getStockName(), " ", ""); //去掉所有空格
				i.putExtra("stock_name", name);
				setResult(RESULT_OK, i);
				finish();
			}
			// isOption was read before the add, so a new stock shows the success message while an
			// existing one shows the already-added message and the screen stays open.
			if(isOption)
				Toast.makeText(mContext, "该股票已添加为自选股", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
		}else{
			//finish
			Intent i = new Intent(this, this.getClass());
			i.putExtra("stock_code", info.getStockCode());
			String name = UtilTool.replaceAll(info.getStockName(), " ", "");
			i.putExtra("stock_name", name);
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	@Override
	public String GetInterfaceInfo(){
		return null;
	}
	
	@Override
	protected Object doInBackground(){
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result){
		
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// A new query always starts again from the first page.
		page = 0;
		stockCode = arg0.toString();
		initStockList(stockCode);
	}

	private void initStockList(String stockCode){
		// Empty text hides the result header and shows an empty list.
		if(UtilTool.isNull(stockCode)){
			stockInfos = new ArrayList<StockInfoBean>();
			resultLayout.setVisibility(View.GONE);
		}else{
			List<StockInfoBean> returnInfos = dao.getStockInfoListByLike(stockCode, page, count);
			resultLayout.setVisibility(View.VISIBLE);
			// On no match the list is cleared and the message changes.
			if(UtilTool.isExtNull(returnInfos)){
				result.setText(getString(R.string.result_no_match_1) + stockCode + getString(R.string.result_no_match_2));
				stockInfos = new ArrayList<StockInfoBean>();
			}else{
				stockInfos = returnInfos;
				result.setText("你可能想选择的");
			}
		}
		// A new adapter is set on every call, even when there are no matches, so stale rows never
		// remain on screen.
		adapter = new SelectStockAdapter(mContext, stockInfos);
		stockListView.setAdapter(adapter);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only closes the in-app keyboard when hideKeyboard reports it was shown;
            // otherwise the activity handles Back normally.
            if(keyboard.hideKeyboard())
            	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
