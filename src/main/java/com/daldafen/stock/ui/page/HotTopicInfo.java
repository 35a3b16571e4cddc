/*
 * Renders a hot topic's header: title, a collapsible introduction, a row of related stock names
 * and, for one specific topic, a row of recommended posts. setData either renders a given bean at
 * once or first fetches it by topic name in a background task. setTopic then fills the text,
 * installs the expand/collapse toggle and builds both rows. Each row item opens a detail screen
 * when tapped, and isClick holds the toggle state shared by the two click listeners.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.page.TopicModel;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 热点页面话题详情公共类
 */
public class HotTopicInfo extends LinearLayout
{
	private StockInfoDao dao;
	private int resId = R.layout.hot_topic_info;
	private TextView txtTopic;
	private TextView txtIntro;
	private LinearLayout llTopic;
	private LinearLayout stockLayout;
	private LinearLayout llWeibo;
	/**
	 * False means collapsed; the first tap on the introduction or on llTopic expands it.
	 */
	private boolean isClick = false;
	private Context mContext;
	
	public HotTopicInfo(Context context)
	{
		super(context);
		mContext = context;
		
		initView();
	}
	
	/**
	 * 初始化控件信息
	 */
	private void initView()
	{
		dao = new StockInfoImpl(mContext);
		LayoutInflater.from(mContext).inflate(resId, this);
		
		//取当前布局控件
		txtTopic = (TextView)findViewById(R.id.txt_topic);
		txtIntro = (TextView)findViewById(R.id.txt_topic_intro);
		//话题控件布局
		llTopic = (LinearLayout)findViewById(R.id.ll_topic);
		//相关股票布局
		stockLayout = (LinearLayout)findViewById(R.id.ll_topic_info_stocks);
		//相关微聊布局
		llWeibo = (LinearLayout)findViewById(R.id.ll_topic_weibo);
	}
	
	/**
	 * 设置话题详细信息
	 * @param info 话题对象
	 * @param topic
	 */
	public void setData(HotTopicBean info, String topic)
	{
		// A missing bean means the caller only has the topic name, so the details are fetched;
		// when UtilTool.isNull reports that name as null, nothing is fetched and the view stays
		// blank.
		if(info == null)
		{
			//外部跳转,网络请求详细信息
			setHttpTopic(topic);
		}
		else
		{
			setTopic(info);
		}
	}
	
	/**
	 * 外部跳转,网络请求话题详细信息
	 * @param topic 话题名称
	 */
	private void setHttpTopic(final String topic)
	{
		if(!UtilTool.isNull(topic))
		{
			final PageDao dao = new PageImpl(mContext);
			
			MFrameTask<HotTopicBean> task = new MFrameTask<HotTopicBean>();
			task.setTaskListener(new TaskListener<HotTopicBean>()
			{
				@Override
				public HotTopicBean doInBackground()
				{
					return dao.getTopicInfo(topic);
				}
				@Override
				public void onPostExecute(HotTopicBean info)
				{
					setTopic(info);
				}
			});
		}
	}
	
	/**
	 * 设置话题信息
	 * @param info 话题对象
	 */
	private void setTopic(HotTopicBean info)
	{
		if(info != null)
		{
			TopicModel topic = info.getTopicIntroModel();
			if(topic != null)
			{
				//设置标题
				txtTopic.setText(topic.getTitle());
				//设置描述
				String intro = UtilTool.toString(topic.getIntro()).replaceAll("<br/>|<b>|</b>|</br>","");
				txtIntro.setText(intro);
				//详情展开，缩进监听器
				txtIntro.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						click();
					}
				});
				llTopic.setOnClickListener(new OnClickListener()
				{
					public void onClick(View arg0)
					{
						click();
					}
				});
				
				//设置相关股票
				if(!setStocks(topic.getCodes()))
				{
					stockLayout.setVisibility(View.GONE);
				}
				
				//设置相关微聊
				if(setWeibos(topic.getTitle()))
				{
					llWeibo.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 切换当前显示状态
	 */
	private void click()
	{
		// Expanding raises the intro to 100 lines and hides llTopic; collapsing restores 4 lines
		// and shows it again.
		if(!isClick)
		{
			isClick = true;
			txtIntro.setMaxLines(100);
			llTopic.setVisibility(View.GONE);
		}
		else
		{
			isClick = false;
			txtIntro.setMaxLines(4);
			llTopic.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置相关股票
	 * @param stocks 股票编号
	 * @return true
	 */
	private boolean setStocks(String[] stocks)
	{
		boolean flag = false;
		
		// Null or empty codes return false at once.
		if( stocks != null && stocks.length != 0)
		{
			int size = stocks.length;
			List<String> names = dao.getStockNames(stocks);

			//判断股票编号集合是否为空
			if(UtilTool.isExtNull(names) || (names != null && names.size() != size))
			{
				return flag;
			}

			for(int i = 0; i < size; i++ )
			{
				//相关股票名称
	        	TextView tv = new TextView(mContext);
	        	tv.setIncludeFontPadding(false);
				tv.setTextColor(mContext.getResources().getColor(R.color.name_blue));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.textsize_small));
				tv.setSingleLine(true);
				
				tv.setEllipsize(TextUtils.TruncateAt.END);
				
				tv.setText(names.get(i));
				// The code travels in the tag and the name in the text, and the click handler
				// reads both back into the stock detail intent.
				tv.setTag(stocks[i]);
				//点击跳转到个股详情
				tv.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.putExtra("stockCode", (String)v.getTag());
						intent.putExtra("stockName", ((TextView)v).getText());
						intent.setClass(mContext, StockInfoActivity.class);
						// NEW_TASK lets the start succeed when mContext is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
				stockLayout.addView(tv);
				
				//展示分隔符
				if(i != size - 1)
				{
					TextView split = new TextView(mContext);
					split.setTextColor(mContext.getResources().getColor(R.color.textcolor_black_6));
					split.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.textsize_little));
					split.setText("、");
					stockLayout.addView(split);
				}
			}
			
			flag =  true;
		}
		
		return flag;
	}
	
	/**
	 * 推荐微聊
	 * @param title 话题名称
	 * @return true
	 */
	private boolean setWeibos(String title)
	{
		boolean flag = false;
		// Only the topic with exactly this title gets recommended posts; the names and ids are
		// fixed pairs matched by index.
		if("千牛股掘金计划".equals(title))
		{
			final String[] names = new String[]{"掘金手册（奖项篇）","掘金手册（规则篇）"};
			final long[] ids = new long[]{596201,594288};
			
			for(int i = 0; i < names.length; i++ )
			{
				//推荐微聊名称
	        	TextView tv = new TextView(mContext);
	        	tv.setIncludeFontPadding(false);
				tv.setTextColor(mContext.getResources().getColor(R.color.name_blue));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.textsize_small));
				tv.setSingleLine(true);
				
				tv.setEllipsize(TextUtils.TruncateAt.END);
				
				tv.setText(names[i]);
				// The id is stored in the tag as a boxed long and converted back with
				// UtilTool.toLong when tapped.
				tv.setTag(ids[i]);
				//点击跳转到微聊详情
				tv.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(mContext,PageWeiboInfoActivity.class);
						i.putExtra("WeiboId",UtilTool.toLong(v.getTag()));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
				});
				llWeibo.addView(tv);
				
				//展示分隔符
				if(i != names.length - 1)
				{
					TextView split = new TextView(mContext);
					split.setTextColor(mContext.getResources().getColor(R.color.textcolor_black_6));
					split.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.textsize_little));
					split.setText("、");
					llWeibo.addView(split);
				}
			}
			flag = true;
		}
		
		return flag;
	}
}
