/*
 * Shows up to three of a weibo post's comments under it, plus a row that reports how many earlier
 * comments are not shown. setInfo must run first, because it stores the content parser and the
 * refresh listener and looks up the row views into the parallel arrays indexed 0 to 2. showComment
 * hides the whole layout when there is no post or the comment list is empty. Otherwise it fills
 * each row through initContent and then sets up the count row. Tapping an avatar opens a stock or
 * user page, and tapping a comment either asks for login or hands the comment to the listener.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.CommentInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class WeiboCommLayout extends LinearLayout {
	
	private Context mContext;
	/**
	 * Row containers indexed 0 to 2; element 0 is also the row that reports earlier comments, so
	 * both initContent and showComment set its visibility.
	 */
	private View[] views = new View[3];
	private RelativeLayout[] layout = new RelativeLayout[3];
	private ImageView[] imgCommAvatar = new ImageView[3];
	private TextView txtCount;
	private TextView[] txtCommName = new TextView[3];
	private TextView[] txtCommTime = new TextView[3];
	private TextView[] txtCommContent = new TextView[3];
	private WeiboContentParser parser;
	private WeiboRefreshListener listener;
	
	public WeiboCommLayout(Context context) {
		super(context);
		mContext = context;
	}

	public WeiboCommLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public WeiboCommLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		txtCount = (TextView)findViewById(R.id.txt_comm_count);
		views[0] = findViewById(R.id.ll_layout1);
		views[1] = findViewById(R.id.txt_layout2);
		views[2] = findViewById(R.id.txt_layout3);
		
		layout[0] = (RelativeLayout)findViewById(R.id.rl_comm_layout1);
		layout[1] = (RelativeLayout)findViewById(R.id.rl_comm_layout2);
		layout[2] = (RelativeLayout)findViewById(R.id.rl_comm_layout3);
		
		txtCommName[0] = (TextView)findViewById(R.id.txt_comm_name1);
		txtCommName[1] = (TextView)findViewById(R.id.txt_comm_name2);
		txtCommName[2] = (TextView)findViewById(R.id.txt_comm_name3);
		txtCommTime[0] = (TextView)findViewById(R.id.txt_comm_time1);
		txtCommTime[1] = (TextView)findViewById(R.id.txt_comm_time2);
		txtCommTime[2] = (TextView)findViewById(R.id.txt_comm_time3);
		imgCommAvatar[0] = (ImageView)findViewById(R.id.img_comm_avatar1);
		imgCommAvatar[1] = (ImageView)findViewById(R.id.img_comm_avatar2);
		imgCommAvatar[2] = (ImageView)findViewById(R.id.img_comm_avatar3);
		txtCommContent[0] = (TextView)findViewById(R.id.txt_comm_content1);
		txtCommContent[1] = (TextView)findViewById(R.id.txt_comm_content2);
		txtCommContent[2] = (TextView)findViewById(R.id.txt_comm_content3);
		
	}
	
	/**
	 * Call before showComment: initView fills the view arrays that every row update indexes into,
	 * and the arrays stay null until then.
	 */
	public void setInfo(WeiboContentParser parser,WeiboRefreshListener listener){
		this.parser = parser;
		this.listener = listener;
		initView();
	}
	
	public void showComment(final WeiboInfoBean mWeibo,final int position){
		if(mWeibo==null)this.setVisibility(View.GONE);
		else{
			List<WeiboComBean> comInfos = mWeibo.getCommentInfos();
			if(!UtilTool.isExtNull(comInfos)){
				// Rows are filled before the count check below because initContent also sets
				// views[0]; the count check runs last and decides that row's final visibility.
				this.setVisibility(View.VISIBLE);
				//更新评论内容
				initContent(mWeibo,comInfos, 0,position);
				initContent(mWeibo,comInfos, 1,position);
				initContent(mWeibo,comInfos, 2,position);
				// Only comments beyond the three rows are reported: a count of 7 shows 4 earlier
				// ones, and a count of 3 or less hides the row.
				int count = mWeibo.getPropertyInfo().getCommentCount();
				if(count>3){
					views[0].setVisibility(View.VISIBLE);
					// The tap opens the post's detail page with its id and the isShow extra;
					// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
					// Activity.
					views[0].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setClass(mContext, PageWeiboInfoActivity.class);
							i.putExtra("WeiboId", UtilTool.toLong(mWeibo.getTwitterId()));
							i.putExtra("isShow", true);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(i);
						}
					});
					txtCount.setText("之前有"+(count-3)+"条评论");
				}else{
					views[0].setVisibility(View.GONE);
				}
			}else{
				this.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 初始化评论
	 * @param mWeibo
	 * @param comInfos
	 * @param index
	 * @param position
	 */
	private void initContent(final WeiboInfoBean mWeibo,final List<WeiboComBean> comInfos,final int index,final int position){
		if(!UtilTool.isExtNull(comInfos)){
			// Rows take comments from the end of the list. With 5 comments size is 4, so rows 0, 1
			// and 2 show entries 4, 3 and 2. With 2 comments, row 2 fails size>=index and is
			// hidden.
			int size = comInfos.size()-1;
			if(size>=index){
				final WeiboComBean bean = comInfos.get(size-index);
				CommentInfo cInfo = bean.getCommentInfo();
				UserInfo uInfo = bean.getPublishUserInfo();
				// A comment with flag 1 set is hidden unless its publisher's id matches
				// User.getUserId(), so its author still sees it.
				if(cInfo.getFlag(1)&&uInfo.getUserId()!= User.getUserId()){
					//隐藏
					views[index].setVisibility(View.GONE);
					layout[index].setVisibility(View.GONE);
				}else{
					views[index].setVisibility(View.VISIBLE);
					layout[index].setVisibility(View.VISIBLE);
					imgCommAvatar[index].setTag(uInfo.getImageUrl());
					DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), imgCommAvatar[index]);
					imgCommAvatar[index].setOnClickListener(new ClickListener(uInfo));
					txtCommName[index].setText(uInfo.getNickName()+":");
					txtCommTime[index].setText(WeiBoTime.getCommentTime(cInfo.getPublishTimeStr()));
					txtCommContent[index].setText(parser.parseAll(cInfo.getContent()));
					// hasLogin is passed as true, so a tap on a visible comment needs a logged-in
					// user before the listener is told.
					layout[index].setOnClickListener(new CommentClickListener(mWeibo,position,bean,true));
				}
			}else{
				//隐藏
				views[index].setVisibility(View.GONE);
				layout[index].setVisibility(View.GONE);
			}
		}
	}
	
	private void toLoginDialog(){
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * Opens the page of the tapped avatar's owner. A stock user's nickname is split as name(code),
	 * so Foo(123) gives name Foo and code 123 for the stock page; any other user opens the profile
	 * page with id and nickname.
	 */
	private class ClickListener implements OnClickListener{

		private UserInfo user;
		
		ClickListener(UserInfo info){
			this.user = info;
		}
		
		@Override
		public void onClick(View v) {
			boolean isStock = user.isStockUser();
			Intent i = new Intent();
			if(isStock){
				String str = UtilTool.toString(user.getNickName());
				int start = str.indexOf("(");
				int end = str.indexOf(")");
				String code = UtilTool.substring(str, start+1, end);
				String name = UtilTool.substring(str, 0, start);
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", code);
				i.putExtra("stockName", name);
			}else{
				i.setClass(mContext, AchieveOtherActivity.class);
				i.putExtra("userId", user.getUserId());
				i.putExtra("userName", user.getNickName());
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
		
	}
	
	/**
	 * 点击事件
	 * @ClassName: CommentClickListener
	 *
	 */
	private class CommentClickListener implements OnClickListener{
		private WeiboInfoBean mWeibo;
		private int position;
		private WeiboComBean commBean;
		private boolean hasLogin;
		
		CommentClickListener(WeiboInfoBean mWeibo,int position,WeiboComBean commBean,boolean hasLogin){
			this.mWeibo = mWeibo;
			this.position = position;
			this.commBean = commBean;
			this.hasLogin = hasLogin;
		}
		
		@Override
		public void onClick(View v) {
			// When hasLogin is true and nobody is logged in, the login dialog opens instead; with
			// no listener set, the tap does nothing.
			if(hasLogin&&!User.isLogin()){
				//提醒登录
				toLoginDialog();
			}else{
				if(listener!=null)listener.toWeibo(mWeibo,position,commBean);
			}
		}
		
	}
}
