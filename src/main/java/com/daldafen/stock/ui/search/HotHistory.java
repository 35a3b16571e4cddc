/*
 * Lists saved search-history strings for one type ("stock", "user" or "message"), loaded from
 * SearchDao through the base class's startTask, doInBackground and onPostExecute hooks. When rows
 * exist, a clear footer is attached that deletes that type's history and empties the list. Tapping
 * a stock row splits it as "code,name" and opens StockInfoActivity; tapping a user or message row
 * posts the text to the handler set by the owner. Touching the list hides the soft keyboard.
 */
package com.daldafen.stock.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.adapter.HotHistorydapter;
import com.daldafen.stock.dao.SearchDao;
import com.daldafen.stock.dao.impl.SearchImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.view.PageRelativeLayout;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class HotHistory extends PageRelativeLayout implements AdapterView.OnItemClickListener {
    /**
     * Set by the owner before loading; a null or blank value becomes "stock" when history is read.
     */
    private String type;
    private SearchDao dao;
    private Handler mHandler;
    private View view;
    /**
     * Current history rows, shared by the adapter, the clear action and click handling.
     */
    private List<String> infos;
    private HotHistorydapter adapter;

    private QnListView history;
    private TextView noData;

    public HotHistory(Context context) {
        super(context);
    }

    public HotHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setType(String type) {
        this.type = type;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void initView() {
        dao = new SearchImpl(mContext);
        history = (QnListView) findViewById(R.id.hot_history_view);
        history.setOnTouchListener(new TouchListener());
        history.setOnItemClickListener(this);
        noData = (TextView) findViewById(R.id.no_data);
        // The clear footer is inflated once and then removed and added again as the list changes.
        view = LayoutInflater.from(mContext).inflate(R.layout.hot_history_clear, null);
    }

    @Override
    protected void initData() {
        showHistory();
    }

    protected void showHistory() {
        startTask();
    }

    @Override
    protected Object doInBackground() {
        // Defaulting here also fixes the type the adapter and click handling see afterwards.
        if (UtilTool.isNull(type)) {
            type = "stock";
        }
        return dao.getHistoryByType(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        // An empty result shows the no-data label and takes the footer away; otherwise the footer
        // is attached before the adapter is set.
        infos = (List<String>) result;
        if (UtilTool.isExtNull(infos)) {
            infos = new ArrayList<String>();
            noData.setVisibility(View.VISIBLE);
            adapter = new HotHistorydapter(mContext, infos, type);
            history.setAdapter(adapter);
            // Removes a footer a previous non-empty load may have added.
            history.removeFooterView(view);
        } else {
            noData.setVisibility(View.GONE);

            // 清除历史
            initClear();

            adapter = new HotHistorydapter(mContext, infos, type);
            history.setAdapter(adapter);
        }
    }

    private void initClear() {
        if (view != null) {
            // Removing before adding keeps repeated loads from stacking several clear footers.
            history.removeFooterView(view);
            history.addFooterView(view);

            LinearLayout clear = (LinearLayout) view.findViewById(R.id.lay_clear);
            clear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes the stored history first, then empties the in-memory rows and
                    // rebuilds the adapter so the list shows nothing.
                    dao.delHistoryByType(type);
                    if (!UtilTool.isExtNull(infos)) {
                        infos.clear();
                    }
                    adapter = new HotHistorydapter(mContext, infos, type);
                    history.setAdapter(adapter);
                    noData.setVisibility(View.VISIBLE);
                    history.removeFooterView(view);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at position infos.size(), so this bound makes taps on it do nothing.
        if (!UtilTool.isExtNull(infos) && position < infos.size()) {
            String content = UtilTool.toString(infos.get(position));
            if ("stock".equals(type)) {
                Intent i = new Intent();
                String code = "";
                String name = "";
                // "ABC,Alpha" gives code "ABC" and name "Alpha"; a row with no comma keeps the
                // name empty.
                String[] str = content.split(",");
                if (str != null && str.length > 0) {
                    code = str[0];
                    if (str.length > 1) {
                        name = str[1];
                    }
                }
                i.setClass(mContext, StockInfoActivity.class);
                i.putExtra("stockCode", code);
                i.putExtra("stockName", name);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            } else if ("message".equals(type) || "user".equals(type)) {
                // The raw row text is sent as the message object; nothing is sent when no handler
                // was set.
                Message msg = new Message();
                msg.obj = content;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideInput();
            // Returning false lets the list still scroll and receive clicks.
            return false;
        }
    }

    private void hideInput() {
        // Any exception while hiding the keyboard is printed and does not stop the touch.
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
