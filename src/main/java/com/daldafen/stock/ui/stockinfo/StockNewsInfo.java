/*
 * Shows one news item for a stock. The heading and time come from the StockNews passed in the
 * intent, and the body is fetched through StockInformationDao by stock code, news type and news
 * id. The fetched plain text is turned into indented paragraph HTML and loaded into a WebView,
 * after which the loading state is ended. toMsgAdd prepares a post of the item for PageSendWeibo
 * when a user is logged in and otherwise asks for login.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.dalvivex.stock.R;

public class StockNewsInfo extends ActivityQN {
	private String stockCode;
	private String stockName;
	private Long id;
	/** 当前新闻信息*/
	private StockNews news;
	private StockInformationDao siDao;
	
	private TextView title;
	private WebView content;
	private TextView time;
	
	/**
	 * Message 0 is sent two seconds after the body is loaded, and it ends the loading state.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadEnd();
				break;
			default:
				break;
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_news_info);
		siDao = new StockInformationImpl(mContext);				
				
		Intent intent = getIntent();
		stockCode = intent.getStringExtra("stockCode");
		stockName = intent.getStringExtra("stockName");
		// The intent must carry the "News" extra, because the id and the body request both depend
		// on it.
		news = (StockNews) intent.getSerializableExtra("News");
		id = news.getNewsID();
		
		TextView txtStockName = (TextView) findViewById(R.id.stock_name);
		TextView txtStockCode = (TextView) findViewById(R.id.stock_code);
		txtStockName.setText(stockName);
		txtStockCode.setText(UtilTool.toStockCode(stockCode));
		
		initView();
		initData();

	}
	/** 初始化组件 */
	public void initView() {
		title = (TextView) findViewById(R.id.stock_newsinfo_title);
		content = (WebView) findViewById(R.id.stock_newsinfo_content);
		time = (TextView) findViewById(R.id.stock_newsinfo_time);
		if (news != null) {
			title.setText(news.getNewsTitle());
			// Times longer than 19 characters are cut to their first 19: a 23-character value
			// keeps characters 0 to 18, while shorter or null values are shown as they are.
			if (news.getDateTimeStr() != null && news.getDateTimeStr().length() > 19) {
				time.setText(UtilTool.substring(news.getDateTimeStr(), 0, 19));
			} else {
				time.setText(news.getDateTimeStr());
			}
		}
	}
	/** 初始化数据 */
	private void initData() {
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {

			@Override
			public String doInBackground() {
				return siDao.getStockNewsContent(stockCode, news.getType(), id);
			}

			@Override
			public void onPostExecute(String contentStr) {
				// On an empty result the network toast appears only when there is no connection;
				// loading ends either way.
				if (UtilTool.isNull(contentStr)) {
					if (!UtilTool.checkNetworkState(StockNewsInfo.this)) {
						Toast.makeText(StockNewsInfo.this, 
								"抱歉，暂时不能获取当前数据，请你检查网络或稍后再试", Toast.LENGTH_LONG).show();
					}
					loadEnd();
				} else {
					news.setNewsBody(contentStr);
					String str = contentStr.replaceAll("(\r\n)+", "\r\n").replaceAll("\r\n" , "<br><br>　　");
					WebSettings ws = content.getSettings();
					ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					content.loadDataWithBaseURL("", getString("　　"+ str), "text/html", "utf-8", "");	
					
					handler.sendEmptyMessageDelayed(0, 2000);
				}
			}
		});
	}
	
	/** 生成新闻内容的HTML*/
	public String getString(String content){
		// Wraps the text in one paragraph with an inline style: 18px font, 150% line height,
		// padding, and breaking of long words so they wrap.
		return "<html><head></head><body><p style=\"word-wrap:break-word;word-break:break-all;line-height:150%;font-size:18px;color:#333333;padding:5px;\"> "
				+content+" </p></body></html>";
	}
	
	/** 转发新闻到微博*/
	public void toMsgAdd(View view) {
		if(User.isLogin()){
			Intent intent = new Intent();
			intent.setClass(mContext, PageSendWeibo.class);
			String content = "";
			
			// The attachment starts with "6". When news is present it gets title, stock code,
			// stock name, news type and news id, comma-joined in brackets, e.g.
			// "6,[title,code,name,type,id]".
			String attachment = "6";
			if (news != null) {
				String newsTitle = news.getNewsTitle();
				// The post text is "$", the stock name, a space and the news title; without news
				// it stays empty.
				content = "$" + stockName + " " + newsTitle;
				
				attachment += ",[" + newsTitle + "," + stockCode + "," + stockName 
						+ "," + news.getType() + "," + news.getNewsID() + "]";
			}
			
			intent.putExtra("Type", 9);
			intent.putExtra("Content", content);
			intent.putExtra("attachment", attachment);
			intent.putExtra("formUserId", User.getUserId());
			//上一个页面的股票代码
			intent.putExtra("stockCode", stockCode);
			startActivity(intent);
		}else{
			// Without login the login dialog is started instead and nothing is posted.
			toLoginDialog();
		}
	}

}
