/*
 * Builds and drives the "my" tab of the stock app: a fragment that shows the signed-in user's
 * avatar, nickname, intro, verify badge and post, follow and fan counts, and routes taps to the
 * profile, contacts, binding, settings and match screens. Setup reads the bind and user-info
 * preferences and wires the views, and the header listener in initUserData later fills them from
 * PersonInfoDao. Tapping the avatar opens a dialog that starts the gallery or camera through the
 * host activity. That activity hands the result back to updateView, which uploads the bitmap on
 * worker threads and reports back through pHandler. The public refresh and clear methods let the
 * host resync the views after login, logout, profile edits or phone binding.
 */
package com.daldafen.stock.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.person.PropertyInfo;
import com.daldafen.stock.bean.userope.BindInfoBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.LoginDao;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.database.PageBase;
import com.daldafen.stock.dao.impl.LoginImpl;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.http.ImageHttp;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.AsyncImageLoader.ImageCallback;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.match.MatchActivity;
import com.daldafen.stock.ui.money.MoneyAccountActivity;
import com.daldafen.stock.ui.money.WaresAllActivity;
import com.daldafen.stock.ui.person.PersonContactsActivity;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.daldafen.stock.ui.person.PersonSettings;
import com.daldafen.stock.ui.secu.SecuLoginActivity;
import com.daldafen.stock.ui.userope.BindMngActivity;
import com.daldafen.stock.ui.userope.BindPhoneActivity;
import com.daldafen.stock.ui.userope.RegistPhone;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的
 * */
public class MenuMy extends QnFragment {

	private View view;
	/**
	 * Dialog labels whose positions 0 and 1 line up with SELECT_LOCAL and SELECT_CAMER, so the
	 * chosen index is used directly as the choice.
	 */
	private CharSequence[] items = { "选择本地图片", "拍照" };
	/**
	 * These four values serve both as dialog choices and as request codes passed to
	 * startActivityForResult.
	 */
	private final int SELECT_LOCAL = 0;
	private final int SELECT_CAMER = 1;
	private final int PICTURE_CROP = 2;
	private final int PICTURE_FRESH = 3;
	private ImageView faceImage;
	/**
	 * Server-side name returned by the upload; written on a worker thread in uploadHeadPhoto and
	 * read later by pHandler.
	 */
	private String faceImg;
	private PageBase base;
	private PersonInfoDao dao;
	/**
	 * Last header result; clearUser resets it to null on logout.
	 */
	private PersonBean head;

	private AsyncImageLoader asyncImageLoader;
	private TextView txtLogin;
	private TextView txtIntro;
	private TextView nick;
	private LinearLayout myVerify;
	private LinearLayout rlPerson;
	private LinearLayout llWeibo;
	private LinearLayout llAtten;
	private RelativeLayout rlFans;
	private LinearLayout llStock;
	private LinearLayout llCollect;
	private LinearLayout llMatch;
	private LinearLayout llBind;
	private LinearLayout llBindPop;
	private LinearLayout llMyAccount;
	private LinearLayout llMyFirm;
	private LinearLayout llMyWares;
	private LinearLayout llSetting;
	private TextView txtSettingCount;
	private TextView txtWeiboCount;
	private TextView txtAttenCount;
	private TextView txtFansCount;
	private TextView txtFansNew;
	/**
	 * Bind preferences, holding the bound mobile and also read by refresh for the edited intro.
	 */
	private SharedPreferences share;
	private SharedPreferences userInfoShare;

	/**
	 * Bound phone number; empty means nothing known yet, which triggers a server lookup in
	 * initLayout.
	 */
	private String mobile = "";

	public MenuMy() {
		super();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_my, container, false);
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		// The stored mobile must be loaded before initLayout, because initLayout decides from it
		// whether to query the bind state.
		share = mContext.getSharedPreferences(Preference.Pref_Bind,
				Context.MODE_PRIVATE);
		mobile = share.getString(Preference.Bind_Mobile, "");
		userInfoShare = mContext.getSharedPreferences(Preference.Pref_UserInfo,
				Context.MODE_PRIVATE);
		// initLayout must run before initMsgCount and initVerson, since both touch views it looks
		// up.
		initLayout();
		initMsgCount();
		initVerson();
	}

	@Override
	protected void initData() {
		dao = new PersonInfoImpl(mContext);
		base = new PageBase(mContext);
		asyncImageLoader = new AsyncImageLoader(mContext);
		// The second flag differs from the loader in initLayout, which passes true for both flags.
		asyncImageLoader.setCache2File(true, false);
		initUserData();
		onEvent();
	}

	/**
	 * Shows the settings badge when a newer version code is stored, e.g. stored 12 against an
	 * installed 10 makes it visible; the default of 0 keeps it hidden when nothing was stored.
	 */
	private void initVerson() {
		SharedPreferences verShar = mContext.getSharedPreferences(
				"Pref_Local_Data", Context.MODE_PRIVATE);
		int versionCode = verShar.getInt(
				"Local_Latest_Version", 0);
		if (versionCode > UtilTool.getVersionCode(mContext) && txtSettingCount != null) {
			txtSettingCount.setVisibility(View.VISIBLE);
		}
	}

	private void initLayout() {
		AsyncImageLoader loader = new AsyncImageLoader(mContext);
		loader.setCache2File(true, true);
		faceImage = (ImageView) view.findViewById(R.id.img_person_face);
		// Shows the cached avatar right away, before the header data arrives.
		if (!UtilTool.isNull(User.getImage())) {
			loader.loadDrawable(
					User.getImage(),
					new ImageCallback() {
						public void imageLoaded(int index, Drawable imageDrawable,
								String imageUrl) {
							faceImage.setImageDrawable(imageDrawable);
						}
					});
		}
		txtIntro = (TextView) view.findViewById(R.id.txt_person_introduce);
		txtLogin = (TextView) view.findViewById(R.id.txt_login);
		// Text visibility is set only for logged-in users here; the logged-out state relies on the
		// layout defaults.
		if (User.isLogin()) {
			txtLogin.setVisibility(View.GONE);
			txtIntro.setVisibility(View.VISIBLE);
		}
		modifyPersonPhoto();
		nick = (TextView) view.findViewById(R.id.txt_person_name);
		if (!UtilTool.isNull(User.getNicname())) {
			nick.setText(User.getNicname());
		}
		myVerify = (LinearLayout) view.findViewById(R.id.layout_person_verify);
		rlPerson = (LinearLayout) view.findViewById(R.id.ll_my_person);
		rlPerson.setOnClickListener(new ClickListener());
		llWeibo = (LinearLayout) view.findViewById(R.id.ll_weibo);
		llWeibo.setOnClickListener(new ClickListener());
		llAtten = (LinearLayout) view.findViewById(R.id.ll_attention);
		llAtten.setOnClickListener(new ClickListener());
		rlFans = (RelativeLayout) view.findViewById(R.id.rl_fans);
		rlFans.setOnClickListener(new ClickListener());
		txtWeiboCount = (TextView) view.findViewById(R.id.txt_weibo_count);
		txtAttenCount = (TextView) view.findViewById(R.id.txt_atten_count);
		txtFansCount = (TextView) view.findViewById(R.id.txt_fans_count);
		txtFansNew = (TextView) view.findViewById(R.id.txt_fans_new_count);
		llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
		llStock.setOnClickListener(new ClickListener());
		llCollect = (LinearLayout) view.findViewById(R.id.ll_collect);
		llCollect.setOnClickListener(new ClickListener());
		llMatch = (LinearLayout) view.findViewById(R.id.ll_match);
		llMatch.setOnClickListener(new ClickListener());
		llBind = (LinearLayout) view.findViewById(R.id.ll_bind);
		llBind.setOnClickListener(new ClickListener());
		llMyAccount = (LinearLayout) view.findViewById(R.id.ll_my_account);
		llMyAccount.setOnClickListener(new ClickListener());
		// The account and wares rows get listeners but start hidden, so they cannot be tapped
		// unless shown elsewhere.
		llMyAccount.setVisibility(View.GONE);
		llMyFirm = (LinearLayout) view.findViewById(R.id.ll_my_firm);
		llMyFirm.setOnClickListener(new ClickListener());
		llMyWares = (LinearLayout) view.findViewById(R.id.ll_my_wares);
		llMyWares.setOnClickListener(new ClickListener());
		llMyWares.setVisibility(View.GONE);

		llSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
		llSetting.setOnClickListener(new ClickListener());
		txtSettingCount = (TextView) view.findViewById(R.id.txt_setting_count);
		llBindPop = (LinearLayout) view.findViewById(R.id.ll_bind_pop);
		// Logged-in users go to phone binding; guests go to phone registration instead.
		llBindPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (User.isLogin()) {
					intent.setClass(mContext, BindPhoneActivity.class);
				} else {
					intent.setClass(mContext, RegistPhone.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// Guests always see the bind prompt; a logged-in user with no stored mobile triggers a
		// server lookup whose answer decides the prompt.
		if (!User.isLogin()) {
			llBindPop.setVisibility(View.VISIBLE);
		} else if (UtilTool.isNull(mobile)) {
			bind();
		}
	}

	/**
	 * Fetches the binding from the server, keeps the returned mobile in the field and updates the
	 * prompt; a null result leaves everything unchanged.
	 */
	private void bind() {
		LoginDao dao = new LoginImpl(mContext);
		dao.getBindInfo(new ResultListener<BindInfoBean>() {

			@Override
			public void onRequestEnd() {

			}

			@Override
			public void onSucc(BindInfoBean info) {
				if (info != null) {
					mobile = info.getMobile();
					refreshBind(mobile);
				}
			}
		});
	}

	/**
	 * 刷新信息
	 * */
	public void refreshCount() {
		initMsgCount();
	}

	/**
	 * The badge is shown only for a positive count from OpeCount, so zero or a negative value
	 * hides it.
	 */
	private void initMsgCount() {
		int fansCount = OpeCount.getCount().getFansNum();
		if (fansCount > 0) {
			txtFansNew.setVisibility(View.VISIBLE);
		} else {
			txtFansNew.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only while the badge is visible: it zeroes the shared fan count and notifies OpeCount's
	 * handler, so other views can clear their badges too.
	 */
	private void clearMsgCount() {
		if (txtFansNew.getVisibility() == View.VISIBLE) {
			txtFansNew.setVisibility(View.GONE);
			OpeCount.getCount().setFansNum(0);
			OpeCount.getHandler().sendEmptyMessage(1004);
		}
	}

	private void initUserData() {
		if (User.isLogin()) {
			// The listener loads header info for the current user and writes the result into the
			// views; it reads User.getUserId() at that moment.
			MFrameTask<PersonBean> task = new MFrameTask<PersonBean>();
			task.setTaskListener(new TaskListener<PersonBean>() {

				@Override
				public PersonBean doInBackground() {
					return dao.getHeaderInfo(User.getUserId(),
							getMyUserId());
				}

				@Override
				public void onPostExecute(PersonBean result) {
					// head is stored even when null, but the views are only touched for a non-null
					// result.
					head = result;
					if (head != null) {
						UserInfo info = head.getUserInfo();
						String url = info.getImageUrl();
						if (!UtilTool.isNull(url)) {
							// User keeps the plain URL, while the preferences and the loader get
							// the big-image form from toBigImageUrl.
							User.setImage(url);
							url = UtilTool.toBigImageUrl(url);
							if (userInfoShare != null) {
								userInfoShare
										.edit()
										.putString(
												Preference.User_FaceImg,
												url).commit();
							}
							asyncImageLoader.loadDrawable(url, new ImageCallback() {
								public void imageLoaded(int index,
										Drawable imageDrawable, String imageUrl) {
									faceImage.setImageDrawable(imageDrawable);
								}
							});
						} else {
							faceImage
									.setImageResource(R.drawable.default_avatar);
						}
						nick.setText(User.getNicname());
						txtLogin.setVisibility(View.GONE);
						txtIntro.setVisibility(View.VISIBLE);
						String intro = info.getExpertIntro();
						if (!UtilTool.isNull(intro)) {
							txtIntro.setText(intro);
						} else {
							txtIntro.setText("他在忙着看大盘,没空写简介(太懒了...)");
						}
						// Draws the verify badge for the user's verify value into myVerify;
						// clearUser passes 0 for the logged-out state.
						VerifyImgGetter.getVerifyLayout2(info.getUserVerify(),
								mContext, myVerify);
						PropertyInfo pInfo = head.getPropertyInfo();
						if (pInfo != null) {
							// Counts are shown only when property info is present; otherwise the
							// previous numbers stay.
							txtWeiboCount
									.setText(pInfo.getTwitterCount() + "");
							txtFansCount.setText(pInfo.getFansCount() + "");
							txtAttenCount.setText(pInfo.getFollowCount() + "");
						}
					}
				}
			});
		}
	}

	/**
	 * Reloads the header only when the User_Change flag is set, and clears the flag first so a
	 * second call does not reload again.
	 */
	public void refresh() {
		if (userInfoShare != null) {
			boolean isFaceImgChange = userInfoShare.getBoolean(
					Preference.User_Change, false);
			if (isFaceImgChange) {
				userInfoShare.edit().putBoolean(Preference.User_Change, false).commit();
				initUserData();
			}
			// The intro is read from the bind preferences, not from userInfoShare, and is applied
			// only when it is non-empty and the view exists.
			String intro = share.getString(Preference.User_Intro, "");
			if (!UtilTool.isNull(intro) && txtIntro != null) {
				txtIntro.setText(intro);
			}
		}
	}

	/**
	 * Called after login: reloads the header, shows the new nickname and hides the bind prompt
	 * until refreshBind decides otherwise.
	 */
	public void refreshUser() {
		initUserData();
		if (nick != null) {
			nick.setText(User.getNicname());
		}
		if (llBindPop != null) {
			llBindPop.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the views back into the logged-out state: default avatar, anonymous name, zeroed counts
	 * and a visible bind prompt. The views must already be inflated, since only llBindPop is
	 * null-checked.
	 */
	public void clearUser() {
		head = null;
		faceImage.setImageResource(R.drawable.default_avatar);
		nick.setText("匿名用户");
		txtLogin.setVisibility(View.VISIBLE);
		txtIntro.setVisibility(View.GONE);
		txtIntro.setText("");
		VerifyImgGetter.getVerifyLayout2(0, mContext, myVerify);
		if (llBindPop != null) {
			llBindPop.setVisibility(View.VISIBLE);
		}
		txtWeiboCount.setText("0");
		txtAttenCount.setText("0");
		txtFansCount.setText("0");
		txtFansNew.setVisibility(View.GONE);
	}

	/**
	 * Settings and match open without login; every other row shows the login dialog for guests and
	 * returns without starting anything.
	 */
	private class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v == llSetting) {
				intent.setClass(mContext, PersonSettings.class);
			} else if (v == llMatch) {
				intent.setClass(mContext, MatchActivity.class);
			} else {
				if (!User.isLogin()) {
					toLoginDialog();
					return;
				}
				// These four rows share the profile screen and differ only in the tab index: the
				// stock row passes 1, collect passes 2, and the person and weibo rows pass 0.
				if (v == rlPerson || v == llWeibo || v == llStock
						|| v == llCollect) {
					intent.setClass(mContext, PersonInfoActivity.class);
					intent.putExtra("userId", User.getUserId());
					intent.putExtra("userName", User.getNicname());
					if (v == llStock) {
						intent.putExtra("index", 1);
					} else if (v == llCollect) {
						intent.putExtra("index", 2);
					} else {
						intent.putExtra("index", 0);
					}
				} else if (v == llAtten) {
					intent.setClass(mContext, PersonContactsActivity.class);
					intent.putExtra("contactsType", "attention");
					intent.putExtra("userId", User.getUserId());
				} else if (v == rlFans) {
					intent.setClass(mContext, PersonContactsActivity.class);
					intent.putExtra("contactsType", "fans");
					intent.putExtra("userId", User.getUserId());
					// The new-fans badge is cleared as the fans list opens, before the activity
					// starts.
					clearMsgCount();
				} else if (v == llBind) {
					intent.setClass(mContext, BindMngActivity.class);
				} else if (v == llMyAccount) {
					intent.setClass(mContext, MoneyAccountActivity.class);
				} else if (v == llMyWares) {
					intent.setClass(mContext, WaresAllActivity.class);
				} else if (v == llMyFirm) {
					intent.setClass(mContext, SecuLoginActivity.class);
				}
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void modifyPersonPhoto() {
		faceImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests get the login dialog; logged-in users choose between gallery and camera.
				if (!User.isLogin()) {
					toLoginDialog();
				} else {
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("请选择图片来源")
							.setItems(items, new PhotoDialogClickListener())
							.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					dialog.show();
				}
			}
		});
	}

	/**
	 * 处理图片来源对话框的选择
	 * */
	private class PhotoDialogClickListener implements
			DialogInterface.OnClickListener {
		/**
		 * Each of the two valid indexes is forwarded unchanged; any other value is ignored.
		 */
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case SELECT_LOCAL:
				methodURI(which);
				break;
			case SELECT_CAMER:
				methodURI(which);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * 设置启动本地相册或摄像机
	 * 
	 * @param which 所选项的序号
	 */
	private void methodURI(int which) {
		switch (which) {
		case SELECT_LOCAL:
			// The result comes back to the host activity under request code SELECT_LOCAL, so that
			// activity must route it on.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			((Activity) mContext).startActivityForResult(
					Intent.createChooser(intent, "选择图片"), SELECT_LOCAL);
			break;
		case SELECT_CAMER:
			// This cast assumes mContext is an Activity; the camera result returns under request
			// code SELECT_CAMER.
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			((Activity) mContext).startActivityForResult(intent, SELECT_CAMER);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示所得图片并上传头像
	 * */
	public void updateView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (faceImage != null && photo != null) {
				faceImage.setImageBitmap(photo);
			}
			Thread thread = new Thread(new PictureThread(extras));
			thread.start();
		}
	}

	/**
	 * Asks for a square 150 by 150 crop and for the bitmap to come back in the result extras,
	 * which updateView reads under "data". A missing crop activity is caught, so no result
	 * arrives.
	 */
	public void startPictureCrop(Uri pictureUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(pictureUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		try {
			((Activity) mContext).startActivityForResult(intent, PICTURE_CROP);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转存图片线程
	 * */
	class PictureThread implements Runnable {
		private Bundle bundle;

		public PictureThread(Bundle extras) {
			bundle = extras;
		}

		public void run() {
			Message msg = new Message();
			msg.what = PICTURE_FRESH;
			msg.setData(bundle);
			uploadHeadPhoto(bundle);
		}
	}

	/**
	 * Uploads the bitmap for the current user. A name with error code 0 moves on to the confirm
	 * step; a non-zero code sends the error text to pHandler; a null name with code 0 sends
	 * nothing.
	 */
	private void uploadHeadPhoto(Bundle bundle) {
		ImageHttp imageHttp = new ImageHttp(mContext);
		Bitmap photo = (Bitmap) bundle.getParcelable("data");
		faceImg = imageHttp.uploadFile(User.getUserId(),
				"user", photo);
		if (faceImg != null && imageHttp.getErrcode() == 0) {
			updataPhotoSucess(imageHttp);
		} else if (imageHttp.getErrcode() != 0) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = imageHttp.getErrMsg();
			pHandler.sendMessage(msg);
		}
	}

	/**
	 * 上传图片到服务器
	 * */
	private void updataPhotoSucess(final ImageHttp imageHttp) {
		// Confirms the upload on one more thread; an empty error string counts as success (message
		// 1), and any other string becomes an error toast (message 0).
		Thread thread = new Thread() {
			public void run() {
				String errMsg = imageHttp.uploadFileSucc(User.getUserId(), 1);
				if ("".equals(errMsg)) {
					Message msg = new Message();
					msg.what = 1;
					pHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = errMsg;
					pHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}

	/**
	 * Takes results from the upload threads: message 0 shows the error text, message 1 saves and
	 * shows the new avatar.
	 */
	private Handler pHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
				if (!UtilTool.isNull(faceImg)) {
					// Builds the full avatar address from the fixed upload base and the big-image
					// form of the uploaded name.
					String url = "http://image.stock.example/Upload/"
							+ UtilTool.toBigImageUrl(faceImg);
					if (userInfoShare != null) {
						userInfoShare.edit()
								.putString(Preference.User_FaceImg, url)
								.commit();
					}
					User.setImage(url);
					try {
						// Drops the cached list stored under the key "6" so it is rebuilt with the
						// new avatar; failures are only printed.
						base.deleteWeiboList("6");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					asyncImageLoader.setCache2File(true, false);
					// The callback is empty, so the avatar view keeps the bitmap already set in
					// updateView.
					asyncImageLoader.loadDrawable(url,
							new ImageCallback() {
								public void imageLoaded(int index,
										Drawable imageDrawable, String imageUrl) {
								}
							});
				} else {
					// With no uploaded name the avatar falls back to the default image, yet the
					// success toast still appears.
					faceImage.setImageResource(R.drawable.default_avatar);
				}
				Toast.makeText(mContext, "图片修改成功！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Returns 0 for guests, as the viewer id for the header request.
	 */
	private long getMyUserId() {
		return User.isLogin() ? User.getUserId() : 0;
	}

	/**
	 * Applies a given mobile to the bind prompt without reading preferences.
	 */
	public void refreshBind(String mobile) {
		bind(mobile);
	}

	/**
	 * 刷新解绑或绑定状态
	 * 
	 * 
	 * */
	public void refreshBind() {
		// Rereads the bound mobile from preferences; nothing happens before initView has set
		// share.
		if (share != null) {
			String mobile = share.getString(Preference.Bind_Mobile, "");
			bind(mobile);
		}
	}

	/**
	 * Shows the prompt for guests or for a logged-in user with an empty mobile, and hides it once
	 * a mobile is known.
	 */
	private void bind(String mobile) {
		if (!User.isLogin()) {
			llBindPop.setVisibility(View.VISIBLE);
		} else if (UtilTool.isNull(mobile)) {
			if (llBindPop != null) {
				llBindPop.setVisibility(View.VISIBLE);
			}
		} else {
			if (llBindPop != null) {
				llBindPop.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sends one "opened" event to each of the two analytics agents.
	 */
	public void onEvent() {
		QnStatAgent.onEvent(mContext, "MenuMy");
		MobclickAgent.onEvent(mContext, "dakai-wo");
	}

}
