/*
 * Pairs a HotSearch list of popular items and a HotHistory list of past searches under one title,
 * all driven by one type string. initView defaults the type to "stock" and sets the title;
 * initData finds both children once and hands them the type, plus the handler for history.
 * showData later switches the type, updating the title and both children. onRestartRefresh is
 * passed on only for stocks.
 */
package com.daldafen.stock.ui.search;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.PageScrollView;
import com.dalvivex.stock.R;

public class HotManager extends PageScrollView {
    /**
     * Kept here because it is handed to the history child when it first loads.
     */
    private Context mContext;

    private String type;
    private Handler mHandler;

    private TextView txtTitle;

    private HotSearch hotSearch;
    private HotHistory history;

    public HotManager(Context context) {
        super(context);
        mContext = context;
    }

    public HotManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void initView() {
        if (UtilTool.isNull(type)) {
            type = "stock";
        }
        txtTitle = (TextView) findViewById(R.id.txt_title);
        // An unknown type leaves the title as the layout set it.
        if ("stock".equals(type)) {
            txtTitle.setText("热门股票");
        } else if ("user".equals(type)) {
            txtTitle.setText("热门用户");
        } else if ("message".equals(type)) {
            txtTitle.setText("热门搜索");
        }
    }

    @Override
    protected void initData() {
        initTab();
    }

    private void initTab() {
        // The null checks make this setup run once; later type changes go through showData.
        if (hotSearch == null) {
            hotSearch = (HotSearch) findViewById(R.id.HotSearch);
            // HotSearch.initView must come first because showData uses the dao and list it
            // creates.
            hotSearch.initView();
            hotSearch.showData(type);
        }

        if (history == null) {
            history = (HotHistory) findViewById(R.id.HotHistory);
            // Handler and type are set before loading so the history reads the right type and can
            // post taps.
            history.setHandler(mHandler);
            history.setType(type);
            history.showData(mContext);
        }
    }

    /**
     * Needs initView to have run, since it writes to txtTitle; a null or blank value becomes
     * "stock".
     */
    public void showData(String typeStr) {
        if (UtilTool.isNull(typeStr)) {
            type = "stock";
        } else {
            type = typeStr;
        }
        if ("stock".equals(type)) {
            txtTitle.setText("热门股票");
        } else if ("user".equals(type)) {
            txtTitle.setText("热门用户");
        } else if ("message".equals(type)) {
            txtTitle.setText("热门搜索");
        }
        if (hotSearch != null) {
            hotSearch.showData(type);
        }
        if (history != null) {
            history.setType(type);
            // Re-reads the history for the new type.
            history.initData();
        }
    }

    public void onRestartRefresh() {
        if ("stock".equals(type) && hotSearch != null) {
            hotSearch.onRestartRefresh();
        }
    }
}
