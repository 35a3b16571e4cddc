/*
 * Shows a list of users with avatar, name, verify badges, intro and a follow control whose look
 * depends on follow state. getView picks one of three follow widgets, or hides them for the
 * logged-in user's own row, and binds a ContactsListener to the visible one. That listener either
 * opens a ContactsDialog to unfollow or starts a follow request. addFollowUser and
 * deleteFollowUser go through PersonInfoDao. On an empty result string they update the follow
 * flags of the list item at the bound position and redraw. Tapping the avatar opens
 * AchieveOtherActivity for that user.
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
import com.dalvivex.stock.R;

import java.util.List;

public class HotUserAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Fallback row count, used when UtilTool.isExtNull judges userList empty; nothing in this
	 * class assigns it, so it stays 0.
	 */
	private int count;
	
	private List<PersonBean> userList;
	/**
	 * Shared field overwritten in each getView; listeners receive the bean directly instead of
	 * reading this field.
	 */
	private PersonBean person;
	
	private PersonInfoDao dao;
	
	public HotUserAdapter(Context c, List<PersonBean> userList) {
		context = c;
		this.userList = userList;		
		dao = new PersonInfoImpl(context);
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(userList) ? userList.size() : count;
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate
					(R.layout.hot_user_item, null);
			holder = new ViewHolder();
			holder.faceImg = (ImageView) 
					convertView.findViewById(R.id.img_person_face);
			holder.nickName = (TextView) convertView.findViewById(R.id.txt_person_name);
		    holder.userVerify = (LinearLayout) convertView.findViewById(R.id.ll_person_verify);
			holder.intro = (TextView) convertView.findViewById(R.id.txt_intro);
			
			holder.addAttention = (LinearLayout) 
					convertView.findViewById(R.id.item_attend);
			holder.eachAttention = (LinearLayout)
					convertView.findViewById(R.id.item_attend_each);
			holder.hasAttention = (TextView)
					convertView.findViewById(R.id.item_attended);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		person = userList.get(position);
		// With no avatar URL the default image is set explicitly, so a recycled row does not keep
		// the previous user's picture.
		if(!UtilTool.isNull(person.getUserInfo().getImageUrl())) {
			holder.faceImg.setTag(person.getUserInfo().getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable
					(person.getUserInfo().getImageUrl(), holder.faceImg);
		} else {
			holder.faceImg.setImageResource(R.drawable.default_avatar);
		}
		holder.faceImg.setOnClickListener(new UserImgListener(person));
		
		holder.nickName.setText(person.getUserInfo().getNickName());
		
		VerifyImgGetter.getVerifyLayout
			(person.getUserInfo().getUserVerify(), context, holder.userVerify);
		
		String intro = person.getUserInfo().getExpertIntro();
		// An empty intro is replaced by a fixed placeholder line.
		if(UtilTool.isNull(intro)) {
			intro = "他在忙着看大盘,没空写简介(太懒了...)";
		}
		holder.intro.setText(intro);
		
		boolean isAttention = person.getPropertyInfoForMobile().isIsFollow();
		boolean isEachAttention = person.getPropertyInfoForMobile().isIsBothFollow();
		
		//未登录时按本地记录判断是否已关注
		long id = person.getUserInfo().getUserId();
		// The local record is read only when logged out and the bean shows neither follow flag.
		// For example, logged out with both flags false and OpeUser.isOptional(id) true, the row
		// shows the followed label.
		if(!isAttention && !isEachAttention && !User.isLogin()) {
			isAttention = OpeUser.isOptional(id);
		}
		// The user's own row hides the add button with INVISIBLE, which keeps its space, and
		// removes the other two. A bean with the mutual flag but not the follow flag reaches the
		// final branch and shows the add button.
		if(User.getUserId() == id) {
			holder.addAttention.setVisibility(View.INVISIBLE);
			holder.eachAttention.setVisibility(View.GONE);
			holder.hasAttention.setVisibility(View.GONE);
		} else if(isAttention && !isEachAttention) {
			holder.addAttention.setVisibility(View.GONE);
			holder.eachAttention.setVisibility(View.GONE);
			holder.hasAttention.setVisibility(View.VISIBLE);
			
			holder.hasAttention.setOnClickListener(new ContactsListener
					(position, person));
		} else if(isAttention && isEachAttention) {
			holder.addAttention.setVisibility(View.GONE);
			holder.eachAttention.setVisibility(View.VISIBLE);
			holder.hasAttention.setVisibility(View.GONE);
			
			holder.eachAttention.setOnClickListener(new ContactsListener
					(position, person));
		} else {
			holder.addAttention.setVisibility(View.VISIBLE);
			holder.eachAttention.setVisibility(View.GONE);
			holder.hasAttention.setVisibility(View.GONE);
			
			holder.addAttention.setOnClickListener(new ContactsListener
					(position, person));
		}
		return convertView;
	}
	
	private class ContactsListener implements View.OnClickListener {
		private int position;
		private PersonBean person;
		
		ContactsListener(int position, PersonBean person) {
			this.position = position;
			this.person = person;
		}

		public void onClick(View v) {
			// Decides from the bean's follow flag only, so a row shown as followed from the local
			// record still goes to addFollowUser.
			if(person.getPropertyInfoForMobile().isIsFollow()) {				
				ContactsDialog dialog = new ContactsDialog(context, 
						position, person, new ContactsDialog.Listener() {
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
     * Views of one row, looked up once on inflate and reused through the row's tag.
     */
    static class ViewHolder {
    	public ImageView faceImg;
    	public TextView nickName;
    	public LinearLayout userVerify;
    	public TextView intro;

		public LinearLayout addAttention;
		public LinearLayout eachAttention;
		public TextView hasAttention;
    } 

    /**
     * Passes the user's id and nickname as the "userId" and "userName" extras.
     */
    private class UserImgListener implements View.OnClickListener {
		PersonBean expert;
		
		public UserImgListener(PersonBean expert) {
			this.expert = expert;
		}
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("userId", expert.getUserInfo().getUserId());
			i.putExtra("userName", expert.getUserInfo().getNickName());
			i.setClass(context, AchieveOtherActivity.class);
			context.startActivity(i);
		}
    }
    
	/**
	 * Builds an MFrameTask whose doInBackground asks the DAO to follow the row's user for the
	 * current user id. In onPostExecute, null becomes a failure message. An empty string becomes a
	 * success message, sets isFollow and redraws. Any other string is shown as returned.
	 */
	private void addFollowUser(final int position, final PersonBean person) {
		if(person == null) {
			return;
		}
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {
			@Override
			public String doInBackground() {
				long followerId = person.getUserInfo().getUserId();
				String result = dao.addFollowUser
						(User.getUserId(), followerId, person);
				return result;
			}
			@Override
			public void onPostExecute(String result) {  
				if(result == null) {
					result = "关注失败";
				} else {
					if("".equals(result)) {
						result = "关注成功";
						//更新数据
						userList.get(position).getPropertyInfoForMobile().setIsFollow(true);
						notifyDataSetChanged();
					}
				}
				showToast(result);
			}
		});
	}
	
	/**
	 * Same flow as addFollowUser, but success clears both isFollow and isBothFollow, so the row
	 * falls back to the add button.
	 */
	private void deleteFollowUser(final int position, final PersonBean person) {
		if(person == null) {
			return;
		}
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {
			@Override
			public String doInBackground() {
				String result = dao.deleteFollowUser
						(User.getUserId(), person.getUserInfo().getUserId());
				return result;
			}
			@Override
			public void onPostExecute(String result) {  
				if(result == null) {
					result = "取消关注失败";
				} else {
					if("".equals(result)) {
						result = "取消关注成功";  
						userList.get(position).getPropertyInfoForMobile().setIsFollow(false);
						userList.get(position).getPropertyInfoForMobile().setIsBothFollow(false);
						notifyDataSetChanged();
					}
				}
				showToast(result);
			}
		});
	}
	
	/**
	 * Toasts only text that UtilTool.isNull judges non-empty.
	 */
	private void showToast(String toastStr) {
		if(!UtilTool.isNull(toastStr)) {
			Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
		}
	}
	
}
