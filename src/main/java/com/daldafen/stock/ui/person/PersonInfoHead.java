/*
 * A profile header view that shows the viewed user's avatar, nickname, intro, verification badge,
 * and follow and fan counts. It also offers follow, unfollow and @-mention actions. The host calls
 * setInfo with userId and nickname. initPerson's task listener then fetches a PersonBean, stores
 * it in personHead and calls initPersonInfo to fill the views. Later follow and unfollow calls
 * reuse userId and personHead. For one's own profile, the action buttons are hidden, a new-fans
 * badge is shown, and the avatar and intro are written to the user-info shared preferences.
 */
package com.daldafen.stock.ui.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.person.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.daldafen.stock.view.PageLinearLayout;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.dalvivex.stock.R;

/**
 * 个人信息的头
 * 
 * @name PersonInfoHead
 * @package com.daldafen.stock.ui.person
 * 
 */
public class PersonInfoHead extends PageLinearLayout {
	private long userId;
	private String nicname;
	private boolean isSelf;

	private ImageView faceImage; // 头像
	private LinearLayout personVerify; // 验证信息
	private TextView txtNicname; // 用户昵称
	private TextView txtadd; // 加关注
	private TextView txtcancel; // 取消关注
	private TextView txtAtten; // 关注的文字
	private TextView txtAttenCount; // 关注的数字
	private TextView txtFans; // 粉丝文字
	private TextView txtFansCount; // 粉丝数量
	private TextView txtFansNew; // 新粉丝
	private TextView txtat; // @TA
	private TextView introduce; // 自我介绍

	/**
	 * Null until the header fetch returns; getUserInfo and addFollowUser read it.
	 */
	private PersonBean personHead; // 与服务器交互所得到的个人信息

	private AsyncImageLoader asyncImageLoader;
	private SharedPreferences share;

	/* dao */
	private PersonInfoDao dao;

	public void setView(TextView txtMsgCount, TextView txtStockCount) {
	}

	public void setInfo(long userId, String nicname) {
		this.userId = userId;
		this.nicname = nicname;
		// Unlike the activity, this compares ids only and does not check whether anyone is logged
		// in.
		if (User.getUserId() == userId) {
			isSelf = true;
		} else {
			isSelf = false;
		}
	}

	public PersonInfoHead(Context context) {
		super(context);
	}

	public PersonInfoHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		// share is kept so initPersonInfo can store one's own intro; it stays null if initView has
		// not run.
		asyncImageLoader = new AsyncImageLoader(mContext);
		asyncImageLoader.setCache2File(true, false);
		share = mContext.getSharedPreferences(Preference.Pref_UserInfo, Context.MODE_PRIVATE);
		initLayout();
	}

	/**
	 * 设置数据
	 */
	@Override
	protected void initData() {
		// The DAO is created here, so the follow and header calls depend on initData having run.
		dao = new PersonInfoImpl(mContext);
		initPerson();
	}

	/**
	 * 布局初始化
	 */
	private void initLayout() {
		faceImage = (ImageView) findViewById(R.id.img_person_face);

		txtNicname = (TextView) findViewById(R.id.txt_person_name);
		introduce = (TextView) findViewById(R.id.txt_person_introduce);

		personVerify = (LinearLayout) findViewById(R.id.layout_person_verify);

		txtAtten = (TextView) findViewById(R.id.txt_atten);
		txtAtten.setOnClickListener(new ClickListener());
		txtAttenCount = (TextView) findViewById(R.id.txt_atten_count);
		txtAttenCount.setOnClickListener(new ClickListener());

		txtFans = (TextView) findViewById(R.id.txt_fans);
		txtFans.setOnClickListener(new ClickListener());
		txtFansCount = (TextView) findViewById(R.id.txt_fans_count);
		txtFansCount.setOnClickListener(new ClickListener());
		txtFansNew = (TextView) findViewById(R.id.txt_fans_new);
		txtFansNew.setOnClickListener(new ClickListener());

		txtadd = (TextView) findViewById(R.id.txt_add);
		txtcancel = (TextView) findViewById(R.id.txt_cancel);
		txtat = (TextView) findViewById(R.id.txt_at);
		txtat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// check() returns true when the action must stop, in which case it has already
				// shown a toast or the login dialog.
				if (check()) { // 判断是否有网络与是否登录
					return;
				}

				Intent intent = new Intent();
				// The compose page opens prefilled with "@nickname " so the mention is ready to
				// send.
				intent.putExtra("Content", "@" + nicname + " ");
				intent.setClass(mContext, PageSendWeibo.class);

				mContext.startActivity(intent);
			}
		});
		txtadd.setOnClickListener(new AddAndCancalListener());
		txtcancel.setOnClickListener(new AddAndCancalListener());

		// Hides the follow, unfollow and @ buttons for one's own page, based on isSelf at layout
		// time; initPersonInfo hides them again after loading.
		if (isSelf) {
			txtadd.setVisibility(View.GONE);
			txtcancel.setVisibility(View.GONE);
			txtat.setVisibility(View.GONE);
		}
	}

	private void initFansCount() {
		int num = OpeCount.getCount().getFansNum();

		// The badge shows the pending new-fan count from OpeCount, for example "3"; it is hidden
		// at zero or below.
		if (num > 0) {
			txtFansNew.setVisibility(View.VISIBLE);
			txtFansNew.setText(num + "");
		} else {
			txtFansNew.setVisibility(View.GONE);
		}
	}

	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	/**
	 * 网络获取个人头部信息
	 */
	private void initPerson() {
		MFrameTask<PersonBean> mTask = new MFrameTask<PersonBean>();

		mTask.setTaskListener(new TaskListener<PersonBean>() {
			@Override
			public PersonBean doInBackground() {
				// Sends both the viewed id and the logged-in id, so the result can carry this
				// viewer's follow state.
				return dao.getHeaderInfo(userId, User.getUserId());
			}

			@Override
			public void onPostExecute(PersonBean param) {
				personHead = param;
				// Views are filled only after the fetch returns; a null result leaves them
				// unchanged.
				initPersonInfo();
			}
		});
	}

	private boolean check() {
		// Checks run in order: network first, then login, then nickname, so only the first failing
		// condition is reported.
		if (!UtilTool.checkNetworkState(mContext)) {
			Toast.makeText(mContext, "请检查你的网络！", Toast.LENGTH_SHORT).show();
			return true;
		} else if (!User.isLogin()) { // 判断用户是否已经登录
			toLoginDialog();
			return true;
		} else if (UtilTool.isNull(nicname)) {
			Toast.makeText(mContext, "没有用户信息", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * 显示个人信息
	 */
	private void initPersonInfo() {
		if (personHead != null) {
			// The follow state comes from the mobile property block, while the counts further down
			// come from getPropertyInfo.
			boolean isAtten = personHead.getPropertyInfoForMobile().isAttention(); // 是否关注
			UserInfo userInfo = personHead.getUserInfo();
			if (userInfo != null) {
				// Server values replace the userId and nickname given by setInfo, so later follow,
				// @ and list actions use them.
				userId = userInfo.getUserId();
				nicname = userInfo.getNickName();

				// 设置用户昵称
				txtNicname.setText(nicname);

				if (!isSelf) {
					// 关注与取消按钮的显示
					if (isAtten) {
						txtadd.setVisibility(View.GONE);
						txtcancel.setVisibility(View.VISIBLE);
					} else {
						txtadd.setVisibility(View.VISIBLE);
						txtcancel.setVisibility(View.GONE);
					}
				} else {
					txtadd.setVisibility(View.GONE);
					txtcancel.setVisibility(View.GONE);
					txtat.setVisibility(View.GONE);

					// 更新粉丝
					initFansCount();
				}

				// 获取头像图片
				String imgURL = userInfo.getImageUrl();
				// For one's own page, the stored user image is set to the address as received,
				// before it is changed to the large form.
				if (!UtilTool.isNull(imgURL)) {
					// 如果是当前用户，更新图片地址
					if (isSelf) {
						User.setImage(imgURL);
					}

					imgURL = UtilTool.toBigImageUrl(imgURL);
					asyncImageLoader.loadDrawable(imgURL, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int position, Drawable imageDrawable, String imageUrl) {
							faceImage.setImageDrawable(imageDrawable);
						}
					});
				} else {
					// 默认处理
					faceImage.setImageResource(R.drawable.default_avatar);
				}

				// The comparison uses imgURL as it is now: the large-image form when the server
				// sent an address, otherwise the empty value. On a difference, that value is saved
				// and the change flag is set, in two separate commits.
				if (isSelf && !User.getImage().equals(imgURL)) {
					// This local share shadows the field of the same name.
					SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_UserInfo,
							Context.MODE_PRIVATE);
					share.edit().putString(Preference.User_FaceImg, imgURL).commit();
					share.edit().putBoolean(Preference.User_Change, true).commit();
				}

				// 个人简介处理
				String intro = userInfo.getExpertIntro();
				if (!UtilTool.isNull(intro)) {
					introduce.setText(intro);
					// 自己的页面时保存个人简介
					if (User.getUserId() == userId && share != null) {
						share.edit().putString(Preference.User_Intro, intro).commit();
					}
				} else {
					introduce.setText("他在忙着看大盘,没空写简介(太懒了...)");
				}

				// 显示认证信息
				VerifyImgGetter.getVerifyLayout(userInfo.getUserVerify(), mContext, personVerify);

				// 关注数与相关数目
				PropertyInfo pInfo = personHead.getPropertyInfo();
				// Counts are left at their layout text when the server sends no property info.
				if (pInfo != null) {
					txtFansCount.setText("" + pInfo.getFansCount());
					txtAttenCount.setText("" + pInfo.getFollowCount());
				}
			}
		}
	}

	/**
	 * 增加关注
	 */
	private void addFollowUser() {
		MFrameTask<String> mTask = new MFrameTask<String>();

		mTask.setTaskListener(new TaskListener<String>() {
			@Override
			public String doInBackground() {
				// personHead is passed along with both ids, so following needs the header to have
				// loaded.
				return dao.addFollowUser(User.getUserId(), userId, personHead);
			}

			@Override
			public void onPostExecute(String str) {
				// An empty or null reply means success and swaps the buttons to show unfollow; any
				// other string is shown as the error message.
				if (UtilTool.isNull(str)) {
					txtadd.setVisibility(View.GONE);
					txtcancel.setVisibility(View.VISIBLE);

					Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void delFollowUser() {
		MFrameTask<String> mTask = new MFrameTask<String>();

		mTask.setTaskListener(new TaskListener<String>() {
			@Override
			public String doInBackground() {
				return dao.deleteFollowUser(User.getUserId(), userId);
			}

			@Override
			public void onPostExecute(String str) {
				// Same reply rule as following: empty means success and the follow button returns;
				// anything else is shown as a toast.
				if (UtilTool.isNull(str)) {
					txtadd.setVisibility(View.VISIBLE);
					txtcancel.setVisibility(View.GONE);

					Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public UserInfo getUserInfo() {
		UserInfo info = null;
		// Returns the stored object itself, not a copy; the activity copies it.
		if (personHead != null) {
			info = personHead.getUserInfo();
		}
		return info;
	}

	/**
	 * @name AddAndCancalListener
	 * @package com.daldafen.stock.ui.person
	 * 
	 */
	private class AddAndCancalListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves both buttons and picks the action by which view was clicked.
			if (v == txtadd) {
				addFollowUser();
			} else if (v == txtcancel) {
				delFollowUser();
			}
		}
	}

	/**
	 * @name ClickListener
	 * @package com.daldafen.stock.ui.person
	 * 
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			// Both the label and the count open the following list for the current userId.
			if (v == txtAtten || v == txtAttenCount) {
				intent.putExtra("contactsType", "attention"); // 关注人
				intent.putExtra("userId", userId);
				intent.setClass(mContext, PersonContactsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (v == txtFans || v == txtFansCount || v == txtFansNew) {
				// 有新粉丝时
				if (txtFansNew.getVisibility() == View.VISIBLE) {
					txtFansNew.setVisibility(View.GONE);
					OpeCount.getCount().setFansNum(0);
					OpeCount.getHandler().sendEmptyMessage(1004);
				}

				intent.putExtra("contactsType", "fans"); // 查看粉丝
				intent.putExtra("userId", userId);
				intent.setClass(mContext, PersonContactsActivity.class);
				// NEW_TASK lets the list start even when mContext is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
}
