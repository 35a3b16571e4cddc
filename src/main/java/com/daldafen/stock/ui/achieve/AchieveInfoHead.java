/*
 * A profile header for a user's achievement page. Callers must call setInfo before showData.
 * setInfo records the id and whether it is the logged-in user. showData binds the views and then
 * loads header data on an MFrameTask. When the task finishes, initPersonInfo fills in the name,
 * avatar, intro and verification badge, and uses the attention flag to choose between the follow
 * and unfollow buttons. The follow and unfollow clicks run their own tasks, while the message and
 * profile clicks start activities. getUserInfo hands the loaded UserInfo to the sibling sections
 * and returns null until the load has finished.
 */
package com.daldafen.stock.ui.achieve;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.msg.MsgInfoActivity;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.RoundedImageView;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.dalvivex.stock.R;

public class AchieveInfoHead extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	/**
	 * Set by setInfo, then replaced with the id from the loaded UserInfo.
	 */
	private long userId;
	private boolean isSelf;
	private PersonInfoDao personDao;
	/**
	 * Null until the header task posts; it is also passed to the follow call.
	 */
	private PersonBean personHead;
	private UserInfo uInfo;
	private AsyncImageLoader asyncImageLoader;
	private String nicname;

	private RoundedImageView faceImage;
	private TextView txtUserName;
	private LinearLayout personVerify;
	private TextView txtIntroduce;
	private TextView txtAdd;
	private TextView txtCancel;
	private TextView txtAt;
	private TextView txtHisHome;

	public AchieveInfoHead(Context context) {
		super(context);
		mContext = context;
	}

	public AchieveInfoHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UserInfo getUserInfo() {
		return uInfo;
	}

	public void setInfo(long userId) {
		this.userId = userId;
		// isSelf is set only here, so the later change of userId in initPersonInfo does not change
		// it.
		isSelf = User.getUserId() == userId;
	}

	private void initView() {
		personDao = new PersonInfoImpl(mContext);
		asyncImageLoader = new AsyncImageLoader(mContext);
		asyncImageLoader.setCache2File(true, true);
		faceImage = (RoundedImageView) findViewById(R.id.iv_userimage);
		faceImage.setOnClickListener(this);

		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		personVerify = (LinearLayout) findViewById(R.id.layout_person_verify);
		txtIntroduce = (TextView) findViewById(R.id.txt_introduce);
		txtAdd = (TextView) findViewById(R.id.txt_add);
		txtAdd.setOnClickListener(this);
		txtCancel = (TextView) findViewById(R.id.txt_cancel);
		txtCancel.setOnClickListener(this);
		txtAt = (TextView) findViewById(R.id.txt_at);
		txtAt.setOnClickListener(this);
		// Buttons before any data arrives: one's own page hides follow and message, and other
		// pages show follow. txtCancel keeps its layout visibility until the data loads.
		if (isSelf) {
			txtAdd.setVisibility(View.GONE);
			txtAt.setVisibility(View.GONE);
		} else {
			txtAdd.setVisibility(View.VISIBLE);
		}
		txtHisHome = (TextView) findViewById(R.id.txt_his_home);
		txtHisHome.setOnClickListener(this);
	}

	public void showData() {
		initView();

		initPerson();

	}

	private void initPerson() {
		// setTaskListener starts the task.
		MFrameTask<PersonBean> task = new MFrameTask<PersonBean>();
		task.setTaskListener(new TaskListener<PersonBean>() {
			@Override
			public PersonBean doInBackground() {
				// Sends both the viewed id and the viewer's id; the attention flag in the result
				// sets which follow button is shown.
				return personDao.getHeaderInfo(userId, User.getUserId());
			}

			@Override
			public void onPostExecute(PersonBean result) {
				// A null result leaves the views as they are, because initPersonInfo checks for
				// null first.
				personHead = result;
				initPersonInfo();
			}
		});
	}

	private void initPersonInfo() {
		if (personHead != null) {
			boolean isAttention = personHead.getPropertyInfoForMobile().isAttention();
			uInfo = personHead.getUserInfo();
			if (uInfo != null) {
				userId = uInfo.getUserId();
				nicname = uInfo.getNickName();
				txtUserName.setText(nicname);
				// Own page hides both follow buttons. Otherwise attention true shows unfollow, and
				// false shows follow.
				if (isSelf) {
					txtAdd.setVisibility(View.GONE);
					txtCancel.setVisibility(View.GONE);
				} else {
					if (isAttention) {
						txtAdd.setVisibility(View.GONE);
						txtCancel.setVisibility(View.VISIBLE);
					} else {
						txtAdd.setVisibility(View.VISIBLE);
						txtCancel.setVisibility(View.GONE);
					}
				}
				String url = uInfo.getImageUrl();
				if (!UtilTool.isNull(url)) {
					// On one's own page the avatar url is stored in User before it is converted
					// with toBigImageUrl for display.
					if (isSelf) {
						User.setImage(url);
					}
					url = UtilTool.toBigImageUrl(url);
					asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int index, Drawable imageDrawable, String imageUrl) {
							faceImage.setImageDrawable(imageDrawable);
						}
					});
				} else {
					faceImage.setImageResource(R.drawable.default_avatar);
				}

				String intro = uInfo.getExpertIntro();
				if (!UtilTool.isNull(intro)) {
					txtIntroduce.setText("个人简介：" + intro);
				} else {
					txtIntroduce.setText("他在忙着看大盘,没空写简介(太懒了...)");
				}
				// Fills personVerify with the badge layout for the user's verify value.
				VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, personVerify);
			}
		}
	}

	private void addFollowUser() {
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {
			@Override
			public String doInBackground() {
				return personDao.addFollowUser(User.getUserId(), userId, personHead);
			}

			@Override
			public void onPostExecute(String result) {
				// A null or empty string from the DAO counts as success and swaps the buttons; any
				// other string is shown as the error toast.
				if (UtilTool.isNull(result)) {
					txtAdd.setVisibility(View.GONE);
					txtCancel.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void delFollowUser() {
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>() {
			@Override
			public String doInBackground() {
				return personDao.deleteFollowUser(User.getUserId(), userId);
			}

			@Override
			public void onPostExecute(String result) {
				if (UtilTool.isNull(result)) {
					txtAdd.setVisibility(View.VISIBLE);
					txtCancel.setVisibility(View.GONE);
					Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The avatar and the home link both open the profile.
		switch (v.getId()) {
		case R.id.txt_at:
			toMsgInfo();
			break;
		case R.id.txt_his_home:
			personHead();
			break;
		case R.id.txt_add:
			addFollowUser();
			break;
		case R.id.txt_cancel:
			delFollowUser();
			break;
		case R.id.iv_userimage:
			personHead();
			break;

		default:
			break;
		}
	}

	private void toMsgInfo() {
		// The network check comes first, then login; only when both pass does the message screen
		// open, with the id, nickname and avatar url.
		if (!UtilTool.checkNetworkState(mContext)) {
			Toast.makeText(mContext, "请检查你的网络！", Toast.LENGTH_SHORT).show();
		} else if (!User.isLogin()) {
			toLoginDialog();
		} else {
			Intent i = new Intent();
			i.setClass(mContext, MsgInfoActivity.class);
			i.putExtra("userId", userId);
			i.putExtra("title", nicname);
			if (uInfo != null) {
				i.putExtra("imgUrl", uInfo.getImageUrl());
			}
			i.putExtra("canCommit", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	/**
	 * userName is added only after UserInfo has loaded; before that the profile gets just the id.
	 */
	private void personHead() {
		Intent i = new Intent();
		i.setClass(mContext, PersonInfoActivity.class);
		i.putExtra("userId", userId);
		if (uInfo != null) {
			i.putExtra("userName", uInfo.getNickName());
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	protected void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
