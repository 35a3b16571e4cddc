/*
 * Binds a list of MsgInfoBean messages to rows of one shared layout. Each row shows a time plus
 * one of three blocks, chosen by the payload's message type: a chat bubble on the left or right, a
 * plain text line, or a title-picture-text card. getView recycles rows through ViewHolder and
 * hands off to initType, which picks the block and attaches one of three click listeners. Clicks
 * open other screens through toWeb or toActivity, or directly from the avatar listener. The
 * userId, stockCode and stockName set through setInfo are shared by binding, avatar choice and
 * click handling; until setInfo runs they hold 0 and null.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.msg.IMAfterOpen;
import com.daldafen.stock.bean.msg.IMBodyExtra;
import com.daldafen.stock.bean.msg.IMBodyInfo;
import com.daldafen.stock.bean.msg.IMExtra;
import com.daldafen.stock.bean.msg.IMExtraType;
import com.daldafen.stock.bean.msg.IMMsgInfo;
import com.daldafen.stock.bean.msg.IMMsgType;
import com.daldafen.stock.bean.msg.IMPayloadInfo;
import com.daldafen.stock.bean.msg.MsgInfoBean;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.match.WebActivity;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.stockinfo.StockNewsInfo;
import com.daldafen.stock.wbtool.MsgTextView;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.List;

/**
 * 我的消息 - 消息明细
 */
public class MsgInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<MsgInfoBean> infoList;
	private static final int mResource = R.layout.msg_info_item;
	protected LayoutInflater mInflater;
	private WeiboContentParser parser;
	/**
	 * The viewer-side id that initType compares with each message's sender to put a chat message
	 * in the left or the right block.
	 */
	private long userId;
	/**
	 * When UtilTool.isNull reports it non-empty, the left avatar becomes the stock icon and avatar
	 * clicks open StockInfoActivity instead of a user page.
	 */
	private String stockCode;
	/**
	 * Sent with stock launches, and used by toActivity as the fallback when a stock extra carries
	 * no name.
	 */
	private String stockName;

	public MsgInfoAdapter(Context context, List<MsgInfoBean> infoList) {
		mContext = context;
		this.infoList = infoList;
		mInflater = LayoutInflater.from(context);
		parser = WeiboContentParser.getInstance(mContext);
	}
	
	/**
	 * Plain setter that triggers no refresh; the values take effect on the next bind and the next
	 * click.
	 */
	public void setInfo(long userId, String stockCode, String stockName) {
		this.userId = userId;
		this.stockCode = stockCode;
		this.stockName = stockName;
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids are not tied to a message and shift when the list
		// changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflation and the thirteen findViewById lookups happen only for a fresh row; a recycled
		// row returns its ViewHolder from the tag set below.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.rlLLayout = (RelativeLayout) convertView.findViewById(R.id.rl_msg_item_left);
			holder.imgLAvatar = (ImageView) convertView.findViewById(R.id.img_left_avatar);
			holder.txtLText = (MsgTextView) convertView.findViewById(R.id.txt_left_text);
			holder.rlRLayout = (RelativeLayout) convertView.findViewById(R.id.rl_msg_item_right);
			holder.imgRAvatar = (ImageView) convertView.findViewById(R.id.img_rigth_avatar);
			holder.txtRText = (MsgTextView) convertView.findViewById(R.id.txt_rigth_text);
			holder.llTLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg_item_text);
			holder.txtTText = (TextView) convertView.findViewById(R.id.txt_text_title);
			holder.llCLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg_item_content);
			holder.txtCTitle = (TextView) convertView.findViewById(R.id.txt_content_title);
			holder.imgCPic = (ImageView) convertView.findViewById(R.id.img_content_pic);
			holder.txtCText = (TextView) convertView.findViewById(R.id.txt_content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgInfoBean info = infoList.get(position);
		IMMsgInfo msgInfo = info.getMsgInfo();
	    // The stored timestamp is multiplied by 1000 before formatting, so a value of 1500 reaches
	    // WeiBoTime.getTime as 1500000; the long literal keeps the product in long arithmetic.
	    long l = msgInfo.getTimestamp() * 1000L;
		holder.txtTime.setText(WeiBoTime.getTime(l));
		IMPayloadInfo payInfo = msgInfo.getPayloadInfo();
		initType(holder, info, payInfo, msgInfo.getIMId());
		return convertView;
	}
	
	private void initType(ViewHolder holder, MsgInfoBean info, IMPayloadInfo payInfo, long IMId) {
		// Rows are recycled, so every block is hidden first and only the one matching this
		// message type is shown again; an unknown type, a null payload or a payload with no body
		// leaves the row showing only its time.
		holder.rlLLayout.setVisibility(View.GONE);
		holder.rlRLayout.setVisibility(View.GONE);
		holder.llTLayout.setVisibility(View.GONE);
		holder.llCLayout.setVisibility(View.GONE);
		if (payInfo != null) {
			String type = payInfo.getMsgType();
			IMBodyInfo body = payInfo.getBody();
			if (body == null) {
				return;
			}
			String text = body.getText();
			if (IMMsgType.Message.toString().equals(type)) {
				/** 聊天消息 */
				if (userId == info.getUserId()) {
					// Shown when the sender matches the id from setInfo; this avatar goes through
					// initUser, which may replace the photo with a fixed icon.
					holder.rlLLayout.setVisibility(View.VISIBLE);
					initUser(holder, info.getUserId(), info.getImgUrl(), stockCode);
					holder.imgLAvatar.setOnClickListener(new UserClickListener(info.getUserId(), info.getNicname()));
					holder.txtLText.setText(parser.parseMsg(text));
				} else {
					// Any other sender gets the right block, whose avatar is always fetched from
					// the URL with no icon substitution.
					holder.rlRLayout.setVisibility(View.VISIBLE);
					holder.imgRAvatar.setTag(info.getImgUrl());
					DrawableManager.INSTANCE.fetchDrawable(info.getImgUrl(), holder.imgRAvatar);
					holder.imgRAvatar.setOnClickListener(new UserClickListener(info.getUserId(), info.getNicname()));
					holder.txtRText.setText(parser.parseMsg(text));
					
				}
			} else if (IMMsgType.Click.toString().equals(type)) {
				/** 文字消息 */
				holder.llTLayout.setVisibility(View.VISIBLE);
				// The listener keeps the body and the payload's extra; what a tap does is decided
				// only at click time, by the body's after_open value.
				holder.llTLayout.setOnClickListener(new ClickListener(body, payInfo.getExtra()));
				holder.txtTText.setText(text);
			} else if (IMMsgType.Activity.toString().equals(type)) {
				/** 图文并茂消息 */
				holder.llCLayout.setVisibility(View.VISIBLE);
				holder.txtCTitle.setText(text);
				// The card body carries its details as a JSON array of IMBodyExtra; only the first
				// entry is used, and the card's text and picture are set only when
				// UtilTool.isExtNull(extra) is false.
				String json = body.getTextJson();
				Gson gson = new Gson();
				List<IMBodyExtra> extra = gson.fromJson(json, new TypeToken<List<IMBodyExtra>>() {}.getType());
				if (!UtilTool.isExtNull(extra)) {
					IMBodyExtra imBe = extra.get(0);
					holder.txtCText.setText(imBe.getText());
					//设置图片
					holder.imgCPic.setTag(imBe.getPicUrl());
					DrawableManager.INSTANCE.fetchDrawableId(imBe.getPicUrl(), holder.imgCPic, R.drawable.news_bg);
				}
				// The listener gets the parsed list even when it is null and checks it again on
				// click.
				holder.llCLayout.setOnClickListener(new MyClickListener(body, extra, IMId));
			}
		}
	}

	/**
	 * 调整用户图片
	 */
	private void initUser(ViewHolder holder, long userId, String url, String code) {
		// Checks run in order, so a non-empty stockCode wins over every fixed id, and the photo is
		// fetched from url only when no check matches.
		holder.imgLAvatar.setTag(url);
		if (!UtilTool.isNull(code)) {
			holder.imgLAvatar.setImageResource(R.drawable.icon_msg_stock);
		} else if (userId == 90001) {
			holder.imgLAvatar.setImageResource(R.drawable.icon_msg_at);
		} else if (userId == 90002) {
			holder.imgLAvatar.setImageResource(R.drawable.icon_msg_comment);
		} else if (userId == 90004) {
			holder.imgLAvatar.setImageResource(R.drawable.icon_msg_comb);
		} else if (userId == 90003) {
			holder.imgLAvatar.setImageResource(R.drawable.icon_msg_niubi);
		} else if (userId == 1800003533) {
			holder.imgLAvatar.setImageResource(R.drawable.icon_msg_sec);
		} else {
			DrawableManager.INSTANCE.fetchDrawable(url, holder.imgLAvatar);
		}
	}
	
	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		/**
		 * Caches the row's views so a recycled row skips lookups; initType toggles the left,
		 * right, text and card groups as whole blocks.
		 */
		private TextView txtTime;
		/** 左侧 */
		private RelativeLayout rlLLayout;
		private ImageView imgLAvatar;
		private MsgTextView txtLText;
		private RelativeLayout rlRLayout;
		private ImageView imgRAvatar;
		private MsgTextView txtRText;
		private LinearLayout llTLayout;
		private TextView txtTText;
		private LinearLayout llCLayout;
		private TextView txtCTitle;
		private ImageView imgCPic;
		private TextView txtCText;
	}
	
	/**
	 * 事件：点击，文字
	 */
	private class ClickListener implements View.OnClickListener {

		private IMBodyInfo body;
		private IMExtra extra;

		ClickListener(IMBodyInfo body, IMExtra extra) {
			this.body = body;
			this.extra = extra;
		}

		@Override
		public void onClick(View v) {
			// Only Go_url and Go_activity act; any other after_open value, including null, makes
			// the tap do nothing.
			String after = body.getAfter_open();
			if (IMAfterOpen.Go_url.toString().equals(after)) {
				toWeb(body.getUrl());
			} else if (IMAfterOpen.Go_activity.toString().equals(after)) {
				toActivity(extra, body.getText());
			}
		}

	}
	
	/**
	 * 事件：点击， 图文
	 */
	private class MyClickListener implements View.OnClickListener {

		private IMBodyInfo body;
		private List<IMBodyExtra> extra;
		private long IMId;

		MyClickListener(IMBodyInfo body, List<IMBodyExtra> extra, long IMId) {
			this.body = body;
			this.extra = extra;
			this.IMId = IMId;
		}

		@Override
		public void onClick(View v) {
			// Without a usable extra list the tap neither navigates nor records the statistics
			// event.
			if (!UtilTool.isExtNull(extra)) {
				// The first entry's after_open decides the action, but a web jump still uses the
				// URL from the body, not from the entry.
				String after = extra.get(0).getAfter_open();
				if (IMAfterOpen.Go_url.toString().equals(after)) {
					toWeb(body.getUrl());
				} else if (IMAfterOpen.Go_activity.toString().equals(after)) {
					IMExtra ext = extra.get(0).getExtra();
					toActivity(ext, body.getText());
				}
				// Recorded after either navigation, and also when after_open matches neither
				// value.
				onEvent(IMId);
			}
		}

	}
	
	/**
	 * 事件：点击用户头像
	 */
	private class UserClickListener implements View.OnClickListener {

		private long userId;
		private String nicname;

		UserClickListener(long userId, String nicname) {
			this.userId = userId;
			this.nicname = nicname;
		}

		@Override
		public void onClick(View v) {
			boolean isStock = false;
			// The target depends on the adapter's stockCode: with a stock code every avatar opens
			// the same stock page, otherwise the row's own user page.
			if (UtilTool.isNull(stockCode)) {
				isStock = false;
			} else {
				isStock = true;
			}
			Intent i = new Intent();
			if (isStock) {
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", stockCode);
				i.putExtra("stockName", stockName);
			} else {
				i.setClass(mContext, AchieveOtherActivity.class);
				i.putExtra("userId", userId);
				i.putExtra("userName", nicname);
			}
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity,
			// such as an application context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}

	}
	
	/**
	 * 事件：IM 统计点击
	 */
	private void onEvent(long IMId) {
		// The message id is sent as a string label, so an IMId of 42 is reported as "42".
		QnStatAgent.onEvent(mContext, "click_sec_im_msg", IMId+"");
	}
	
	/**
	 * 前往网址
	 */
	private void toWeb(String url) {
		Intent i = new Intent();
		i.setClass(mContext, WebActivity.class);
		i.putExtra("url", url);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * 前往其他界面
	 */
	private void toActivity(IMExtra extra, String content) {
		// A null extra, or a type other than stock, news or twitter, starts nothing.
		if (extra != null) {
			String type = extra.getType();
			if (IMExtraType.stock.toString().equals(type)) {
				Intent i = new Intent();
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", extra.getStockcode());
				// When UtilTool.isNull reports the extra's name empty, the adapter's stockName is
				// sent instead.
				String name = extra.getStockname();
				if (UtilTool.isNull(name)) {
					name = stockName;
				}
				i.putExtra("stockName", name);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else if (IMExtraType.news.toString().equals(type)) {
				Intent i = new Intent();
				i.setClass(mContext, StockNewsInfo.class);
				// The news screen gets the adapter's stock code and name, plus a StockNews built
				// from the tapped text as title and the extra's newsty and newid converted by
				// UtilTool.
				i.putExtra("stockCode", stockCode);
				i.putExtra("stockName", stockName);
				StockNews news = new StockNews();
				news.setNewsTitle(content);
				news.setType(UtilTool.toInteger(extra.getNewsty()));
				news.setNewsID(UtilTool.toLong(extra.getNewid()));
				i.putExtra("News", news);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else if (IMExtraType.twitter.toString().equals(type)) {
				Intent i = new Intent();
				i.setClass(mContext, PageWeiboInfoActivity.class);
				// The twitter id from the extra is converted to a long by UtilTool before being
				// passed as WeiboId.
				i.putExtra("WeiboId", UtilTool.toLong(extra.getTwitterId()));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}
}
