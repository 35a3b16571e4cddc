/*
 * Binds a list of PersonBean entries to contact rows. Each row shows an avatar, a nickname, a
 * verify badge, follow and fan counts, and one follow control chosen from the bean's follow flags.
 * Tapping a control adds a follow, or, when the bean is already followed, opens a ContactsDialog
 * whose callback removes the follow. Either path runs the DAO call in an MFrameTask. On success it
 * updates the bean's flags in expertList and calls notifyDataSetChanged, so getView redraws the
 * control. setInfo and setSearch adjust that behaviour, and tapping the avatar opens
 * AchieveOtherActivity for that person.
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
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.OpeUser;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.view.ContactsDialog;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;

	/** 大V对象 */
	private PersonBean expert;
	/**
	 * The caller's list reference is kept as is, so follow results written through
	 * getPropertyInfoForMobile() change the caller's own beans.
	 */
	private List<PersonBean> expertList;

	/** DAO对象 */
	private PersonInfoDao dao;

    /** 关注我的于我关注列表 */
	private long userId;
	/**
	 * Compared only with "fans" in addFollowUser. Until setInfo is called it stays empty, and a
	 * successful add then always clears the mutual flag.
	 */
	private String type = "";
	
	/**
	 * Used only when isSearch is true, to turn the nickname into the displayed name through
	 * parseName.
	 */
	private WeiboContentParser parse;
	
	/**查询内容标注*/
	private boolean isSearch;

	public ContactsAdapter(Context c, List<PersonBean> expertList) {
		this.context = c;
		this.expertList = expertList;
		this.dao = new PersonInfoImpl(context);
		
		parse = WeiboContentParser.getInstance(context);
	}

	@Override
	public int getCount() {
		// A list that UtilTool.isExtNull rejects counts as zero rows, so getView and getItem are
		// never reached for it.
		return !UtilTool.isExtNull(expertList) ? expertList.size() : 0;
	}

	/**
	 * Used together with type: userId names whose list is shown, and addFollowUser compares it
	 * with the logged-in user.
	 */
	public void setInfo(long userId, String type) {
		this.userId = userId;
		this.type = type;
	}
	
	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public Object getItem(int position) {
		return expertList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
			holder = new Holder();
			holder.faceImg = (ImageView) convertView.findViewById(R.id.img_person_face);
			holder.nickName = (TextView) convertView.findViewById(R.id.txt_person_name);
			holder.userVerify = (LinearLayout) convertView.findViewById(R.id.ll_person_verify);
			holder.attentionTxt = (TextView) convertView.findViewById(R.id.txt_attention);
			holder.attentionCount = (TextView) convertView.findViewById(R.id.txt_attention_count);
			holder.fansTxt = (TextView) convertView.findViewById(R.id.txt_fans);
			holder.fansCount = (TextView) convertView.findViewById(R.id.txt_fans_count);

			// 关注好友
			holder.addAttention = (LinearLayout)convertView.findViewById(R.id.item_attend);
			holder.eachAttention  =(LinearLayout) convertView.findViewById(R.id.item_attend_each);
			holder.hasAttention  = (TextView) convertView.findViewById(R.id.item_attended);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The field is overwritten for every row bound. The listeners below receive this bean as
		// an argument, so each one keeps its own row's person rather than reading the field later.
		expert = expertList.get(position);
		
		// 头像图片
		if (! UtilTool.isNull(expert.getUserInfo().getImageUrl())) {
			holder.faceImg.setTag(expert.getUserInfo().getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(expert.getUserInfo().getImageUrl(), holder.faceImg);
		} else {
			// A recycled row may still hold an earlier person's image, so a missing URL resets it
			// to the default avatar.
			holder.faceImg.setImageResource(R.drawable.default_avatar);
		}

		// 头像图片点击事件
		holder.faceImg.setOnClickListener(new UserImgListener(expert));

		// 用户姓名
		String nicname = expert.getUserInfo().getNickName();
		if(isSearch)
		  holder.nickName.setText(parse.parseName(nicname));
		else
		  holder.nickName.setText(nicname);

		// 大V图标
		VerifyImgGetter.getVerifyLayout(expert.getUserInfo().getUserVerify(), context, holder.userVerify);

		holder.attentionCount.setText(expert.getPropertyInfo().getFollowCount() + "");
		holder.fansCount.setText(expert.getPropertyInfo().getFansCount() + "");

		boolean isAttention = expert.getPropertyInfoForMobile().isIsFollow();
		boolean isEachAttention = expert.getPropertyInfoForMobile().isIsBothFollow();

		long id = expert.getUserInfo().getUserId();

		// The fallback applies only when both server flags are false and no user is logged in. It
		// then uses OpeUser.isOptional(id) as the follow state, for display only; the bean's flags
		// are not changed.
		if (! isAttention && ! isEachAttention) {
			if (! User.isLogin()) {
				isAttention = OpeUser.isOptional(id);
			}
		}

		// 自己
		if (User.getUserId() == id) {
			// The row is the logged-in user. The add control stays INVISIBLE so it keeps its
			// space, while the other two are GONE, and no follow listener is attached.
			holder.addAttention.setVisibility(View.INVISIBLE);
			holder.eachAttention.setVisibility(View.GONE);
			holder.hasAttention.setVisibility(View.GONE);
		} else if (isAttention && ! isEachAttention) { // 只关注他
			holder.addAttention.setVisibility(View.GONE);
			holder.eachAttention.setVisibility(View.GONE);
			holder.hasAttention.setVisibility(View.VISIBLE);
			holder.hasAttention.setOnClickListener(new ContactsListener(position,expert));
		} else if (isAttention && isEachAttention) { // 彼此互关
			holder.addAttention.setVisibility(View.GONE);
			holder.eachAttention.setVisibility(View.VISIBLE);
			holder.hasAttention.setVisibility(View.GONE);
			holder.eachAttention.setOnClickListener(new ContactsListener(position,expert));
		} else { // 不关注
			// This branch also covers isFollow false with isBothFollow true, because the mutual
			// branch needs isAttention. Such a row shows the add control.
			holder.addAttention.setVisibility(View.VISIBLE);
			holder.eachAttention.setVisibility(View.GONE);
			holder.hasAttention.setVisibility(View.GONE);

			holder.addAttention.setOnClickListener(new ContactsListener(position,expert));
		}

		return convertView;
	}

	/**
	 * 添加关注
	 */
	private void addFollowUser(final int position, final PersonBean person) {
		// The DAO result follows a convention: null means failure and gets a failure message, ""
		// means success, and any other string is shown unchanged in the toast.
		if (null != person) {
			final MFrameTask<String> task = new MFrameTask<String>();
			task.setTaskListener(new TaskListener<String>() {

				@Override
				public String doInBackground() {
					long followerId = person.getUserInfo().getUserId();
					return dao.addFollowUser(User.getUserId(), followerId, person);
				}

				@Override
				public void onPostExecute(String result) {
					if(null == result) {
						result = "关注失败";
					}else if ("".equals(result))
					{
						result = "关注成功";
						
						// The list entry is updated by the position captured when the row was
						// bound, not by the person argument.
						expertList.get(position).getPropertyInfoForMobile().setIsFollow(true);

						// Following someone from the logged-in user's own fans list makes the
						// relation mutual. For example, with type "fans", userId 42 and logged-in
						// user 42, isBothFollow becomes true; with logged-in user 7 it becomes
						// false. Any other type clears it.
						if("fans".equals(type) && userId > 0) {
							if(User.getUserId() == userId) {
								expertList.get(position).getPropertyInfoForMobile().setIsBothFollow(true);
							}else {
								expertList.get(position).getPropertyInfoForMobile().setIsBothFollow(false);
							}
						}else {
							expertList.get(position).getPropertyInfoForMobile().setIsBothFollow(false);
						}

						// getView reads the updated flags again, so the row swaps to the matching
						// control.
						notifyDataSetChanged();
					}

                    showToast(result);
				}
			});
		}
	}

	/**
	 * 删关注
	 */
	private void deleteFollowUser(final int position, final PersonBean person) {
		if (null != person) {
			final MFrameTask<String> task = new MFrameTask<String>();
			task.setTaskListener(new TaskListener<String>() {
				@Override
				public String doInBackground() {
					// Same result convention as addFollowUser: null is failure, "" is success, and
					// other text is shown as returned.
					return dao.deleteFollowUser(User.getUserId(), person.getUserInfo().getUserId());
				}
				@Override
				public void onPostExecute(String result) {
					if(null == result)
					{
						result = "取消关注失败";
					}else if ("".equals(result))
					{
						result = "取消关注成功";
						// Both flags are cleared, because the mutual state only holds while the
						// user is following.
						expertList.get(position).getPropertyInfoForMobile().setIsFollow(false);
						expertList.get(position).getPropertyInfoForMobile().setIsBothFollow(false);
						notifyDataSetChanged();
					}

                    showToast(result);
				}
			});
		}
	}

	/**
	 * Toast显示
	 *
	 * @param toastStr
	 */
	private void showToast(String toastStr) {
		// Null or empty text, as judged by UtilTool.isNull, shows no toast; this is how a DAO
		// message that is blank is skipped.
		if (!UtilTool.isNull(toastStr)) {
			Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Holds the position and bean from bind time, so a later tap acts on that row even after the
	 * view has been recycled.
	 */
	private class ContactsListener implements View.OnClickListener {

		private int position;
		private PersonBean person;

		ContactsListener(int position, PersonBean person) {
			this.position = position;
			this.person = person;
		}

		@Override
		public void onClick(View view) {
			// The choice comes from the bean's isFollow flag, not from the isAttention value
			// getView used for display.
			if (person.getPropertyInfoForMobile().isIsFollow()) {
				// Removal happens only if the dialog calls deleteFollow, which routes to
				// deleteFollowUser with the position and person it was given.
				ContactsDialog dialog = new ContactsDialog(context, position, person, new ContactsDialog.Listener() {
					@Override
					public void deleteFollow(int position, PersonBean person) {
						deleteFollowUser(position, person);
					}
				});
				dialog.show();
			} else {
				addFollowUser(position, person);
			}
		}
	}

	/**
	 * 缓存对象
	 */
	static class Holder {
		/**
		 * These views are looked up once, when a row is inflated, and stored as the row's tag for
		 * reuse.
		 */
		ImageView faceImg;
		TextView nickName;
		LinearLayout userVerify; /** 姓名下方V布局 */
		TextView attentionTxt; /** 关注标签 */
		TextView attentionCount; /** 关注数 */
		TextView fansTxt; /** 粉丝标签 */
		TextView fansCount; /** 粉丝数 */

		// 关注好友
		LinearLayout addAttention;
		LinearLayout eachAttention;
		TextView hasAttention;
	}

	/**
	 * 跳转至个人界面
	 */
	private class UserImgListener implements View.OnClickListener {

		PersonBean person;

		public UserImgListener(PersonBean person) {
			this.person = person;
		}

		@Override
		public void onClick(View v) {
			// The target screen receives the person's user id as a long extra "userId" and the
			// nickname as "userName".
			Intent i = new Intent();
			i.putExtra("userId", person.getUserInfo().getUserId());
			i.putExtra("userName", person.getUserInfo().getNickName());
			i.setClass(context, AchieveOtherActivity.class);
			context.startActivity(i);
		}
	}
}
