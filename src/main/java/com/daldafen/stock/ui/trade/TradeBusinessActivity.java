/*
 * Hosts a trading screen with three tabs (buy, sell and order records), each kept in its own
 * ViewStub and inflated when first shown. Account and stock details arrive as Intent extras. The
 * user's accounts are then fetched in the background, and the chosen account is pushed into
 * whichever tab layouts already exist. Once an account resolves, its holdings are loaded into
 * barnStocks, which is used to match a stock the user picks on the selection screen. That screen
 * is opened with request code 10 (buy) or 11 (sell), and its result goes back to the buy or the
 * sell layout to match.
 */
package com.daldafen.stock.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeMatchBean;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.listener.CallBackListener;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CallBackListener because the buy and sell layouts receive this activity in showData
 * and call back through callbackMethod to open stock selection.
 */
public class TradeBusinessActivity extends ActivityQN implements CallBackListener{
	private TradeBusinessBuy buyLayout;
	private TradeBusinessSell sellLayout;
	private TradeBusinessOrder orderLayout;
	private LinearLayout llNoNet;
	
	private RadioGroup radioGroup;
	/**
	 * Runs in parallel with viewStubIds and tabResIds: one index i names the same tab in all three
	 * arrays (0 buy, 1 sell, 2 order).
	 */
	private ViewStub[] viewStub;
	private TextView txtAccountName;
	private TextView txtCombType;
	
	private TradeAccountBean accountInfo;
	private List<TradeAccountBean> accountInfos;
	private String accountName;
	private int matchId;
	private long accountId;
	private int accountType;
	private double accountMoney;
	
	private TradeDao dao;
    //股票阵列
    private List<TradeBarnBean> barnStocks; 
    private TradeBarnBean barnStock; //股票数据
	private int[] tabResIds = {R.id.rbtn_business_buy, R.id.rbtn_business_sell, R.id.rbtn_business_order};
	private int[] viewStubIds = {R.id.tab_business0, R.id.tab_business1, R.id.tab_business2};
	/**
	 * Starting tab, read from the "index" extra only when no stockCode extra is present; otherwise
	 * it stays 0 and the buy tab opens.
	 */
	private int index;
	/**
	 * Index of the stub now visible, kept so the tab listener knows which stub to hide when
	 * another tab is checked.
	 */
	private int currentIndex;
	private String type = "";
	private String stockCode;
	private String stockName;
	/**
	 * With type "order", barnStock is applied only to the first buy or sell layout built. For
	 * example, the buy layout sets isClick to true, and a later sell layout then skips
	 * setSimulationStock and, because barnStock is non-null, does not get setDefaultStock either.
	 * With any other type, every layout built gets the holding.
	 */
	private boolean isClick = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_business_activity);
		this.accountType = 2;
		this.dao = new TradeImpl(mContext);
		// The order matters: initLayout shows accountName and matchId, which initIntent fills in,
		// and initTabs writes into the viewStub array, so the array must exist before initTab
		// runs.
		initIntent();
		initLayout();
		viewStub = new ViewStub[tabResIds.length];
		initTab(index);
		initAccountById();
	}
	
	private void initIntent(){
		Intent i = this.getIntent();
		// When opened for a particular stock, account fields are read only if an accountId extra
		// is present; accountInfo stays null and matchId stays 0 until the account fetch finishes.
		if(i.hasExtra("stockCode")){
			stockCode = i.getStringExtra("stockCode");
			stockName = i.getStringExtra("stockName");
			if(i.hasExtra("accountId")){
				accountType = i.getIntExtra("accountType", 2);
				accountId = i.getLongExtra("accountId", 0);
				accountName = i.getStringExtra("accountName");
			}
		}else{
			type = i.getStringExtra("type");
			index = i.getIntExtra("index", 0);
			accountType = i.getIntExtra("accountType", 2);
			accountId = i.getLongExtra("accountId", 0);
			accountName = i.getStringExtra("accountName");
			accountMoney = i.getDoubleExtra("accountMoney", 0);
			// Builds an account from the extras so that the layouts have one to show before the
			// background fetch returns.
			accountInfo = new TradeAccountBean();
			accountInfo.setAccountId(accountId);
			accountInfo.setAccountType(accountType);
			accountInfo.setAccountMoney(accountMoney);
			matchId = i.getIntExtra("matchId",0);
		}
		if(i.hasExtra("barnStock")){
			barnStock = (TradeBarnBean) i.getSerializableExtra("barnStock");
		}
	}
	
	/** 货仓股票数据 */
	private void initBarnStock(long accountId){
		// A zero or negative id, as left by the default extra value, skips the holdings fetch.
		if(accountId > 0){
			initHttpBarnStock();
		}
	}
	
	/** 货仓股票数据 */
	private void initHttpBarnStock(){
		// setTaskListener starts the task; its result is added to barnStocks.
		MFrameTask<List<TradeBarnBean>> task = new MFrameTask<List<TradeBarnBean>>();
		task.setTaskListener(new TaskListener<List<TradeBarnBean>>() {

			@Override
			public List<TradeBarnBean> doInBackground() {
				return dao.getBarnStocks(true, accountId);
			}

			@Override
			public void onPostExecute(List<TradeBarnBean> result) {
				// Results are appended to any list already held rather than replacing it.
				if(UtilTool.isExtNull(barnStocks))
					barnStocks = new ArrayList<TradeBarnBean>();
				if(!UtilTool.isExtNull(result))
					barnStocks.addAll(result);
			}
		});
	}

	
	private void initLayout() {
		llNoNet = (LinearLayout) findViewById(R.id.ll_no_data);
		llNoNet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the no-data panel hides it, shows the loading state and fetches the
				// accounts again.
				llNoNet.setVisibility(View.GONE);
				loadStart();
				initAccountById();
			}
		});
		txtAccountName = (TextView) findViewById(R.id.txt_account_name);
		txtAccountName.setText(accountName);    //赋值账户
		txtCombType = (TextView) findViewById(R.id.txt_comb_type);
		setCombType();
	}
	
	private void setCombType(){
		if(txtCombType != null){
			// matchId 0 or 1 gets the A-share label and 2 gets the HK label; any other value
			// blanks the view and hides it.
			if(matchId == 0 || matchId == 1){  //A股和ab股
				txtCombType.setText("A股");
				txtCombType.setBackgroundResource(R.xml.round_option_ah_shares);
			}else if(matchId == 2){   //港股
				txtCombType.setText("HK");
				txtCombType.setBackgroundResource(R.xml.round_option_hk_shares);
			}else{
				txtCombType.setText("");	
				txtCombType.setVisibility(View.GONE);
			}
		}
	}
	
	private void initTab(int index) {
		this.initTabs(index);
		// Only the buy or sell layout is built here. For index 2, the order layout is created by
		// TabClickListener when the radio group is checked below.
		if(index == 0){
			initBuyLayout();
		}else if(index == 1){
			initSellLayout();
		}
		radioGroup = (RadioGroup) findViewById(R.id.rg_business);
		radioGroup.setOnCheckedChangeListener(new TabClickListener());
		
		// The check runs after the listener is attached, so it fires TabClickListener; for the
		// order tab, that is what creates orderLayout.
		if(currentIndex > 0){
			radioGroup.check(tabResIds[currentIndex]);
		}
	}
	
	private void initBuyLayout(){
		if(buyLayout == null){
			// The layout can be found here only because initTabs has already made this tab's
			// ViewStub visible, which inflates it.
			buyLayout = (TradeBusinessBuy) findViewById(R.id.tradeBusinessBuy);
			buyLayout.setAccountInfo(accountInfo);
			// A change of account reported by the buy layout is forwarded to the sell layout, but
			// only if the sell layout has been built.
			buyLayout.setListener(new TradeBusinessBuy.AccountMoneyListener() {
				@Override
				public void money(TradeAccountBean aaccount) {
					if(sellLayout != null && aaccount != null){
						sellLayout.setAccountInfo(aaccount);
						sellLayout.refreshData(aaccount, stockCode, stockName);
					}
				}
			});
			buyLayout.showData(mContext, this);
			if (barnStock != null){
				if(!isClick || !"order".equals(type)){
					isClick = true;
					buyLayout.setSimulationStock(barnStock);
				}
			} else {
				// With no holding passed in, the layout falls back to the stockCode and stockName
				// extras, which may be null.
				buyLayout.setDefaultStock(stockCode, stockName);
			}
		}
	}
	
	private void initSellLayout(){
		if(sellLayout == null){
			sellLayout = (TradeBusinessSell) findViewById(R.id.tradeBusinessSell);
			if(sellLayout != null){
				sellLayout.setAccountInfo(accountInfo);
				sellLayout.showData(mContext, this);
				if (barnStock != null) {
					if(!isClick || !"order".equals(type)){
						isClick = true;
						sellLayout.setSimulationStock(barnStock);
					}
				} else {
					sellLayout.setDefaultStock(stockCode, stockName);
				}
			}
		}
	}
	
	private void initTabs(int initIndex) {
		currentIndex = initIndex;
		for (int i = 0; i < viewStubIds.length; i++) {
			viewStub[i] = (ViewStub)findViewById(viewStubIds[i]);
		}
		// Setting a ViewStub visible inflates it, so only the starting tab's content exists after
		// this call.
		viewStub[currentIndex].setVisibility(View.VISIBLE);
	}
	
	/**
	 * Message 2 re-runs the account fetch; this handler is given to the dialog opened in
	 * showDialog.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				initAccountById();
				break;
			default:
				break;
			}
		};
	};
	
	private void initAccountById() {
		MFrameTask<List<TradeAccountBean>> task = new MFrameTask<List<TradeAccountBean>>();
		task.setTaskListener(new TaskListener<List<TradeAccountBean>>() {
			
			@Override
			public List<TradeAccountBean> doInBackground() {
				//根据用户id获得账户
				return dao.getAccountInfoByUserID(User.getUserId());
			}
			
			@Override
			public void onPostExecute(List<TradeAccountBean> result) {
				loadEnd();
				accountInfos = result;
				// The no-data panel, and the dialog that opens an account, appear only when there is
				// neither a known account id nor any fetched account.
				if (accountId <= 0 && UtilTool.isExtNull(accountInfos)){
					llNoNet.setVisibility(View.VISIBLE);
					showDialog();
					return;
				}
				llNoNet.setVisibility(View.GONE);
				if (!UtilTool.isExtNull(accountInfos)) {
					// With a known id, the matching account is picked. If no fetched account
					// matches, accountInfo keeps its earlier value, either the bean built from the
					// extras or null.
					if (accountId > 0){
						for (int i = 0; i < accountInfos.size(); i++) {
							if (accountId == accountInfos.get(i).getAccountId()) {
								accountInfo = accountInfos.get(i);
								break;
							}
						}
					}else{
						// Without a known id, the first fetched account is used.
						accountInfo = accountInfos.get(0);
					}
					if(accountInfo != null){
						matchId = accountInfo.getMatchId();
						accountId = accountInfo.getAccountId();
						accountType = accountInfo.getAccountType();
						txtAccountName.setText(accountInfo.getAccountName());
						setCombType();
						// Runs only when an account was found.
						refreshData(accountInfo);
					}
				}
			}
		});
	}
	
	/**
	 * Pushes the account into every layout that exists, then reloads holdings for it. The account
	 * must be non-null, because getAccountId is called on it without a check further down.
	 */
	private void refreshData(TradeAccountBean account){
		if (txtAccountName != null && account != null) {
			txtAccountName.setText(account.getAccountName());
			accountId = account.getAccountId();
		}
		accountInfo = account;
		if(buyLayout != null){
			buyLayout.setAccountInfo(account);
			buyLayout.refreshData(account, stockCode, stockName);
		}
		if(sellLayout != null){
			sellLayout.setAccountInfo(account);
			sellLayout.refreshData(account, stockCode, stockName);
		}
		if(orderLayout != null) {
			orderLayout.setAccountId(account.getAccountId());
			orderLayout.refreshData();
		}
		initBarnStock(account.getAccountId());
	}
	
	/**
	 * Shows the stub for the checked tab and hides the previous one. Each layout is built on its
	 * first visit; on later visits the buy and sell layouts re-request a quote, except for account
	 * type 4.
	 */
	private class TabClickListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
			for (int i = 0; i < viewStubIds.length; i++) {
				if(checkedId == tabResIds[i]) {
					//隐藏前一个InflatedId的ViewStub
					viewStub[currentIndex].setVisibility(View.GONE); //隐藏
					viewStub[i].setVisibility(View.VISIBLE);  
					currentIndex = i;   //当前选中的按钮  记录下来
				}
			}
			switch(checkedId) {
	        case R.id.rbtn_business_buy:  //股票买界面
	        	if(buyLayout == null){
	        		initBuyLayout();
	        	}else{
	        		if(accountInfo != null && accountInfo.getAccountType() != 4)
	        			buyLayout.getQuote();
	        		
	        	}
	        	break;
	        case R.id.rbtn_business_sell:  //股票  卖 界面
	        	if(sellLayout == null){
	        		initSellLayout();
	        	}else{
	        		if(accountInfo != null && accountInfo.getAccountType() != 4)
	        		sellLayout.getQuote();
	        	}
	        	break;
	        case R.id.rbtn_business_order: // 交易记录   
	        	if(orderLayout == null){
	        		// The order layout receives accountId, matchId and accountName only here, on
	        		// its first visit; later changes of account reach it only through setAccountId
	        		// in refreshData.
	        		orderLayout = (TradeBusinessOrder) findViewById(R.id.tradeBusinessOrder);
	        		// A price picked in the order list is pushed to both the buy and sell layouts,
	        		// and each of them fetches a new quote.
	        		orderLayout.setListener(new TradeBusinessOrder.BusinessBuyListener() {
						@Override
						public void businessBuy(double price) {
							if(buyLayout != null){
								buyLayout.refreshData(price);
								buyLayout.getQuote();
							}
							if(sellLayout != null){
								sellLayout.refreshData(price);
								sellLayout.getQuote();
							}
						}
					});
		        	orderLayout.setAccountId(accountId);
		        	orderLayout.setInfo(matchId, accountName);
		        	orderLayout.showData();
	        	}
	        	break;	        	
	        	
			}
		}
	}
	
	// 10: 买入选股, 11: 卖出选股
	@Override
	public void callbackMethod(Object object, int type) {
		// Any other callback type is ignored.
		if(10 == type || 11 == type){
			toSelectStock(type);
		}
	}
	
	private void toSelectStock(int type){
		Intent i = new Intent();
		i.setClass(mContext, TradeSelectStock.class);
		i.putExtra("accountId", accountId);
		if(11 == type){
			i.putExtra("showOptional", false);
		}
		// The type doubles as the request code, so onActivityResult can tell whether the pick was
		// for buying or selling. Type 11 also passes showOptional false.
		startActivityForResult(i, type);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed selection changes nothing.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (requestCode == 10 || requestCode == 11){
                String code = b.getString("stock_code");
                code = UtilTool.toString(code);
                String name = b.getString("stock_name");
                Map<String, String> map = new HashMap<String, String>();
            	map.put("code", code);
            	map.put("name", name);
            	TradeBarnBean barnStock = null;
            	// barnStock stays null if holdings have not loaded yet or the chosen code is not
            	// held; for example, picking a code absent from barnStocks sends null to
            	// dataChange.
            	if (!UtilTool.isExtNull(barnStocks)){
            		for (int i = 0; i < barnStocks.size(); i++) {
            			if (code.equals(barnStocks.get(i).getStockCode())){
            				barnStock = barnStocks.get(i);
            				break;
            			}
					}
            	}
            	// A layout that has not been built yet drops the result.
            	if (10 == requestCode){
            		if (buyLayout != null)
            			buyLayout.dataChange(map, barnStock, requestCode);
            	}else if(11 == requestCode){
            		if (sellLayout != null)
            			sellLayout.dataChange(map,barnStock,requestCode);
            	}
            	
            }
        }
    }
    
	/**
	 * A logged-out user gets the login dialog instead. Otherwise the account dialog receives
	 * mHandler, whose message 2 fetches the accounts again.
	 */
	private void showDialog(){
		if(!User.isLogin()){
			toLoginDialog();
		}else{
			TradeDialog dialog = new TradeDialog(mContext);
			dialog.setInfo(false);
			TradeMatchBean match = new TradeMatchBean();
			match.setMatchId(1);
			dialog.setMatch(2,match);
			dialog.setHandler(mHandler);
			dialog.show();
		}
	}

}
