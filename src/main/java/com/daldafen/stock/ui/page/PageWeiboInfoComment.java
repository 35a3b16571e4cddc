/*
 * Shows and pages the comment list under one weibo post inside a layout page. A host first passes
 * in the count and sort labels with setTextComment, then calls setActAndInit to build the data
 * access object and wire the views, then setWeiboInfo, which shows the totals and starts the first
 * fetch. Each fetch runs doInBackground with the current page, size and order. onPostExecute then
 * either replaces the list ("Up") or appends to it ("Down") and sets the footer. refresh, the sort
 * labels, the footer button and the internal handler all set page and newUpAndDown before starting
 * a fetch, and deletion runs through OpeComment and then toDelete.
 */
package com.daldafen.stock.ui.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.WeiboCommentAdapter;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.ConfirmDialog;
import com.daldafen.stock.view.MoreDataView;
import com.daldafen.stock.view.MoreListView;
import com.daldafen.stock.view.PageLinearLayout;
import com.daldafen.stock.view.WeiboCopyDialog;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageWeiboInfoComment extends PageLinearLayout{
	
	/**
	 * The four values are footer states that only footerChange reads; their numbers matter only in
	 * that they differ.
	 */
	public static final int Normal = 123;  //常态，显示分隔线和按钮
	public static final int Loading = 124; //加载中
	public static final int Gone = 125; //全部隐藏
	public static final int NoData = 126; //无数据
	
	//分页信息
	private int page = 0; //分页索引
	private int pageSize = 10; //每页大小
	/**
	 * Loaded from shared preferences in initView and saved again whenever a sort label is clicked.
	 */
	private boolean isAsc = true;
	
	private Context mContext;
	private PageDao dao;
	
	//---评论区域控件---
	private ImageView line;
	private LinearLayout noComment; //无评论时，提示信息
	private TextView commentCount; //评论数量信息
	private MoreDataView commentListView; //评论列表内容
	private List<WeiboComBean> commentList; //评论信息
	private WeiboCommentAdapter commentAdapter; //评论信息适配器
	private TextView txtSortAsc; //评论排序
	private TextView txtSortDesc; //评论排序
	//---
	
	private ProgressDialog load; //进度条

	/**
	 * When this is null, weiboId and userId keep their earlier values and setNum and isCommentAll
	 * do nothing.
	 */
	private WeiboInfoBean weiboInfo;//传递进来的微博信息
	private long weiboId; //微博 ID
	/**
	 * The post author's id; toDelete lets this user delete any comment, and the adapter is handed
	 * it too.
	 */
	private long userId; //楼主 ID
	
	private RelativeLayout listViewFooter;//listview脚 
	
	/**
	 * The last comment passed to refresh; getCommentJson serializes only this one.
	 */
	private WeiboComBean comment;
	
	//listview的footer布局
	private TextView footerLine; //listview footer分隔线
	private TextView footerText; //记载完毕时显示，无数据：显示文本
	private Button footerBtn; //有数据时显示
	private LinearLayout footerLoad; //加载时显示
	
	/**
	 * "Up" makes onPostExecute replace the list with the fetched page; "Down" makes it append.
	 */
	private String newUpAndDown; //上翻下翻
	private SendComment sendComment; //评论、跟帖接口
	
	private SharedPreferences share;//评论排序
	
	private Handler handlerX;
	
	/**
	 * Only inflates the layout; the child views are looked up later in initView, so setActAndInit
	 * must run before anything touches them.
	 */
	public PageWeiboInfoComment(Context context){
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.page_weiboinfo_comment, this);
		mContext = context;
	}
	
	public PageWeiboInfoComment(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.page_weiboinfo_comment, this);
		mContext = context;
	}
	
	/**初始化 Activity，并初始化控件*/
	public void setActAndInit(Activity activity){
		// Must run before setWeiboInfo, because doInBackground calls dao.
		dao = new PageImpl(mContext);
		initView();
	}
	
	/**获取适配器的数据量*/
	public int getAdapterCount(){
		return commentAdapter != null ? commentAdapter.getCount() : 0;
	}
	
	/**
	 * Call before setActAndInit: initView wires the sort toggles and looks up the footer views
	 * only when these labels are already set, and footerChange later needs those footer views.
	 */
	public void setTextComment(TextView commentCount, TextView txtAsc, TextView txtDesc){
		this.commentCount = commentCount;
		this.txtSortAsc = txtAsc;
		this.txtSortDesc = txtDesc;
	}
	
	public void setSendComment(SendComment sendComment){
		this.sendComment = sendComment;
	}
	
	public void setWeiboInfo(WeiboInfoBean weiboInfo, Handler handler){
		this.handlerX = handler;
		this.weiboInfo = weiboInfo;
		if(this.weiboInfo != null){
			this.weiboId = this.weiboInfo.getTwitterId();
			this.userId = this.weiboInfo.getUserInfo().getUserId();
		}
		// setNum runs before the fetch, so the totals show while the comments are still loading.
		initData();
		startTask();
	}
	
	private void setNoComment(boolean bool){
		if(bool){
			line.setVisibility(View.VISIBLE);
			noComment.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
			noComment.setVisibility(View.GONE);
		}
		// Both outcomes hide the async_begin view, so it disappears once the first result arrives.
		findViewById(R.id.async_begin).setVisibility(View.GONE);
	}
	
	/**显示评论数量和赞同数量*/
	public void setNum(){
		if(commentCount != null && weiboInfo != null){
			int ccount = weiboInfo.getPropertyInfo().getCommentCount();//评论总数
			int good = weiboInfo.getPropertyInfo().getGoodCount();//点赞总数
			weiboInfo.getPropertyInfo().getRewardsCount();
			// For example, 12 comments and 3 likes give "12条评论   |   3赞同   ".
			commentCount.setText(ccount + "条评论" + "   |   " + good + "赞同   ");
		}
	}
	
	/**
	 * With nothing loaded yet, it reloads page 0. Otherwise the new comment goes where the current
	 * order would put it: at the end when ascending, at the front when descending. Setting the
	 * adapter again redraws the list.
	 */
	public void refresh(WeiboComBean bean){
		if(bean != null){
			this.comment = bean;
			if(UtilTool.isExtNull(commentList) || commentAdapter == null){
				newUpAndDown = "Up";
				page = 0;
				startTask();
			}else{
				if(isAsc){
					commentList.add(bean);
				}else{
					commentList.add(0, bean);
				}
				commentListView.setAdapter(commentAdapter);
			}
		}
	}
	
	@Override
	protected void initView(){
		//评论排序
		share = mContext.getSharedPreferences(Preference.Pref_Weibo_Info, Context.MODE_PRIVATE);
		isAsc = share.getBoolean(Preference.Weibo_Commend_Sort, true);
		
		line = (ImageView)findViewById(R.id.weiboinfo_comment_line);
		noComment = (LinearLayout)findViewById(R.id.weiboinfo_comment_nonelayout);
		
		listViewFooter = (RelativeLayout)findViewById(R.id.listViewFooter);
		
		commentList = new ArrayList<WeiboComBean>();
		commentListView = (MoreDataView)findViewById(R.id.weiboinfo_commentlistview);
		// Rows whose comment status is 1 ignore taps. Any other row asks a logged-out user to log
		// in, or opens the reply box with that comment's id and an "回复@nickname:" prefix.
		commentListView.setOnItemClickListener(new MoreListView.OnItemClickListener() { //item 点击事件处理
			
			@Override
			public void onItemClick(int position) {
				
				if (!UtilTool.isExtNull(commentList) && position < commentList.size()
						&& commentList.get(position).getCommentInfo().getCommentStatus()!=1) {
					// 检查是否登录
					if (!User.isLogin()) {
						toLoginDialog();
					} 
					else 
					{
						if (sendComment != null) {
							long id = commentList.get(position).getCommentId(); 
							String content = "回复@" + commentList.get(position).getPublishUserInfo().getNickName() + ":";
							sendComment.show(id, content);
						}
					}
				}
			}
		});
		
		commentListView.setOnItemLongClickListener(new MoreListView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(int position) {
				boolean bool = false;
				if(!UtilTool.isExtNull(commentList) && position < commentList.size()){

					WeiboCopyDialog dialog = new WeiboCopyDialog(mContext);
					WeiboComBean bean = commentList.get(position);
					if(bean != null){
						dialog.setInfo(2, bean.getCommentId(), bean.getCommentInfo().getContent());
						dialog.show();
						bool = true;
					}
				}
				return bool;
			}
		});
		
		if(txtSortAsc != null || txtSortDesc != null){
			// The visible label shows the current order: Asc while ascending, Desc while
			// descending. Clicking it switches to the other order.
			if(isAsc){
				txtSortDesc.setVisibility(View.GONE);
				txtSortAsc.setVisibility(View.VISIBLE);
			}else{
				txtSortDesc.setVisibility(View.VISIBLE);
				txtSortAsc.setVisibility(View.GONE);
			}
			
			txtSortDesc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Switching order reloads from page 0 in "Up" mode, so the list is replaced
					// and not appended to.
					isAsc = true;
					newUpAndDown = "Up";
					page = 0;
					startTask();
					load();
					txtSortDesc.setVisibility(View.GONE);
					txtSortAsc.setVisibility(View.VISIBLE);
					share.edit().putBoolean(Preference.Weibo_Commend_Sort, isAsc).commit();
				}
			});
			txtSortAsc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isAsc = false;
					newUpAndDown = "Up";
					page = 0;
					load();
					startTask();
					txtSortDesc.setVisibility(View.VISIBLE);
					txtSortAsc.setVisibility(View.GONE);
					share.edit().putBoolean(Preference.Weibo_Commend_Sort, isAsc).commit();
				}
			});
			//查看更多
			footerLine = (TextView)findViewById(R.id.newsfooter_line);
			footerText = (TextView)findViewById(R.id.newsfooter_textView);
			footerLoad = (LinearLayout)findViewById(R.id.newsfooter_load);
			footerBtn = (Button)findViewById(R.id.newsfooter_nextBtn);
			footerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Loads the next page in append mode; page is raised before the fetch so the
					// request asks for it.
					newUpAndDown = "Down";
					page++;
					startTask();
				}
			});
		}
	}
	
	@Override
	protected void initData() {
		setNum();
	}

	@Override
	protected Object doInBackground() {
		// Runs with whatever page, pageSize and isAsc hold when the fetch starts.
		List<WeiboComBean> bean = dao.getWeiboComment(weiboId, page, pageSize, isAsc);
		return bean;
	}

	@Override
	protected void onPostExecute(Object info) {
		loadDismiss();
		List<WeiboComBean> cList = (List<WeiboComBean>)info;
		// The first item may carry the post's JSON. In that case the parsed post goes to cbl with
		// code 20, and a first item with comment id 0 is removed, so it never shows as a comment
		// row.
		if(!UtilTool.isExtNull(cList)){
			if(!UtilTool.isNull(cList.get(0).getWeiboJson())){
				if(cbl != null){
					cbl.callbackMethod(setCommentWeiboInfo(cList.get(0).getWeiboJson()), 20);
				}
				if(cList.get(0).getCommentId() == 0){
					cList.remove(0);
				}
			}
		}
		// In "Up" mode, bindComment's own footer choice is overridden just below by the
		// isCommentAll check, which runs after both branches.
		if("Down".equals(newUpAndDown)){
			getCommentMore(cList);
		} else {
			bindComment(cList);
			if(cbl != null){
				cbl.callbackMethod(null, 21);
			}
		}
		if(isCommentAll()){
			footerChange(Gone); //隐藏listView 底部提示内容
		}else{
			footerChange(Normal); //默认listView 底部提示内容
		}
		// Message 1 is forwarded to the host's handler as 25.
		if(handler!=null)
		{
			handler.sendEmptyMessage(1);
		}
	}
	
	public void sendMessage()
	{
		if(!UtilTool.isExtNull(commentList)){
			// With pageSize 10 the threshold is 7, so a list of 7 or more rows asks the handler to
			// load the next page.
			if(commentList.size() >= (pageSize-3)){
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**是否显示所有的评论*/
	private boolean isCommentAll(){
		// For example, 20 loaded rows against a total of 25 give false and the footer button
		// stays. An empty adapter against a total of 0 gives true.
		return weiboInfo != null && getAdapterCount() >= weiboInfo.getPropertyInfo().getCommentCount();
	}

	//加载动画
	private void load(){
		// A new dialog is made on each call and only the newest is kept in load, which is what
		// loadDismiss closes.
		load = new ProgressDialog(mContext);
		load.setCancelable(true);
		load.show();
	}
	//取消加载动画
	private void loadDismiss(){
		if(load != null){
			load.dismiss();
		}
	}

	/**
	 * An empty or null page shows the no-comment hint. The adapter is still rebuilt over the
	 * current list, so the list view is never left without one. With pageSize 10, a page of 8 or
	 * more rows shows the footer button.
	 */
	private void bindComment(List<WeiboComBean> list){
		if(list != null && !list.isEmpty()){
			setNoComment(false);
			commentList.clear();
			commentList.addAll(list);
			commentAdapter = new WeiboCommentAdapter(mContext, commentList);
			commentAdapter.setCommentOpeLisneter(new OpeComment(), userId, User.getUserId());
			commentListView.setAdapter(commentAdapter);
			if(list.size() > pageSize - 3){
				footerChange(Normal);
			}else{
				footerChange(Gone);
			}
		} else {
			setNoComment(true);
			commentAdapter = new WeiboCommentAdapter(mContext, commentList);
			commentAdapter.setCommentOpeLisneter(new OpeComment(), userId, User.getUserId());
			commentListView.setAdapter(commentAdapter);
		}
	}
	
	/**
	 * An empty page adds nothing, yet page has already been raised, so the next "Down" asks for
	 * the page after it.
	 */
	private void getCommentMore(List<WeiboComBean> list){
		if(!UtilTool.isExtNull(list)){
			commentList.addAll(list);
			if(commentAdapter != null){
				Logs.d("jwj test2", "more");
				commentListView.notifyDataSetChanged();
			}else{
				commentAdapter = new WeiboCommentAdapter(mContext, commentList);
				commentAdapter.setCommentOpeLisneter(new OpeComment(), userId, User.getUserId());
				commentListView.setAdapter(commentAdapter);
			}
			setNoComment(false);
		}
		
		if(isCommentAll()){
			footerChange(Gone);
		}else{
			footerChange(Normal);
		}
	}
	
	/**删除评论*/
	public void toDelete(final WeiboComBean info){
		if(info != null){
			if(dao != null){
				//验证是否本人
				if(User.getUserId() == userId || User.getUserId() == info.getPublishUserInfo().getUserId()){
					//网络验证
					if(UtilTool.checkNetworkState(mContext)){
						//联网执行方法
						MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
						task.setTaskListener(new TaskListener<MsgInfo>() {
							@Override
							public MsgInfo doInBackground() {
								return dao.delComment(User.getUserId(), info.getCommentId());
							}
							@Override
							public void onPostExecute(MsgInfo mg) {
								if(mg == null){
									Toast.makeText(mContext, "删除失败，请重试", Toast.LENGTH_SHORT).show();
								} else if(mg.getCode() == 0){ //删除成功以后执行
									Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
									// The position was stored by OpeComment when the dialog
									// confirmed. The row is removed from the view first, then from
									// the backing list, at the same index; the rows are then bound
									// again, so each row's delete button holds its new position.
									int index = info.getPosition();
									// The index check covers the list shrinking between the
									// confirm and the reply.
									if(commentAdapter != null && index < commentList.size()){
										commentListView.delItem(index);
										commentList.remove(index);
										commentListView.setAdapter(commentAdapter);
									}
								} else {
									Toast.makeText(mContext, mg.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
					else //无网络提示程序
					{
						Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
				else //不是本人
				{
					Toast.makeText(mContext, "你只能删除你自己发布的消息", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**获取评论的微博信息*/
	private WeiboInfoBean setCommentWeiboInfo(String json){
		// Reads the counts and flags from the "Value" object. Bad JSON or any missing key falls
		// into the catch and returns null, so the code-20 callback can receive null.
		WeiboInfoBean info = null;
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(json);
			jobj = jobj.getJSONObject("Value");
			info = new WeiboInfoBean();
			info.getPropertyInfo().setCommentCount(jobj.getInt("CommentCount"));
			info.getPropertyInfo().setGoodCount(jobj.getInt("GoodCount"));
			info.getPropertyInfo().setBadCount(jobj.getInt("BadCount"));
			info.getPropertyInfo().setTwitterStatus(jobj.getInt("TwitterStatus"));
			info.getPropertyInfoForMobile().setFavorite(jobj.getBoolean("IsFavorite"));
			info.getPropertyInfoForMobile().setGood(jobj.getBoolean("IsGood"));
			info.getPropertyInfoForMobile().setBad(jobj.getBoolean("IsBad"));
			info.getPropertyInfoForMobile().setFan(jobj.getBoolean("IsFan"));
		} catch (Exception e) {
			Logs.w("setCommentWeiboInfo error", e);
			info = null;
		}
		return info;
	}

	/**获取评论内容 json*/
	public String getCommentJson(){
		// Returns a one-element JSON array, or an empty string when no comment was refreshed or
		// Gson fails.
		String json = "";
		if(comment != null){
			try {
				List<WeiboComBean> list = new ArrayList<WeiboComBean>();
				list.add(comment);
				Gson gson = new Gson();
				json = gson.toJson(list);
			} catch (Exception e) {
				e.printStackTrace();
				json = "";
			}
		}
		return json;
	}
	
	/**改变listView footer布局*/
	private void footerChange(int what){
		switch (what) {
		case Normal://常态
			footerLine.setVisibility(View.VISIBLE);
			footerBtn.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.GONE);
			footerLoad.setVisibility(View.GONE);
			break;
		case Loading: //加载中-显示加载动画
			footerBtn.setVisibility(View.GONE);
			footerLoad.setVisibility(View.VISIBLE);
			break;
		// Only this state hides the whole footer container.
		case Gone: //完全隐藏
			footerLine.setVisibility(View.GONE);
			footerBtn.setVisibility(View.GONE);
			footerText.setVisibility(View.GONE);
			footerLoad.setVisibility(View.GONE);
			listViewFooter.setVisibility(View.GONE);
			break;
		// Leaves footerLine unchanged, unlike Normal and Gone.
		case NoData: //无数据
			footerBtn.setVisibility(View.GONE);
			footerLoad.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private class OpeComment implements WeiboCommentAdapter.CommentOpeLisneter{

		@Override
		public void delComment(final int position) {
			if(!User.isLogin()){
				toLoginDialog();
			}
			else
			{
				ConfirmDialog dialog = new ConfirmDialog(mContext);
				// The dialog returns the row index; storing it on the bean lets toDelete remove
				// that row after the server confirms.
				dialog.setInfo(position, new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void oprateDel(int index) {
						if(!UtilTool.isExtNull(commentList) && index < commentList.size()){
							WeiboComBean info = commentList.get(index);
							info.setPosition(index);
							toDelete(info);
						}
					}
				});
				dialog.show();
			}
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Loads the next page only while fewer rows are shown than the post's comment total,
			// showing the loading footer meanwhile.
			case 0:	//显示更多 或 查看更多
				if(!isCommentAll()){
					newUpAndDown = "Down";
					page++;
					footerChange(Loading);
					startTask();
				}
				break;
			case 1:
				if(handlerX!=null)
				{
					handlerX.sendEmptyMessage(25);
				}
				break;
			}
		}
	};
}
