/*
 * Shows a single post with its comment list and an action bar for replying, supporting,
 * favouriting, rewarding and sharing. The post comes either as a serialized bean in the launching
 * intent or by id, from extras or a "qianniuweibo" URI, and is then fetched through PageDao on a
 * background task. The fetched or passed bean is stored in weiboInfo and pushed into the body and
 * comment views. Each action updates that same bean, so that finishBack can return it to the
 * caller along with the list position. The Handler and callbackMethod let the child views report
 * deletes, state changes and load-more completion back to this screen.
 */
package com.daldafen.stock.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.ContentInfo;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.CallBackListener;
import com.daldafen.stock.third.ShareDialog;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.money.MoneyRewardActivity;
import com.daldafen.stock.view.HeadScrollView;
import com.daldafen.stock.view.PullToRefreshView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.tool.StatTool;

import java.util.Date;

/**
 * Listens to the scroll view so the floating header copy (llHead1) can be pinned, and takes
 * callbacks from the comment view through callbackMethod.
 */
public class PageWeiboInfoActivity extends ActivityQN implements CallBackListener, HeadScrollView.OnScrollListener {

	private PullToRefreshView pView;
	private HeadScrollView scrollView;
	private LinearLayout llHead, llHead1, opeLayout;
	private PageWeiboInfoBody body;
	private PageWeiboInfoComment comment;
	private SendComment sendComment;
	private ImageView supBtn, favorBtn;
	private TextView supText, favorText;
	/**
	 * Id of the post being shown and of the comment being replied to; commentId stays 0 when no
	 * reply target was given.
	 */
	private long weiboId, commentId;
	/**
	 * Reply text handed to SendComment when it opens, for example "回复@name:" built in initIntent
	 * when a comment id is present.
	 */
	private String content;
	private PageDao dao;
	/**
	 * isShow opens the reply box at start-up; hasComment makes finishBack also return the comment
	 * list as JSON.
	 */
	private boolean isShow = false, hasComment = false;
	private String type = "";
	/**
	 * Guards comment.setWeiboInfo so that pull-to-refresh rebinds only the body, not the comment
	 * list.
	 */
	private boolean isInitCommnet = false;
	private WeiboInfoBean weiboInfo;
	/**
	 * Receives messages from the body and comment views on the main thread: 1 re-reads state, 7
	 * carries the MsgInfo of a delete, and 25 ends a load-more.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeState();
				break;
			case 7:
				MsgInfo result = (MsgInfo) msg.obj;
				if (result == null) {
					Toast.makeText(mContext, "操作失败，请重试", Toast.LENGTH_SHORT)
							.show();
				} else if (result.getCode() == 0) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					if (weiboInfo != null) {
						// Status 1 marks the post as gone in the bean returned to the caller, so
						// the caller can react to the delete.
						weiboInfo.getPropertyInfo().setTwitterStatus(1);
					}
					finishBack();
				} else {
					Toast.makeText(mContext, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 25:
				// When a page has loaded and every comment is now present, keeping the refresh
				// flag set stops onBottom from requesting more pages.
				if (isCommentAll()) {
					scrollView.setIsRefresh(true);
				} else {
					scrollView.setIsRefresh(false);
				}
			default:
			}
		}
	};

	/**
	 * Compares loaded comments with the server's comment count. For example, 20 loaded out of 20
	 * gives true; 15 out of 20 gives false. It is false while either view or bean is missing.
	 */
	private boolean isCommentAll() {
		return comment != null && weiboInfo != null
				&& comment.getAdapterCount() >= (weiboInfo.getPropertyInfo().getCommentCount());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_weiboinfo_activity);
		initIntent();
		dao = new PageImpl(mContext);
		initView();
		// With no bean, show the loading state and fetch. For articles and goods posts, show the
		// passed bean at once and then fetch the full one. Any other post is shown from the passed
		// bean alone.
		if (weiboInfo == null) {
			loadStart();
			initWeiboInfoData();
		} else if (weiboInfo != null && "Article".equals(weiboInfo.getPropertyInfo().getTwitterType())) {
			initData();
			initWeiboInfoData();
		} else if (weiboInfo != null && weiboInfo.getGoodsSimpleInfo() != null) {
			initData();
			initWeiboInfoData();
		} else {
			initData();
		}
	}

	/**
	 * Re-entry guards: cleared while a support or favourite request is in flight, so repeated taps
	 * send only one request.
	 */
	private boolean isSupport = true;
	private boolean isFavorite = true;
	
	/**
	 * Reads the target from one of four sources, tried in order, and the first match returns: the
	 * "formUM" flag (id only), the "fromUrl" flag, a "qianniuweibo" scheme URI, and finally plain
	 * extras. Only the last path can supply a full bean.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		String formUM = intent.getStringExtra("formUM");
		if ("true".equals(formUM)) {
			String wId = intent.getStringExtra("weiboId");
			weiboId = UtilTool.toLong(wId);
			return;
		} 

		boolean isFormUrl = intent.getBooleanExtra("fromUrl", false);
		if (isFormUrl) {
			String wId = intent.getStringExtra("weiboId");
			weiboId = UtilTool.toLong(wId);

			String cId = intent.getStringExtra("commentId");
			commentId = UtilTool.toLong(cId);
			// A positive comment id means the screen was opened to answer that comment, so the
			// reply box is pre-filled with the nickname.
			if (commentId > 0) {
				type = "qianniuweibo";
				String nicname = intent.getStringExtra("nickname");
				content = "回复@" + nicname + ":";
			}
			isShow = true;
			hasComment = true;
			return;
		}
		String scheme = intent.getScheme();
		Uri uri = intent.getData();
		if ("qianniuweibo".equals(scheme) && uri != null) {
			String wId = uri.getQueryParameter("weiboId");
			weiboId = UtilTool.toLong(wId);
			String cId = uri.getQueryParameter("commentId");
			commentId = UtilTool.toLong(cId);
			if (commentId > 0) {
				type = "qianniuweibo";
				String nicname = uri.getQueryParameter("nickname");
				content = "回复@" + nicname + ":";
			}
			isShow = true;
			hasComment = true;
			return;
		}
		if (intent.hasExtra("WeiboInfo")) {
			weiboInfo = (WeiboInfoBean) intent.getSerializableExtra("WeiboInfo");
			if (weiboInfo != null) {
				weiboId = weiboInfo.getTwitterId();
				WeiboInfoBean orgInfo = weiboInfo.getOrgTwitter();
				// A repost whose original has a positive id is replaced by that original, so the
				// page and all actions work on the original post's id.
				if(orgInfo == null || orgInfo.getTwitterId() <= 0){
				}else{
					weiboInfo = orgInfo;
					weiboId = orgInfo.getTwitterId();
				}
			}
		} else if (intent.hasExtra("WeiboId")) {
			weiboId = intent.getLongExtra("WeiboId", 0);
		}
		commentId = intent.getLongExtra("CommentId", 0);
		content = intent.getStringExtra("content");
		// Normalises the possibly missing "content" extra through UtilTool.toString before it is
		// handed to SendComment.
		content = UtilTool.toString(content);
		isShow = intent.getBooleanExtra("isShow", false);
		hasComment = intent.getBooleanExtra("hasComment", false);
	}

	public void initView() {
		pView = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		// Pull-to-refresh repeats the onCreate branching. Only the branch that skips the fetch
		// completes the header itself; the fetch branches complete it in onPostExecute.
		pView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (weiboInfo == null) {
					loadStart();
					initWeiboInfoData();
				} else if (weiboInfo != null
						&& "Article".equals(weiboInfo.getPropertyInfo().getTwitterType())) {
					initData();
					initWeiboInfoData();
				} else if (weiboInfo != null && weiboInfo.getGoodsSimpleInfo() != null) {
					initData();
					initWeiboInfoData();
				} else {
					initData();
					pView.onHeaderRefreshComplete(UtilTool
							.formatDateTime(new Date()));
				}
			}
		});
		scrollView = (HeadScrollView) findViewById(R.id.weiboinfo_scroll);
		scrollView.setOnScrollListener(this);
		// Layout passes can move llHead without any scroll event, so the pinned header is
		// repositioned on every global layout.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 布局变化时根据滚动位置重新摆放悬浮的headView
				PageWeiboInfoActivity.this.onScroll(scrollView.getScrollY());
			}
		});
		llHead = (LinearLayout) findViewById(R.id.head);
		llHead1 = (LinearLayout) findViewById(R.id.head1);
        TextView tvWeiboCount = (TextView) llHead1.findViewById(R.id.weiboinfo_count);
        TextView txtSort = (TextView) llHead1.findViewById(R.id.txt_sort);
        TextView txtSortDesc = (TextView) llHead1.findViewById(R.id.txt_sort_desc);
		body = (PageWeiboInfoBody) findViewById(R.id.weiboinfo_body);
		comment = (PageWeiboInfoComment) findViewById(R.id.weiboinfo_comment);
		// The count and sort labels live inside the floating header, so the comment view updates
		// them there.
		comment.setTextComment(tvWeiboCount, txtSort, txtSortDesc);
		comment.setActAndInit(this);
		comment.setCallBackListener(this);

		// Touching the body or clicking the comment area closes the reply box; returning false
		// lets the touch continue to the body.
		body.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sendComment != null) {
					sendComment.cancel();
				}
				return false;
			}
		});
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (sendComment != null) {
					sendComment.cancel();
				}
			}
		});
		scrollView.setOnBorderListener(new HeadScrollView.OnBorderListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				Logs.e("abc test","onBottom");
				// Loads the next comment page only when more exist and no load is running; the
				// flag is cleared by message 25 from the comment view.
				if(!isCommentAll() && !scrollView.getIsRefresh()){
					scrollView.setIsRefresh(true);
					comment.sendMessage();
				}
			}
		});
		initOpeLayout();
	}

	@Override
	public void onScroll(int computeVerticalScrollOffset) {
		// Keeps llHead1 at llHead's position until the scroll passes it, then pins it to the top
		// of the visible area. With llHead at 300, a scroll of 100 places it at 300 and a scroll
		// of 450 places it at 450.
		int headTop = Math.max(computeVerticalScrollOffset, llHead.getTop());
		llHead1.layout(0, headTop, llHead1.getWidth(), llHead1.getHeight()
				+ headTop);
	}

	private void initOpeLayout() {
		opeLayout = (LinearLayout) findViewById(R.id.weiboinfo_opelayout);
		supText = (TextView) findViewById(R.id.weiboinfo_suptext);
		favorText = (TextView) findViewById(R.id.weiboinfo_favortext);
		supBtn = (ImageView) findViewById(R.id.weiboinfo_supbtn);
		favorBtn = (ImageView) findViewById(R.id.weiboinfo_favorbtn);
		sendComment = (SendComment) findViewById(R.id.ll_send_comment);
		// Type and ids must be set before show, which runs just below, when isShow asks for the
		// reply box at start-up.
		sendComment.setType(type);
		sendComment.init(opeLayout, weiboId, commentId);
		sendComment.setRefreshCommentListener(new Refresh());
		// A "Report" type passes the extra true flag to show, the same flag toComment uses.
		if (isShow && "Report".equals(type)) {
			sendComment.show(commentId, content, true);
		} else if (isShow) {
			sendComment.show(commentId, content);
		}
		if (comment != null) {
			comment.setSendComment(sendComment);
		}
	}

	/**
	 * Lets a newly sent comment be inserted into the list without reloading it.
	 */
	private class Refresh implements SendComment.RefreshCommentListener {
		@Override
		public void refreshComment(WeiboComBean bean) {
			if (comment != null) {
				comment.refresh(bean);
			}
		}
	}

	public void initData() {
		if (weiboInfo != null) {
			PropertyInfo pInfo = weiboInfo.getPropertyInfo();
			// A deleted post still gets its id written back before finishBack, so the caller can
			// match the returned bean to its list entry.
			if (pInfo != null && pInfo.isDeleted()) {
				weiboInfo.setTwitterId(weiboId);
				finishBack();

				Toast.makeText(mContext, "你要访问的页面不存在或已被删除",
						Toast.LENGTH_LONG).show();

			} else {
				body.setWeiboInfo(weiboInfo, handler);
				if (!isInitCommnet) {
					comment.setWeiboInfo(weiboInfo, handler);
					isInitCommnet = true;
				}
				initStatus();
			}
		}
	}

	/**
	 * Only switches the buttons to their active look; a cleared flag leaves them unchanged, unlike
	 * setFavor in changeState.
	 */
	public void initStatus() {
		if (weiboInfo != null) {
			if (weiboInfo.getPropertyInfoForMobile().isGood()) {
				supported();
			}
			if (weiboInfo.getPropertyInfoForMobile().isFavorite()) {
				favorBtn.setImageResource(R.drawable.list_item_saved);
				favorText.setText("取消收藏");
			}
		}
	}

	@Override
	public void callbackMethod(Object object, int type) {
		switch (type) {
		// Type 20 delivers a freshly loaded bean; only counts and user flags are copied into the
		// held bean, so its content and the views bound to it stay in place.
		case 20:
			if (weiboInfo != null) {
				WeiboInfoBean info = (WeiboInfoBean) object;
				weiboInfo.getPropertyInfo().setCommentCount(info.getPropertyInfo().getCommentCount());
				weiboInfo.getPropertyInfo().setGoodCount(info.getPropertyInfo().getGoodCount());
				weiboInfo.getPropertyInfo().setBadCount(info.getPropertyInfo().getBadCount());
				weiboInfo.getPropertyInfoForMobile().setFan(info.getPropertyInfoForMobile().isFan());
				weiboInfo.getPropertyInfo().setTwitterStatus(info.getPropertyInfo().getTwitterStatus());
				weiboInfo.getPropertyInfoForMobile().setGood(info.getPropertyInfoForMobile().isGood());
				weiboInfo.getPropertyInfoForMobile().setFavorite(info.getPropertyInfoForMobile().isFavorite());
				changeState();
			}
			break;
		default:
		}
	}

	private void changeState() {
		// A missing bean, a deleted flag or a zero id all mean there is nothing to show, so the
		// screen closes with the not-found toast.
		if (weiboInfo == null || weiboInfo.getPropertyInfo().isDeleted() || weiboInfo.getTwitterId() == 0) {
			finishBack();
			Toast.makeText(mContext, "你要访问的页面不存在或已被删除", Toast.LENGTH_LONG).show();
		} else {
			setFavor(weiboInfo.getPropertyInfoForMobile().isFavorite());
			if (weiboInfo.getPropertyInfoForMobile().isGood()) {
				supported();
			}
			comment.setNum();
		}
	}

	@Override
	public void toBack(View view) {
		finishBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns the possibly updated bean and the caller's "Position" extra (-1 when absent), so the
	 * calling list can update that row. No result is set when no bean was loaded.
	 */
	public void finishBack() {
		if (weiboInfo != null) {
			Intent intent = new Intent(mContext, getIntent().getClass());
			intent.putExtra("WeiboInfo", weiboInfo);
			intent.putExtra("Position", getIntent().getIntExtra("Position", -1));
			if (hasComment && comment != null) {
				String json = comment.getCommentJson();
				intent.putExtra("CommentJson", json);
			}
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when the caller passed a "Type" extra and the post has an author id, the final bean
		// is written through the DAO on a plain thread, since the activity is already being
		// destroyed.
		if (getIntent().hasExtra("Type") && weiboInfo != null
				&& weiboInfo.getUserInfo().getUserId() > 0) {
			new Thread() {
				@Override
				public void run() {
					dao.updateWeiboInfo(getIntent().getStringExtra("Type"), weiboInfo);
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sendComment != null) {
			sendComment.onActivityResult(requestCode, resultCode, data);
		}
		// 1001 is the reward screen, and -1 is RESULT_OK. The new reward count is derived from the
		// previous reward count plus one.
		if (requestCode == 1001 && resultCode == -1) { // 打赏
			// The extras are read without a null check, so the reward screen must return a data
			// intent with extras.
			boolean isReward = data.getExtras().getBoolean("isReward", false);
			if (isReward && weiboInfo != null) {
				int count = weiboInfo.getPropertyInfo().getRewardsCount();
				weiboInfo.getPropertyInfo().setRewardsCount(count + 1);
				if (comment != null) {
					comment.setNum();
				}
			}
		}
	}

	/**
	 * The DAO call runs in doInBackground and the result is applied in onPostExecute. A repost is
	 * swapped for its original there too, and SendComment is re-initialised with the original's
	 * id. A null result leaves the page as it was but still ends the refresh header.
	 */
	private void initWeiboInfoData() {
		MFrameTask<WeiboInfoBean> task = new MFrameTask<WeiboInfoBean>();
		task.setTaskListener(new TaskListener<WeiboInfoBean>() {
			@Override
			public WeiboInfoBean doInBackground() {
				return dao.getWeiboInfo(weiboId, User.getUserId());
			}

			@Override
			public void onPostExecute(WeiboInfoBean result) {
				loadEnd();
				weiboInfo = result;
				if(weiboInfo != null){
					WeiboInfoBean orgInfo = weiboInfo.getOrgTwitter();
					if(orgInfo == null || orgInfo.getTwitterId() <= 0){
					}else{
						weiboInfo = orgInfo;
						weiboId = orgInfo.getTwitterId();
						sendComment.init(opeLayout, weiboId, commentId);
					}
				}
				if (weiboInfo != null) {
					initData();
				}
				pView.onHeaderRefreshComplete(UtilTool.formatDateTime(new Date()));
			}
		});
	}

	public void toComment(View view) {
		if (!User.isLogin()) {
			toLoginDialog();
			return;
		}
		if (sendComment != null) {
			// The true flag matches the "Report" path in initOpeLayout.
			sendComment.show(commentId, content, true);
		}
	}

	public void toSupport(View view) {
		if (!User.isLogin()) {
			toLoginDialog();
			return;
		}
		// Needs network and no request already pending; isSupport is restored in onPostExecute
		// whatever the outcome.
		if (check() && isSupport) {
			isSupport = false;
			MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
			task.setTaskListener(new TaskListener<MsgInfo>() {
				@Override
				public MsgInfo doInBackground() {
					return dao.supportWeiBo(User.getUserId(), weiboId);
				}

				@Override
				public void onPostExecute(MsgInfo result) {
					isSupport = true;
					if (result == null) {
						Toast.makeText(mContext, "操作失败，请重试", Toast.LENGTH_SHORT)
								.show();
					} else if (result.getCode() == 0) { // 成功！
						supported();
						if (weiboInfo != null) {
							weiboInfo.getPropertyInfoForMobile().setGood(true);
							// The local count is raised by one instead of refetching, e.g. 12
							// becomes 13, and setNum redraws the counts.
							weiboInfo.getPropertyInfo().setGoodCount(weiboInfo.getPropertyInfo().getGoodCount() + 1);
						}
						if (comment != null) {
							comment.setNum();
						}
					} else {
						String msg = result.getMsg();
						// The server text is matched to recover state: "已赞成" means this user
						// already supported the post, so the button is shown as supported;
						// "不存在或已被删除" means the post is gone, so it is marked and the screen
						// closes.
						if (msg.contains("已赞成")) {
							if (weiboInfo != null) {
								weiboInfo.getPropertyInfoForMobile().setGood(true);
							}
							supported();
						} else if (msg.contains("不存在或已被删除")) {
							if (weiboInfo != null) {
								weiboInfo.getPropertyInfo().setTwitterStatus(1);
							}
							finishBack();
						}
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	public void toOpeFavorite(View view) {
		if (!User.isLogin()) {
			toLoginDialog();
			return;
		}
		if (check() && isFavorite) {
			isFavorite = false;
			MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
			task.setTaskListener(new TaskListener<MsgInfo>() {
				@Override
				public MsgInfo doInBackground() {
					return dao.setFavorite(User.getUserId(), weiboId);
				}

				@Override
				public void onPostExecute(MsgInfo result) {
					isFavorite = true;
					if (result == null) {
						Toast.makeText(mContext, "操作失败，请重试", Toast.LENGTH_SHORT)
								.show();
					} else if (result.getCode() == 0) { // 成功！
						// The new state is the opposite of the bean's current favourite flag. With
						// no bean, msg stays empty and no toast is shown.
						String msg = "";
						if (weiboInfo != null
								&& weiboInfo.getPropertyInfoForMobile()
										.isFavorite()) {
							weiboInfo.getPropertyInfoForMobile().setFavorite(
									false);
							favorBtn.setImageResource(R.drawable.list_item_save);
							favorText.setText("收藏");
							msg = "已取消收藏";
						} else if (weiboInfo != null) {
							weiboInfo.getPropertyInfoForMobile().setFavorite(
									true);
							favorBtn.setImageResource(R.drawable.list_item_saved);
							favorText.setText("取消收藏");
							msg = "已成功收藏";
						}
						if (!"".equals(msg)) {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(mContext, result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	public void toReward(View view) {
		if (!User.isLogin()) {
			toLoginDialog();
			return;
		}
		if (weiboInfo != null) {
			// Rewarding one's own post is refused. Request code 1001 is what onActivityResult
			// checks to raise the reward count.
			if (weiboInfo.getUserInfo() != null && weiboInfo.getUserInfo().getUserId() == User.getUserId()) {
				Toast.makeText(mContext, "不能对自己打赏", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(mContext, MoneyRewardActivity.class);
			intent.putExtra("WeiboInfo", weiboInfo);
			startActivityForResult(intent, 1001);
		}
	}

	/**
	 * Also makes the button unclickable, so support can only be given once per visit.
	 */
	private void supported() {
		supBtn.setImageResource(R.drawable.list_item_supported);
		supBtn.setClickable(false);
		supText.setText("已赞同");
	}

	private void setFavor(boolean flag) {
		if (flag) {
			favorBtn.setImageResource(R.drawable.list_item_saved);
			favorText.setText("取消收藏");
		} else {
			favorBtn.setImageResource(R.drawable.list_item_save);
			favorText.setText("收藏");
		}
	}

	/**
	 * Returns false and shows a toast when UtilTool reports no network; nothing else is checked.
	 */
	private boolean check() {
		boolean ok = true;
		if (!UtilTool.checkNetworkState(mContext)) {
			Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
			ok = false;
		}
		return ok;
	}

	@Override
	protected void onAppStart() {
		// Logs a statistics event named after this activity, with the post id converted to an
		// Integer value.
		String name = StatTool.getActivityName(mContext);
		QnStatAgent.onEvent(mContext, name,
				UtilTool.toInteger(Long.valueOf(weiboId)));
	}

	/**
	 * The share link is the base path plus the post id. Title and text are only set when the post
	 * is tied to a stock, e.g. "【讨论】name(code)"; otherwise the dialog opens without them.
	 */
	public void toShare(View v) {
		String url = "http://m.weiboshare.example/share/twitter/";
		ShareDialog dialog = new ShareDialog(mContext);
		if (weiboInfo != null) {
			ContentInfo info = weiboInfo.getContentInfo();
			url = url + weiboInfo.getTwitterId();
			String contentTitle = info.getTitle();
			String description = info.getContent();
			description = UtilTool.replaceBlank(description);
			UserStockInfo stockInfo = weiboInfo.getUserStockInfo();
			if (stockInfo != null) {
				String stockCode = stockInfo.getStockCode();
				String stockName = stockInfo.getStockName();
				String title = "【讨论】" + stockName + "(" + stockCode + ")";
				dialog.setInfo("PageWeibo", title, contentTitle + " "
						+ description, url);
			}
		}
		dialog.show();
	}
}
