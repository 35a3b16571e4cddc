/*
 * Shows a checklist of friends for "special attention" and keeps the chosen user ids in
 * SharedPreferences, together with a count of how many are chosen. getView works out each row's
 * check state from the stored id string on every bind, so that string decides what is shown, not
 * the bean. Tapping a check mark runs Listener, which needs a logged-in user, edits the string and
 * the count, commits both, and calls notifyDataSetChanged so the rows redraw from the new string.
 * Tapping an avatar opens the other user's achievement screen.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.AtFriendsBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 特别关注适配器
 */
public class SpecialAttentionAdapter extends BaseAdapter {
	/**
	 * Used to open the preferences, inflate rows and start activities.
	 */
	private Context context;
	/**
	 * The bean most recently bound in getView, reassigned on every call; the click listeners get
	 * their own bean or position, so they do not read this field.
	 */
	private AtFriendsBean attention;
	/**
	 * The rows shown; getCount treats a null list as empty, but getItem and getView index it
	 * directly.
	 */
	private List<AtFriendsBean> attentionList;
	/**
	 * Opened with Preference.Special_Attention as the file name; the same constant is also the key
	 * of the id string, and Preference.Attention_Count holds the count.
	 */
	private SharedPreferences share;
	/**
	 * A working copy of the stored count, re-read from preferences on each logged-in click and
	 * written back at the end of that click.
	 */
	private int attentionCount = 0;
	/**
	 * An in-memory copy of the stored id list, where each id is followed by a comma, e.g. "5,12,";
	 * getView matches against it and Listener reloads it before editing.
	 */
	private String attentionUser = "";

	public SpecialAttentionAdapter(Context c, List<AtFriendsBean> friendList) {
		context = c;
		this.attentionList = friendList;
		share = context.getSharedPreferences(Preference.Special_Attention,
				Context.MODE_PRIVATE);
		// Loaded once here; after this, only Listener refreshes the field.
		attentionUser = share
				.getString(Preference.Special_Attention, "");
	}

	@Override
	public int getCount() {
		return attentionList != null ? attentionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return attentionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row layout is inflated only when no recycled view is passed in; otherwise the child
		// views come from the Holder kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.special_attention_item, null);
			holder = new Holder();
			holder.faceImg = (ImageView) convertView
					.findViewById(R.id.person_face_image);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.person_name);
			holder.userVerify = (LinearLayout) convertView
					.findViewById(R.id.person_verify);
			holder.attention = (ImageView) convertView
					.findViewById(R.id.attention_check);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		attention = attentionList.get(position);
		// The leading and trailing commas are part of the match key, so id 12 matches "12," but
		// not "123," or "112,".
		if (("," + attentionUser).contains("," + attention.getUserInfo().getUserId() + ",")) {
			// The flag is rewritten from attentionUser on each bind, so any value the bean brought
			// with it is overwritten.
			attention.setAttention(true);
		} else {
			attention.setAttention(false);
		}
		if (!UtilTool.isNull(attention.getUserInfo().getImageUrl())) {
			holder.faceImg.setTag(attention.getUserInfo().getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(attention.getUserInfo()
					.getImageUrl(), holder.faceImg);
		} else
			holder.faceImg.setImageResource(R.drawable.default_avatar);
		// A new listener on each bind, because a recycled row may now show a different user.
		holder.faceImg.setOnClickListener(new UserImgListener(attention));
		holder.nickName.setText(attention.getUserInfo().getNickName());
		VerifyImgGetter.getVerifyLayout(attention.getUserInfo().getUserVerify(), context, holder.userVerify);

		boolean isAttention = attention.isAttention();
		if (isAttention) {
			holder.attention.setImageResource(R.drawable.check_true);
		} else {
			holder.attention.setImageResource(R.drawable.check_false);
		}
		// The listener keeps the check state from bind time; after a click, notifyDataSetChanged
		// rebinds the row, so a stale state is not kept.
		holder.attention.setOnClickListener(new Listener(position,
				isAttention));
		return convertView;
	}

	/**
	 * Opens AchieveOtherActivity for the tapped user, passing the userId and userName extras.
	 */
	private class UserImgListener implements OnClickListener {
		AtFriendsBean attention;

		public UserImgListener(AtFriendsBean attentionInfo) {
			attention = attentionInfo;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("userId", attention.getUserInfo().getUserId());
			i.putExtra("userName", attention.getUserInfo().getNickName());
			i.setClass(context, AchieveOtherActivity.class);
			context.startActivity(i);
		}

	}

	private class Listener implements OnClickListener {
		int position;
		boolean attention;

		public Listener(int pos, boolean check) {
			position = pos;
			attention = check;
		}

		@Override
		public void onClick(View v) {
			// Without a login, nothing is changed and the login dialog opens.
			if (!User.isLogin())
				toLoginDialog();
			else {
				attentionCount = share.getInt(Preference.Attention_Count, 0);
				// Add branch: taken only for an unchecked row when the stored count is at most 10;
				// e.g. count 3 and id 12 with stored "5," gives count 4 and "5,12,".
				if (attentionCount <= 10 && !attention) {
					attentionList.get(position).setAttention(
							attention ? false : true);
					if (attentionList.get(position).isAttention()) {
						attentionCount++;
						attentionUser = share.getString(
								Preference.Special_Attention, "");
						attentionUser = new StringBuilder(String.valueOf(attentionUser))
								.append(attentionList.get(position).getUserInfo()
										.getUserId()).append(",").toString();
						share.edit()
								.putString(Preference.Special_Attention, attentionUser)
								.commit();
					}
					notifyDataSetChanged();
				} else if (attention) {
					// Uncheck branch: the count is decremented when it is zero or more, and the id
					// with its comma is cut out of the freshly reloaded string.
					attentionList.get(position).setAttention(
							attention ? false : true);
					if (!attentionList.get(position).isAttention()) {
						if (attentionCount >= 0)
							attentionCount--;
						attentionUser = share.getString(
								Preference.Special_Attention, "");
						int index = 0;
						String str1 = "";
						String str2 = "";

						if (attentionUser.contains(
								new StringBuilder(String.valueOf(attentionList.get(
										position).getUserInfo().getUserId()))
										.append(",").toString())) {
							// Worked example: stored "5,12,", removing 12 gives userLen 2 and
							// index 2, so str1 is "5," and str2 starts at 2+2+1=5, which is "",
							// leaving "5,".
							int userLen = String.valueOf(
									attentionList.get(position).getUserInfo()
											.getUserId()).length();
							// indexOf uses ",id," on the comma-prefixed string, so it finds the
							// whole entry, not a match inside a longer id.
							index = ("," + attentionUser).indexOf("," + attentionList.get(position)
											.getUserInfo().getUserId() + ",");
							str1 = UtilTool.substring(attentionUser, 0, index);
							str2 = UtilTool.substring(attentionUser, str1.length()
									+ userLen + 1);
							attentionUser = new StringBuilder(String.valueOf(str1))
									.append(str2).toString();
							share.edit()
									.putString(Preference.Special_Attention,
											attentionUser).commit();
						}
					}
					notifyDataSetChanged();
				} else {
					// Reached for an unchecked row when the count is above 10; no state changes,
					// and only the message is shown.
					Toast.makeText(context, "最多只能特别关注10个人！",
							Toast.LENGTH_SHORT).show();
				}
				// The count is written back on every logged-in click, including the toast path,
				// where its value is unchanged.
				share.edit()
						.putInt(Preference.Attention_Count, attentionCount)
						.commit();
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the login screen start even when the context is not an Activity.
	 */
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(context, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only once per inflated
	 * row.
	 */
	static class Holder {
		ImageView faceImg;
		TextView nickName;
		ImageView attention;
		LinearLayout userVerify;
	}
}
