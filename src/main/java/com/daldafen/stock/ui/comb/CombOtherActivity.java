/*
 * Lists another user's combination accounts and opens the one tapped. onCreate reads userId and
 * nicname from the launching intent, sets the title, then asks UserCombDao for that user's
 * accounts. The reply fills accountList and the adapter, or shows the no-data view. A tap opens
 * TradeAccountActivity with the account's details, unless the account is locked and the viewer is
 * not its owner.
 */
package com.daldafen.stock.ui.comb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.CombOptionalAdapter;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他用户的组合
 */

public class CombOtherActivity extends ActivityQN implements AdapterView.OnItemClickListener {

    private long userId;
    private String nicname;
    private UserCombDao dao;

    private TextView txtTitle;
    private LinearLayout noData;
    private ListView accountView;
    private List<CombOptionalBean> accountList;
    private CombOptionalAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comb_other_activity);

        dao = new UserCombImpl(mContext);

        Intent intent = getIntent();
        // Missing extras give a userId of 0 and a null nicname.
        userId = intent.getLongExtra("userId", 0);
        nicname = intent.getStringExtra("nicname");

        initLayout();
        initAccount();
    }

    private void initLayout() {
        txtTitle = (TextView) this.findViewById(R.id.txt_title);
        // String.valueOf turns a null nicname into the text null rather than throwing.
        txtTitle.setText(new StringBuilder(String.valueOf(nicname)).append("的组合").toString());

        noData = (LinearLayout) this.findViewById(R.id.ll_no_data); // 没有组合账户

        accountView = (ListView) this.findViewById(R.id.lv_account_view); // 组合列表
        accountView.setOnItemClickListener(this);
    }

    private void initAccount() {
        // The request is asynchronous: onSucc fills the list, and onRequestEnd ends the loading
        // state started by toRefresh.
        dao.getAccountInfoByUserId(userId, new ResultListener<List<CombOptionalBean>>() {

            @Override
            public void onRequestEnd() {
                loadEnd();
            }

            @Override
            public void onSucc(List<CombOptionalBean> info) {
                initAccountList(info);
            }
        });
    }

    private void initAccountList(List<CombOptionalBean> info) {
        accountList = info;
        // When the result is reported empty or missing, an empty list takes its place so the loop
        // below still runs, and the no-data view is shown.
        if (UtilTool.isExtNull(accountList)) {
            accountList = new ArrayList<CombOptionalBean>();
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        // The adapter shows each combination as the M1 of a CombHotBean, as PersonCombView does.
        List<CombHotBean> list = new ArrayList<CombHotBean>();
        for (int i = 0; i < accountList.size(); i++) {
            CombHotBean bean = new CombHotBean();
            bean.setM1(accountList.get(i));
            list.add(bean);
        }
        adapter = new CombOptionalAdapter(mContext, list);
        accountView.setAdapter(adapter);
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 indexes accountList directly. This works because the adapter's list was built from
        // accountList one-for-one, in the same order.
        if (!UtilTool.isExtNull(accountList)) {
            CombOptionalBean accountBean = accountList.get(arg2);

            boolean isSelf = (false);
            // The viewer counts as the owner only when the signed-in user id equals userId.
            if (User.getUserId() == userId) {
                isSelf = true;
            }

            // Owners can open their locked accounts; other viewers only get a toast.
            if (!isSelf && 1 == accountBean.getAccountLockStatus()) { // 该组合已隐藏
                Toast.makeText(this.mContext, "该组合已隐藏", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent();
                i.setClass(mContext, TradeAccountActivity.class);

                i.putExtra("isSelf", isSelf);
                int type = 2;
                // matchId 1 maps to accountType 2 and any other value maps to 3, so matchId 5
                // gives type 3.
                if (1 != accountBean.getMatchId()) {
                    type = 3;
                }
                i.putExtra("accountType", type);
                i.putExtra("accountId", accountBean.getAccountId());
                i.putExtra("accountName", accountBean.getAccountName());
                i.putExtra("matchId", accountBean.getMatchId());
                i.putExtra("matchName", accountBean.getMatchName());
                i.putExtra("userInfo", accountBean.getUserInfo());

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. loadStart is paired with the loadEnd that
     * onRequestEnd calls, and accountList and the adapter are replaced when the new result
     * arrives.
     */
    public void toRefresh(View view) {
        this.loadStart();
        initAccount();
    }
}
