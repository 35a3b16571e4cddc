/*
 * Binds a list of WeiboInfoBean posts to rows inflated from news_hot_item and keeps each row's
 * child views in a ViewHolder stored as the row's tag. getView picks the post for the position and
 * fills the row in three steps: initUserData sets the author, level, title and parsed body,
 * initFooter sets the counts and date, and initTieData sets the attached stock tag. Tapping the
 * avatar or nickname opens a stock page when the author is a stock user, or a user page otherwise.
 * Tapping the stock tag opens that stock's page. The adapter reads the list passed to the
 * constructor directly rather than a copy of it.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻列表Adapter
 *
 */
public class NewsHotAdapter extends BaseAdapter {
	/**
	 * Holds the child views of one inflated row, so findViewById runs once per row rather than on
	 * every bind.
	 */
	static class ViewHolder {
		ImageView avatar;
		LevelText txtLevel;
		TextView nicname;
		TextView txtDate;
		TextView supportCount;
		TextView commentCount;
		TextView txtTitle;
		TextView txtContent;
		TextView txtStock;
		LinearLayout llVerify;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<WeiboInfoBean> mWeiboList;
	/**
	 * Holds the post bound by the latest getView call and is replaced on every call, so click
	 * listeners get their own references instead of reading this field.
	 */
	private WeiboInfoBean mWeibo;
	/**
	 * Obtained once in the constructor and reused to parse the body text of every row.
	 */
	private WeiboContentParser parser;

	public NewsHotAdapter(Context context, List<WeiboInfoBean> mlist) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mWeiboList = mlist;
		// 初始化 解析对象
		parser = WeiboContentParser.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// When UtilTool.isExtNull reports the list as absent, the adapter shows zero rows instead
		// of calling size().
		return UtilTool.isExtNull(mWeiboList) ? 0 : mWeiboList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWeiboList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so every bind step below must set or reset each view it touches;
		// otherwise a reused row would keep data from an earlier post.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_hot_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.pageitem_avatar);
			holder.nicname = (TextView) convertView.findViewById(R.id.pageitem_name);
			holder.llVerify = (LinearLayout) convertView.findViewById(R.id.pageitem_verifylayout);
			holder.txtLevel = (LevelText) convertView.findViewById(R.id.txt_level);
			holder.txtStock = (TextView) convertView.findViewById(R.id.txt_stock);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtContent = (TextView) convertView.findViewById(R.id.ctv_content);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			holder.supportCount = (TextView) convertView.findViewById(R.id.pageitem_scount);
			holder.commentCount = (TextView) convertView.findViewById(R.id.pageitem_count);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}

		mWeibo = (WeiboInfoBean) mWeiboList.get(position);
		PropertyInfo pInfo = mWeibo.getPropertyInfo();

		initUserData(holder, mWeibo);
		initFooter(holder, pInfo);
		initTieData(holder, mWeibo.getUserStockInfo());
		return convertView;
	}

	/**
	 * 底部评论和支持区域
	 *
	 * @param holder
	 * @param pInfo
	 */
	private void initFooter(ViewHolder holder, PropertyInfo pInfo) {
		holder.supportCount.setText(pInfo.getGoodCount() + "");
		holder.commentCount.setText(pInfo.getCommentCount() + "");

		// Keeps the first 16 characters of the publish time; for a value laid out as yyyy-MM-dd
		// HH:mm:ss, this keeps everything up to the minutes and drops the seconds.
		String time = UtilTool.substring(pInfo.getPublishTimeStr(), 0, 16);
		holder.txtDate.setText(time);
	}

	/**
	 * 初始化用户信息
	 *
	 * @param holder
	 * @param mWeiboInfo
	 */
	private void initUserData(ViewHolder holder, WeiboInfoBean mWeiboInfo) {
		UserInfo uInfo = mWeiboInfo.getUserInfo();
		PropertyInfo pInfo = mWeiboInfo.getPropertyInfo();

		// The avatar's tag is set to the current URL before the fetch starts, so the tag names the
		// image requested by this bind.
		holder.avatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.avatar);
		// A new listener is attached on each bind, so a recycled row opens the author it currently
		// shows.
		holder.avatar.setOnClickListener(new ClickListener(uInfo));

		holder.nicname.setText(uInfo.getNickName());
		holder.nicname.setOnClickListener(new ClickListener(uInfo));

		// 初始化个人认证
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, holder.llVerify);

		holder.txtLevel.setVisibility(View.VISIBLE);
		holder.txtLevel.showLeve(mWeiboInfo.getUserStockLevel(), mWeiboInfo.getUserStockRank());

		//标题
		String title = mWeiboInfo.getContentInfo().getTitle();
		// A missing title is cleared and hidden, so a recycled row does not show the previous
		// post's title.
		if (!UtilTool.isNull(title)) {
			holder.txtTitle.setText(title);
			holder.txtTitle.getPaint().setFakeBoldText(true);
			holder.txtTitle.setVisibility(View.VISIBLE);
		} else {
			holder.txtTitle.setText("");
			holder.txtTitle.setVisibility(View.GONE);
		}

		// 解析内容
		String type = pInfo.getTwitterType();
		String content = mWeiboInfo.getContentInfo().getContent();
		// Tabs and line breaks are removed before the text goes to the parser, which also receives
		// the post type and the whole bean.
		content = replaceStr(content);

		holder.txtContent.setText(parser.parseAll(content, type, mWeiboInfo));
		// A movement method is needed for clickable spans produced by the parser to receive
		// touches.
		holder.txtContent.setMovementMethod(LinkTouchMethod.getInstance_2());
	}
	/**
	 * Removes every tab, carriage return and newline; for example, "a\tb\r\nc" becomes "abc".
	 * Input that UtilTool.isNull rejects returns "".
	 */
	private String replaceStr(String str){
		String dest="";
		if (!UtilTool.isNull(str)) {
			Pattern p = Pattern.compile("\\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	/**
	 * 初始化标签信息
	 *
	 * @param holder
	 * @param usInfo
	 */
	private void initTieData(ViewHolder holder, UserStockInfo usInfo) {
		// The stock tag is shown only when a stock code is present; otherwise its text is cleared.
		if (usInfo != null && !UtilTool.isNull(usInfo.getStockCode())) {
			// For example, name "ABC" with code "600000" is shown as "ABC(600000)".
			holder.txtStock.setText(usInfo.getStockName() + "(" + usInfo.getStockCode() + ")");
			holder.txtStock.setOnClickListener(new ClickStockListener(usInfo));
		} else {
			holder.txtStock.setText("");
		}
	}

	/**
	 * 用户点击事件
	 *
	 */
	private class ClickListener implements View.OnClickListener {
		private UserInfo user;

		ClickListener(UserInfo user) {
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			// A stock user's nickname is read as name(code): the name is the text before the first
			// "(", and the code is the text between it and the first ")". For example,
			// "ABC(600000)" gives start 3, end 10, code "600000" and name "ABC".
			boolean isStock = user.isStockUser();

			Intent i = new Intent();
			if (isStock) {
				String str = UtilTool.toString(user.getNickName());
				int start = str.indexOf("(");
				int end = str.indexOf(")");
				String code = UtilTool.substring(str, start + 1, end);
				String name = UtilTool.substring(str, 0, start);
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", code);
				i.putExtra("stockName", name);
			} else {
				i.setClass(mContext, AchieveOtherActivity.class);
				i.putExtra("userId", user.getUserId());
				i.putExtra("userName", user.getNickName());
			}
			// This flag lets the start work even when mContext is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	/**
	 * 跳转到股票
	 *
	 */
	private class ClickStockListener implements View.OnClickListener {
		private UserStockInfo usInfo;

		ClickStockListener(UserStockInfo usInfo) {
			this.usInfo = usInfo;
		}

		@Override
		public void onClick(View v) {
			// Opens the stock page with the same stockCode and stockName extras that the
			// stock-user branch of ClickListener uses.
			Intent i = new Intent();
			i.setClass(mContext, StockInfoActivity.class);
			i.putExtra("stockCode", usInfo.getStockCode());
			i.putExtra("stockName", usInfo.getStockName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
}
