/*
 * Binds a list of NewsExpBean items to rows inflated from news_tab_info_item and keeps each row's
 * child views in a ViewHolder stored as the row's tag. Each bind sets the title and the picture,
 * which is fetched through DrawableManager. It also reads the post card info to show the author
 * nickname, the "name(code)" stock label, the level and rank, and the comment and support counts.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.news.NewsExpBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.ui.level.LevelText;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 
 *资讯列表Adapter
 */
public class NewsTabInfoAdapter extends BaseAdapter {

	private static final int mResource = R.layout.news_tab_info_item;
	private Context mContext;
	private List<NewsExpBean> newsList;
	protected LayoutInflater mInflater;

	public NewsTabInfoAdapter(Context mContext, List<NewsExpBean> list) {
		this.mContext = mContext;
		this.newsList = list;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// There is no null guard here, so the list given to the constructor must be non-null.
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
			holder.imgSupport = (ImageView) view.findViewById(R.id.img_support);
			holder.txtCount = (TextView) view.findViewById(R.id.txt_count);
			holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			holder.txtNickName = (TextView) view.findViewById(R.id.txt_nick_name);
			holder.txtStockName = (TextView) view.findViewById(R.id.txt_stock_name);
			holder.txtLevel = (LevelText) view.findViewById(R.id.txt_level);
			holder.txtNumber = (TextView) view.findViewById(R.id.txt_comment_number);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		NewsExpBean info = newsList.get(position);

		holder.txtTitle.setText(info.getTitle());
		DrawableManager.INSTANCE.fetchDrawable(info.getPicUrl(), holder.imgAvatar, 3);

		// getPostCardInfo is dereferenced without a check, so every item must carry card info.
		// Only the nested user info may be null.
		UserStockInfo cardInfo = info.getPostCardInfo();
		UserInfo userInfo = cardInfo.getUserInfo();
		if (userInfo != null) {
			holder.txtNickName.setText(userInfo.getNickName());
		}
		// For example, stock name "ABC" with code "600000" is shown as "ABC(600000)".
		holder.txtStockName.setText(cardInfo.getStockName() + "(" + cardInfo.getStockCode() + ")");
		holder.txtLevel.showLeve(cardInfo.getLevel(), cardInfo.getStockRank());
		// Appending "" turns the count into text; an int passed straight to setText would be read
		// as a string resource id.
		holder.txtNumber.setText(info.getTwitterCommentCount() + ""); // 评论次数
		holder.txtCount.setText(info.getTwitterGoodCount() + ""); // 支持

		return view;
	}

	static class ViewHolder {
		ImageView imgAvatar;
		TextView txtTitle;
		TextView txtNickName;
		TextView txtStockName;
		LevelText txtLevel;
		TextView txtCount;
		ImageView imgSupport;
		TextView txtNumber;
	}
}
