/*
 * Footer row under the watch list that shows either an add-stock button or an empty-state panel,
 * and opens the stock search screen when the button is tapped. init must be called after
 * construction, because the child views are only looked up in initView; before that, setView
 * changes nothing. Each constructor inflates the same layout into this view.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daldafen.stock.SearchManager;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

public class StockOptionalFooter extends LinearLayout implements
                View.OnClickListener {
        /**
         * The context passed in at construction; it is used to start the search screen and to log
         * the click.
         */
        private Context mContext;
        private Button btnAdd;
        /**
         * The empty-state panel, shown in place of the button when the list has no rows.
         */
        private LinearLayout noData;

        public StockOptionalFooter(Context context) {
                super(context);
                this.mContext = context;
                LayoutInflater.from(context).inflate(R.layout.stock_optional_footer, this);
        }

        public StockOptionalFooter(Context context, AttributeSet attrs) {
                super(context, attrs);
                this.mContext = context;
                LayoutInflater.from(context).inflate(R.layout.stock_optional_footer, this);
        }

        public StockOptionalFooter(Context context, AttributeSet attrs,
                        int defStyle) {
                super(context, attrs, defStyle);
                this.mContext = context;
                LayoutInflater.from(context).inflate(R.layout.stock_optional_footer, this);
        }

        public void init() {
                initView();
        }

        private void initView() {
                // Only the add button gets a click listener, so onClick always means a tap on it.
                btnAdd = (Button) findViewById(R.id.txt_add_stock);
                btnAdd.setOnClickListener(this);

                noData = (LinearLayout) findViewById(R.id.ll_no_data_stock);
        }

        public void setView(boolean hasData) {
                // Exactly one of the button and the empty panel is visible after each call.
                if (hasData) {
                        if (btnAdd != null) {
                                btnAdd.setVisibility(View.VISIBLE);
                        }
                        if (noData != null) {
                                noData.setVisibility(View.GONE);
                        }
                } else {
                        if (btnAdd != null) {
                                btnAdd.setVisibility(View.GONE);
                        }
                        if (noData != null) {
                                noData.setVisibility(View.VISIBLE);
                        }
                }
        }

        @Override
        public void onClick(View v) {
                toSearch();
        }

        private void toSearch() {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchManager.class);
                // The extra selects stock search on the opened screen.
                intent.putExtra("searchType", "stock");
                // NEW_TASK is set because the start goes through a Context that may not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                onEvent();
        }

        private void onEvent() {
                // Every tap on the add button is counted under the event id "click_add_stock".
                QnStatAgent.onEvent(mContext, "click_add_stock");
        }

}
