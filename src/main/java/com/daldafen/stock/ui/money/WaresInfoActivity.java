/*
 * Shows one post together with the goods attached to it, and lets the viewer mark the post as
 * useful or not useful. The intent carries either a whole serialized WeiboInfoBean, which is
 * rendered at once, or only a post id, which initWeiboInfoData fetches in the background through
 * PageDao before rendering. initUserData fills the author header and content, then hands the goods
 * and purchase data to initWaresData, which sets the counters and decides whether the buttons
 * respond. Button taps pass through BtnClickListener, gated by isClick, to worthGood or worthBad;
 * these send 0 or 1 to MoneyDao.editAssess and bump the local count when the reply code is 0.
 */
package com.daldafen.stock.ui.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.money.WaresBuyBean;
import com.daldafen.stock.bean.money.WaresInfoBean;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

public class WaresInfoActivity extends ActivityQN{

	private LinearLayout noData;
	private PageDao dao;
	private MoneyDao mDao;

	private TextView txtTitle;
	private ImageView avatar; 
	private TextView nicname;
	private TextView postTime; 
	private TextView comeFrom;
	private LevelText txtLevel;
	private LinearLayout llVerify;
	private TextView txtContent;

	private Button btnOk;
	private Button btnNot;
	private String  goodsId;
	/**
	 * Defaults to 0 when the "WeiboId" extra is absent; it is only read when the post has to be
	 * fetched.
	 */
	private long weiboId;
	private WeiboInfoBean weiboInfo;

	/**
	 * Seeded from the goods info and then incremented locally after a successful assessment, so
	 * the button labels change without reloading the post.
	 */
	private int worthCount = 0;
	private int notWorthCount = 0;

	/**
	 * Starts true and is cleared when the viewer is the goods' owner or when the purchase record
	 * reports edit status 0; while false, taps on either button do nothing.
	 */
	private boolean isClick = true;
	private TextView txtShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wares_info_activity);
		dao = new PageImpl(mContext);
		mDao = new MoneyImpl(mContext);
		initIntent();
		initLayout();
		// A serialized bean in the intent skips the network request entirely.
		if (weiboInfo != null){
			loadEnd();
			initUserData(weiboInfo);
		}else{
			initWeiboInfoData();
		}	
	}

	private void initIntent(){
		Intent i = getIntent();
		weiboId = i.getLongExtra("WeiboId", 0);
		weiboInfo = (WeiboInfoBean) i.getSerializableExtra("WeiboInfo");
		// goodsId must be known before any assessment can be sent; it is set here from the intent
		// and set again in initUserData after a fetch.
		if (weiboInfo != null && weiboInfo.getGoodsSimpleInfo() != null){
			goodsId = weiboInfo.getGoodsSimpleInfo().getGoodsId();
		}
	}

	private void initLayout() {
		noData = (LinearLayout)findViewById(R.id.ll_no_data);
		// The empty view doubles as a retry button: tapping it hides itself and repeats the fetch.
		noData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noData.setVisibility(View.GONE);
				loadStart();
				initWeiboInfoData();
			}
		});

		txtTitle = (TextView) findViewById(R.id.txt_wares_title);
		avatar = (ImageView) findViewById(R.id.pageitem_avatar);
		nicname = (TextView) findViewById(R.id.pageitem_name);
		llVerify = (LinearLayout) findViewById(R.id.pageitem_verifylayout);
		postTime = (TextView) findViewById(R.id.pageitem_time);
		comeFrom = (TextView) findViewById(R.id.pageitem_comefrom);
		txtLevel = (LevelText) findViewById(R.id.txt_level);
		txtContent = (TextView) findViewById(R.id.ctv_content);
		txtShow = (TextView) findViewById(R.id.txt_show);
		comeFrom.setText("");

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new BtnClickListener());
		btnNot = (Button) findViewById(R.id.btn_not);
		btnNot.setOnClickListener(new BtnClickListener());
	}

	private void initWeiboInfoData(){
		MFrameTask<WeiboInfoBean> task = new MFrameTask<WeiboInfoBean>();
		task.setTaskListener(new TaskListener<WeiboInfoBean>() {
			@Override
			public WeiboInfoBean doInBackground() {
				// setTaskListener starts the task, so this runs as soon as it is set.
				return dao.getWeiboInfo(weiboId, User.getUserId(), true);
			}

			@Override
			public void onPostExecute(WeiboInfoBean result) {
				loadEnd();
				// A null result leaves only the tappable empty view on screen.
				if (result == null){
					noData.setVisibility(View.VISIBLE);
				}else{
					initUserData(result);
				}
			}
		});
	}

	private void initUserData(WeiboInfoBean mWeiboInfo){
		if (mWeiboInfo != null){
			if (mWeiboInfo.getGoodsSimpleInfo() != null){
				goodsId = mWeiboInfo.getGoodsSimpleInfo().getGoodsId();
			}

			UserInfo uInfo = mWeiboInfo.getUserInfo();
			PropertyInfo pInfo = mWeiboInfo.getPropertyInfo();
			avatar.setTag(uInfo.getImageUrl());				
			DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), avatar);
			// Avatar and nickname get separate listener instances built from the same user and
			// post type, so both lead to the same screen.
			avatar.setOnClickListener(new ClickListener(uInfo,pInfo.getTwitterType()));
			nicname.setText(uInfo.getNickName());				
			nicname.setOnClickListener(new ClickListener(uInfo,pInfo.getTwitterType()));
			VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, llVerify);			
			postTime.setText(WeiBoTime.getTime(pInfo.getPublishTimeStr()));
			txtLevel.setVisibility(View.VISIBLE);
			txtLevel.showLeve(mWeiboInfo.getUserStockLevel(),
					mWeiboInfo.getUserStockRank());
			String content = mWeiboInfo.getContentInfo().getContent();
			WeiboContentParser parser = WeiboContentParser.getInstance(mContext);
			txtContent.setText(parser.parseAll(content, mWeiboInfo));
			txtContent.setMovementMethod(LinkTouchMethod.getInstance_2());
			initWaresData(mWeiboInfo.getGoodsSimpleInfo(),mWeiboInfo.getGoodsBuyInfo());
		}
	}

	private void initWaresData(WaresInfoBean waresInfo,WaresBuyBean buyBean){
		if (waresInfo != null){
			worthCount = waresInfo.getWorthUserCount();
			notWorthCount = waresInfo.getNotWorthUserCount();
			txtTitle.setText(waresInfo.getGoodsTitle());
			btnOk.setText("有用("+worthCount+")");
			btnNot.setText("没用("+notWorthCount+")");
			// When the author views their own post, both buttons stay neutral and only the
			// combined total is shown, e.g. 3 useful plus 2 not useful gives 5. The return skips
			// the purchase checks below.
			if (User.getUserId() == waresInfo.getUserId()){
				isClick = false;
				int total = worthCount + notWorthCount;
				txtShow.setText("有"+total+"个用户评价了你的文章");
				btnNot.setBackgroundResource(R.xml.wares_new_normal);
				btnOk.setBackgroundResource(R.xml.wares_new_normal);				
				return;
			}			
		}
		// Edit status 0 locks the buttons, and worth then picks the highlight: 0 marks "useful"
		// red, 1 marks "not useful" black. With any other status the buttons stay clickable and
		// keep their layout backgrounds.
		if (buyBean != null && !UtilTool.isNull(buyBean.getGoodsId())){

			if (buyBean.getEditAssessStatus() == 0){
				isClick = false;
			}
			int worth = buyBean.getWorth();
			if (buyBean.getEditAssessStatus() == 0 && worth == 0){
				btnNot.setBackgroundResource(R.xml.wares_new_normal);
				btnOk.setBackgroundResource(R.xml.wares_new_red);	
				txtShow.setText("你认为这篇文章 “有用” ");
			}else if (buyBean.getEditAssessStatus() == 0 && 1 == worth){
				btnNot.setBackgroundResource(R.xml.wares_new_black);
				btnOk.setBackgroundResource(R.xml.wares_new_normal);
				txtShow.setText("你认为这篇文章 “没用” ");
			}
		}
	}

	/**
	 * Sends assessment value 1, the same value that initWaresData reads back from the purchase
	 * record as "not useful".
	 */
	public void worthBad(){
		if (mDao != null && !UtilTool.isNull(goodsId)){
			mDao.editAssess(goodsId, 1, new ResultListener<MsgInfo>() {
				@Override
				public void onSucc(MsgInfo result) {
					// A null reply asks the user to retry, code 0 counts as success, and any other
					// code shows the server's message.
					if (result == null){
						Toast.makeText(mContext, "评价失败，请重试", Toast.LENGTH_SHORT).show();
					}else if (result.getCode() == 0){
						Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
						btnNot.setBackgroundResource(R.xml.wares_new_black);
						notWorthCount++;
						btnNot.setText("没用("+notWorthCount+")");
						btnOk.setBackgroundResource(R.xml.wares_new_normal);
					}else{
						Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onRequestEnd() {
				}
			});
		}
	}

	/**
	 * Sends assessment value 0, which initWaresData treats as "useful".
	 */
	public void worthGood(){
		if (mDao != null && !UtilTool.isNull(goodsId)){
			mDao.editAssess(goodsId, 0, new ResultListener<MsgInfo>() {
				@Override
				public void onSucc(MsgInfo result) {
					if (result == null){
						Toast.makeText(mContext, "评价失败，请重试", Toast.LENGTH_SHORT).show();
					}else if (result.getCode() == 0){
						Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
						btnNot.setBackgroundResource(R.xml.wares_new_normal);
						btnOk.setBackgroundResource(R.xml.wares_new_red);
						worthCount++;
						btnOk.setText("有用("+worthCount+")");
					}else{
						Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onRequestEnd() {
				}
			});
		}
	}

	/**
	 * One class serves both buttons and tells them apart by view identity.
	 */
	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {	
			if (isClick){
				if (btnNot == view){
					worthBad();
				}else if (btnOk == view){
					worthGood();
				}
			}	
		}
	}

	/**
	 * Chooses between the stock screen and the user's profile, based on the post type captured
	 * when the listener is built.
	 */
	private class ClickListener implements View.OnClickListener{
		private UserInfo user;
		private String twitterType = "";
		ClickListener(UserInfo info,String twitterType){
			user = info;
			this.twitterType = twitterType;
		}

		@Override
		public void onClick(View view) {
			Intent i = new Intent();
			// For example, the nickname "Foo(123)" yields code "123" and name "Foo", taken from
			// the text around the first "(" and the first ")".
			if ("News".equals(twitterType)){
				// news accounts are named "stockName(stockCode)"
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

}
