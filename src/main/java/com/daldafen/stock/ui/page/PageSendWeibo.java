/*
 * Compose screen that posts a new status, a comment or a share, with optional picture,
 * paid-content attachment, stock tags and user mentions. onCreate reads the launch intent and
 * wires the views. toSubmit checks the text, then runs addWeibo, addComment or addCombProfitInfo
 * on a worker thread; each sends a Message to handler, which shows the outcome on the main thread
 * and finishes on success. Pickers for pictures, stocks, users and paid content report back
 * through onActivityResult by request code. isContinue holds back a second post or share while one
 * is running, and onDestroy recycles the bitmap and saves the text as a draft.
 */
package com.daldafen.stock.ui.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.QnImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.money.WaresCreateActivity;
import com.daldafen.stock.view.ConfirmDialog;
import com.daldafen.stock.view.SmileyLayout;
import com.daldafen.stock.wbtool.SmileyParser;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Date;

public class PageSendWeibo extends ActivityQNX{
	private TextView headText;
	private CheckBox check;
	private EditText content,edtTitle;
	private TextView textSize;
	private RelativeLayout imgLayout;
	Button btnAdd;
	private ImageView img,imgSend;
	/**
	 * Mode taken from the Type extra: ADD_WEIBO, ADD_WEIBO_SMS, COMMENT_WEIBO or SHARE. It picks
	 * the header text, the hidden buttons and the network call in toSubmit.
	 */
	private int type;
	private String Init = ""; 
	private final static int COMMENT_WEIBO = 1;
	private final static int ADD_WEIBO = 0;
	private final static int SHARE = 9;
	private final static int ADD_WEIBO_SMS = 3;
	/**
	 * Character limit shared by the live counter in contentWatcher and the length check in
	 * toSubmit.
	 */
	private int maxLength = 2000;
	private PageDao dao;
	private SharedPreferences share;
	//上次发布获得经验值的日期
	private String time = "";
	//表情控件
	private SmileyParser parser;
	private SmileyLayout smileyLayout;
	private ImageView faceBtn;
	private ImageView picBtn;
	private ImageView dolBtn;
	private ImageView imgToAt;
	private InputMethodManager  inputMethodManager;
	private RelativeLayout rlWares;
	private TextView txtWTitle;
	private String goodsTitle;
	private String goodsContent;
	private int goodsPrice;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_sendweibo);
		dao=new PageImpl(mContext);
		parser=new SmileyParser(mContext);
		share = getSharedPreferences(Preference.Pref_Weibo_Info, MODE_PRIVATE);
		// Date string stored when experience was last granted; the handler compares it with
		// today's short date to decide whether to show the bonus text.
		time = share.getString(Preference.Weibo_Info_Issue, "");
		this.initIntent();
		this.initView();
		this.initData();
		//计算imgLayout的增加量
		paddingTop=content.getPaddingTop();
		paddingWidth=content.getPaddingLeft();
		paddingBottom=content.getPaddingBottom();
		newPaddingBottom=UtilTool.dip2px(mContext, 48);//获取imageslayout的pading值
		// Hides the add-paid-content button at start; ShowAddButtonListener can make it visible
		// again later.
		initWares();
	}
	
	private void initIntent(){
		Intent i = this.getIntent();
		// A missing Type gives 0, which is ADD_WEIBO. Init may be null, and initView then keeps
		// its built-in hint.
		type = i.getIntExtra("Type", 0);
		if( i.hasExtra("attachment")){
			attachment = i.getStringExtra("attachment");
		}
		Init = i.getStringExtra("Init");
	}
	
	private String uploadPhotoName = "";
	private int paddingTop,paddingWidth,paddingBottom,newPaddingBottom;
	/**
	 * 加载界面
	 */
	public void initView(){
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		headText = (TextView)this.findViewById(R.id.page_sendweibo_headtext);
		edtTitle=(EditText)this.findViewById(R.id.txt_title);
		content = (EditText)this.findViewById(R.id.page_sendweibo_content);
		content.requestFocus();
		String initStr = "说说你对该股票的看法。。。\n\n"
				+ "-发动态交流股票看法，能加个股经验值哦；\n-多发优质内容被赞也能加个股经验值；\n"
				+ "-友好讨论，请勿灌水！";
		if(!UtilTool.isStrNull(Init)){
			initStr = Init;
		}
		// The hint is wrapped in a 14dip AbsoluteSizeSpan (true means dip units) so it keeps that
		// size whatever text size the editor uses.
		SpannableString str = new SpannableString(initStr);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true); 
		str.setSpan(ass, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setHint(new SpannedString(str));
		content.setOnTouchListener(touchListener);
		content.addTextChangedListener(contentWatcher);
		
		textSize = (TextView)this.findViewById(R.id.page_sendweibo_textsize);
		imgLayout = (RelativeLayout)this.findViewById(R.id.page_sendweibo_imglayout);	
		btnAdd = (Button)this.findViewById(R.id.btn_add_wares);
		img = (ImageView)this.findViewById(R.id.page_sendweibo_img);
		imgSend = (ImageView)this.findViewById(R.id.img_send);
		//表情小图标等
		smileyLayout=(SmileyLayout)this.findViewById(R.id.page_sendweibo_smiley);
		smileyLayout.setEditText(content);
		faceBtn=(ImageView)this.findViewById(R.id.page_sendweibo_facebtn);
		faceBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				try{
					// Toggles between the smiley panel and the soft keyboard. The keyboard is
					// hidden before the panel opens, and the icon changes to match. The catch
					// covers getCurrentFocus returning null.
					if(smileyLayout.getVisibility()==View.GONE){
						if(inputMethodManager.isActive()){
							inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						smileyLayout.setVisibility(View.VISIBLE);
						faceBtn.setImageResource(R.drawable.page_send_keyborad);
					}else if (smileyLayout.getVisibility() == View.VISIBLE){
						smileyLayout.setVisibility(View.GONE);
						inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						faceBtn.setImageResource(R.drawable.page_send_smile);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		});
		picBtn=(ImageView)this.findViewById(R.id.page_sendweibo_picbtn);
		dolBtn=(ImageView)this.findViewById(R.id.page_sendweibo_dolbtn);
		imgToAt=(ImageView)this.findViewById(R.id.img_to_at);
		check = (CheckBox)this.findViewById(R.id.check_page_sendweibo);
		rlWares = (RelativeLayout)this.findViewById(R.id.rl_wares);
		txtWTitle = (TextView)this.findViewById(R.id.txt_wares_title);
		edtTitle.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				int nSelStart = edtTitle.getSelectionStart();
				int nSelEnd = edtTitle.getSelectionEnd();
				// Title limit of 30: when a 31st character arrives, the character before the
				// cursor is removed. For example, typing at position 31 deletes range 30..31 and
				// the length goes back to 30. setTextKeepState keeps the selection.
				boolean nOverMaxLength = s.length() >= 31;
				if (nOverMaxLength) {
					Toast.makeText(mContext, "标题超过30个字后不能再输入", Toast.LENGTH_SHORT).show();
					s.delete(nSelStart - 1, nSelEnd);
					edtTitle.setTextKeepState(s);
				} 
				
			}
        });
		// While the title has focus, the dollar, smiley, mention and picture buttons are disabled
		// and greyed, because they all insert into content.
		edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean falg) {
                if(falg){
                    setClickableFlase();
                }
            }
			
		});
		// When content regains focus, the toolbar buttons are enabled again with their normal
		// icons.
		content.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean falg) {
                if(falg){
                    setClickableTrue();
                }
            }
			
		});
	}
	
	private void setClickableTrue() {
		dolBtn.setClickable(true);
		dolBtn.setImageResource(R.drawable.page_send_dollor);
		faceBtn.setClickable(true);
		faceBtn.setImageResource(R.drawable.page_send_smile);
		imgToAt.setClickable(true);
		imgToAt.setImageResource(R.drawable.page_send_at);
		picBtn.setClickable(true);
		picBtn.setImageResource(R.drawable.page_send_pic);
		
	}
	
	private void setClickableFlase() {
		dolBtn.setClickable(false);
		dolBtn.setImageResource(R.drawable.page_send_dollor_false);
		faceBtn.setClickable(false);
		faceBtn.setImageResource(R.drawable.page_send_smile_false);
		imgToAt.setClickable(false);
		imgToAt.setImageResource(R.drawable.page_send_at_false);
		picBtn.setClickable(false);
		picBtn.setImageResource(R.drawable.page_send_pic_false);

	}
	private void initData(){
		String contentText = "";
		Intent intent = getIntent();
		String action = intent.getAction(); 
		String type = intent.getType();
		// Source of the starting text, in order: a share from another app (plain text is used
		// directly; an image goes to the cropper and leaves the text empty), then the Content
		// extra, then the saved draft. Here the local type is the MIME type, not the mode field.
		if (Intent.ACTION_SEND.equals(action) && type != null) { 

			try{
				if ("text/plain".equals(type)) { 
					contentText = intent.getStringExtra(Intent.EXTRA_TEXT);
				} else if (type.startsWith("image/")) { 
					Uri imageUri = (Uri) intent.getParcelableExtra(
							Intent.EXTRA_STREAM);
					// 接收图片
					startPictureCrop(imageUri);
				}
			}catch(Exception e){
				Logs.w("Share Send", e);
			}
		}else if( intent.hasExtra("Content")){
			contentText = intent.getStringExtra("Content");
		}else{
			this.getDraftContent();
		}
		
		// Switches on the mode field. Comment mode shows the share-too checkbox, while comment and
		// share modes hide the picture button. parser.replace turns smiley codes in the text into
		// images before it is appended.
		switch(this.type){
			case COMMENT_WEIBO:
				headText.setText("评论");
				picBtn.setVisibility(View.GONE);
				content.append(parser.replace(contentText));
				check.setVisibility(View.VISIBLE);
				break;
			case SHARE:
				headText.setText("分享");
				picBtn.setVisibility(View.GONE);
				content.append(parser.replace(contentText));
				break;
			case ADD_WEIBO:
			case ADD_WEIBO_SMS:
				content.append(parser.replace(contentText));
				break;
			default:
				break;
		}
		
	}
	
	protected void getDraftContent(){
		// The draft is keyed by mode, WeiboId and CommentId (0 when absent), the same keys
		// insertDraft uses when saving.
		final long weiboId = this.getIntent().getLongExtra("WeiboId", 0);
		final long commentId = this.getIntent().getLongExtra("CommentId", 0);
		MFrameTask<String> task = new MFrameTask<String>();
		task.setTaskListener(new TaskListener<String>(){

			@Override
			public String doInBackground() {
				return dao.getDraftContent(type,weiboId, commentId);
			}

			@Override
			public void onPostExecute(String result) {
				if( !UtilTool.isNull(result)){
					content.append(parser.replace(result));
				}
			}
		});
	}
	
	/**
	 * 发表
	 * @param view
	 */
	public void toSubmit(View view){
		// Submission stops after the login dialog is shown.
		if(!User.isLogin()){
			toLoginDialog();
			return;
		}
		// If the user is logged in, the text is checked for blank and for length, the keyboard is
		// hidden, and the call for the current mode is started on a new thread.
		String str = UtilTool.toString(content.getText());
		
		// Blank text is allowed only in post modes with a picture attached: a placeholder text
		// goes into the editor and submission continues. Otherwise a toast is shown and submission
		// stops.
		if(isEmpty(str)){
			if(	photo != null && ( this.type == ADD_WEIBO || this.type == ADD_WEIBO_SMS )){
				content.setText("分享图片");
			}else{
				Toast.makeText(mContext, "内容不能为空",Toast.LENGTH_SHORT).show();	
				return;
			}
		}
		// For example, 2001 characters are rejected and 2000 are accepted.
		if (str.length() > maxLength) {
			Toast.makeText(mContext, "超出字数上限，请删减一些吧",Toast.LENGTH_SHORT).show();
			return;
		}
			
		try {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Logs.w("PageSendWeibo hideSoftInput error", e );
		}
		final String title = UtilTool.toString(edtTitle.getText());
		final String detail = str;
		switch(this.type){
		case ADD_WEIBO:
		case ADD_WEIBO_SMS:
			// The first tap sets isContinue and starts the post. Any tap while it is true does
			// nothing. The handler clears it when the result arrives, so a failed post can be
			// retried.
			if( !this.isContinue ){
				isContinue = true;
			}else{
				break;
			}
			final long formUserId = this.getIntent().getLongExtra("formUserId", 0);
			final String stockCode = this.getIntent().getStringExtra("stockCode");
			final long accountId = this.getIntent().getLongExtra("accountId", 0);
			// The network call runs off the main thread, and its result returns through handler.
			new Thread(){

				@Override
				public void run() {
					addWeibo( title,detail,formUserId,stockCode,accountId);								
				}
				
			}.start();
			break;
		case COMMENT_WEIBO :
			new Thread(){
				@Override
				public void run() {
					addComment(detail);
				}
			}.start();
			break;
		//组合分享
		case SHARE:
			if( !this.isContinue ){
				isContinue = true;
			}else{
				break;
			}
			final long formUserId1 = this.getIntent().getLongExtra("formUserId", 0);
			final String stockCode1 = this.getIntent().getStringExtra("stockCode");
			new Thread(){

				@Override
				public void run() {
					addCombProfitInfo(title,detail,formUserId1,stockCode1);
				}
				
			}.start();
			break;
		}	
	}
	
	/**
	 * Blank means nothing is left after removing spaces and line breaks. Example: "  \n\n" becomes
	 * "\n\n" with spaces removed, URL-encodes to "%0A%0A", and is empty once "%0A" is removed, so
	 * the result is true. Tabs are not stripped, so "\t" counts as content. If encoding throws,
	 * the unencoded text is tested instead.
	 */
	public boolean isEmpty(String text){
		if(text.length()==0){
			return true;
		}else {
			String test = text.replaceAll(" ", "");
			if(test.length()==0){
				return true;
			}else{
				//解决粘贴内容的判断
				try {  
					test = URLEncoder.encode(test, "UTF-8");  
		        } catch (Exception e) {
		        	Logs.v("TAG","encode text error "+e);
		        } 
				if (test.replaceAll("%0A", "").length()==0){
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * 加$
	 * @param view
	 */
	public void toDollar(View view){
		Intent i = new Intent();
		i.setClass(this, PageWeiboDollar.class);
		// Request code 4: onActivityResult inserts the chosen stock at the cursor as "$name(code)
		// ".
		startActivityForResult(i,4);
	}
	
	/**
	 * 选择@用户
	 * @param view
	 */
	public void toAt(View view){
		if( !User.isLogin() ){
			toLoginDialog();
		}else{
			Intent i = new Intent();
			i.setClass(this, PageWeiboAt.class);
			// Request code 5: onActivityResult inserts the returned name at the cursor.
			startActivityForResult(i,5);
		}
	}
	/**
	 * 添加商品
	 * @param view
	 */
	public void toWaresCreate(View view){
		// Only one paid attachment is allowed; a visible rlWares means one is already attached.
		if( rlWares != null && rlWares.getVisibility() == View.VISIBLE ){
			Toast.makeText(mContext, "你已经添加过付费观点了", Toast.LENGTH_SHORT).show();
			return;
		}else{
			Intent i = new Intent();
			i.setClass(this, WaresCreateActivity.class);
			startActivityForResult(i,101);
		}
	}
	/**
	 * 删除商品
	 * @param view
	 */
	public void toDelWares(View view){
		ConfirmDialog dialog = new ConfirmDialog(mContext);
		dialog.setTitle("确定删除该付费观点？");
		dialog.setInfo(0, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void oprateDel(int position) {
				canWaresView();
			}
		});
		dialog.show();
	}
	/**
	 * Clears the goods fields and hides rlWares. addWeibo sends goods only while rlWares is
	 * visible, so hiding it is what drops the attachment.
	 */
	private void canWaresView(){
		goodsTitle = "";
		goodsContent="";
		goodsPrice=0;
		if( rlWares != null){
			rlWares.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Recycles and drops the bitmap, clears the upload name, and restores the editor's original
	 * padding.
	 */
	public void toDelImg(View view){
		imgLayout.setVisibility(View.GONE);
		if( photo != null ){
			distoryBitmap();
			photo = null;
		}
		uploadPhotoName = "";
		content.setPadding(paddingWidth, paddingTop, paddingWidth, paddingBottom);
	}
	
	/**
	 * dialog点击监听	
	 */
	private class PhotoDialogClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index into items (0 local, 1 camera), which matches SELECT_LOCAL and
			// SELECT_CAMER, so it doubles as the request code.
			switch (which) {
			case 0:
				methodURI(which);
				break;
			case 1:
				methodURI(which);
				break;
			default:		
				break;
			}
		
		}
		
	}
	
	/**
	 * 图片来源选项
	 */
	private CharSequence[] items =  {"选择本地图片","拍照"};
	public void toChooseImg(View view){

		/*创建对话框*/
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("请选择图片来源")
				.setItems(items,new PhotoDialogClickListener())
				.create();
		/*点击对话框外是否可以使其消失*/
		dialog.setCanceledOnTouchOutside(true);
		/*按返回键是否可以使其消失*/
		dialog.setCancelable(true);

		dialog.show();
	}
	
	/**选择本地图片的类型*/
	private final int SELECT_LOCAL = 0;
	/**直接拍摄的类型*/
	private final int SELECT_CAMER = 1;
	/**图片裁切*/
	private final int PICTURE_CROP = 2;
	/**图片fresh*/
	private final int PICTURE_FRESH = 3;
	/**
	 * The same number picks the intent and becomes the activity request code, so onActivityResult
	 * can tell a gallery pick from a camera shot.
	 */
	private void methodURI(int requestCode){
		Intent intent = null;
		switch (requestCode) {
		case SELECT_LOCAL:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_LOCAL);
			break;
		case SELECT_CAMER:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, SELECT_CAMER);
			break;
			default:
				break;
		}
	}
	
	/**
	 * 更新图片，裁切或拍照返回后回调此方法
	 * 
	 * @param data
	 */
	private void updateView(Intent data) {
		// Camera and crop results carry the bitmap in the "data" extra. The previous photo is
		// recycled before it is replaced. Padding and the upload name are reset even if decoding
		// throws.
		Bundle extras = data.getExtras();
		if (extras != null && extras.getParcelable("data") != null) {
			try{
				imgLayout.setVisibility(View.VISIBLE);
				distoryBitmap();
				photo = (Bitmap) extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);// (0-100)压缩文件
			}
			catch(OutOfMemoryError error){
				error.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			img.setImageBitmap(photo);
			img.invalidate();
			//为图片区域留出输入框底部空间
			content.setPadding(paddingWidth, paddingTop, paddingWidth, newPaddingBottom);
			uploadPhotoName = "";
		}
	}
	
	
	private void initImageLoader(){
    	QnImageLoader imageLoader = new QnImageLoader(mContext);
    	imageLoader.init();
    }
	/**
	 * 本地图片选择	
	 * @param data
	 */
	 private void updateViewLocal(Intent data){
  		// The gallery URI is shown in both img and imgSend. photo is set only when loading into
  		// imgSend completes, so until then it keeps its earlier value. The loader is initialised
  		// first if needed.
  		if( data != null ){
  				imgLayout.setVisibility(View.VISIBLE);
  				String uri = UtilTool.toString(data.getData());
  				if( ImageLoader.getInstance() != null ){
  					if( !ImageLoader.getInstance().isInited() ){
  						this.initImageLoader();
  					}
  					ImageLoader.getInstance().displayImage(uri, img);	
  					ImageLoader.getInstance().displayImage(uri, imgSend, new ImageLoadingListener(){

  						@Override
  						public void onLoadingStarted(String imageUri, View view) {
  							
  						}

  						@Override
  						public void onLoadingFailed(String imageUri,
  								View view, FailReason failReason) {
  							
  						}

  						@Override
  						public void onLoadingComplete(String imageUri,
  								View view, Bitmap loadedImage) {
  							photo = loadedImage;
  						}

  						@Override
  						public void onLoadingCancelled(String imageUri,
  								View view) {
  							
  						}
  						
  					});		
  					//为图片区域留出输入框底部空间
  					content.setPadding(paddingWidth, paddingTop, paddingWidth, newPaddingBottom);
  	  				uploadPhotoName = "";
  				}
  			}else{
  				return ;
  			}

	 }
	

	/**
	 * 清空图片
	 */
	private void distoryBitmap() {
		// Recycles only a bitmap that is not already recycled; the field itself is left set, and
		// callers null or replace it.
		try {
			if (photo != null && !photo.isRecycled()) {
				// 回收
				photo.recycle();
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片裁切
	 * 
	 * @param pictureUri
	 *            图片地址
	 */
	private void startPictureCrop(Uri pictureUri) 
	{
		// Crop request with a 1:1 aspect ratio and 480x800 output. return-data asks for the bitmap
		// in the "data" extra, which updateView reads under PICTURE_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(pictureUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 800);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICTURE_CROP);
	}
	
	private String attachment = "";
	private Bitmap photo;
	private boolean isContinue = false;
	/**
	 * Runs on a worker thread. With a photo attached it uploads the photo first. A returned name
	 * without a "." counts as failure: a code-1 MsgInfo is sent and nothing is posted, while a
	 * name like "x.jpg" continues. A visible rlWares sends the goods fields instead of the title
	 * and account.
	 */
	public void addWeibo(String title,String detail,long formUserId,String stockCode,long accountId){
		if( this.photo != null ){
			uploadPhotoName  = dao.uploadImg(User.getUserId(), photo);
			if( !uploadPhotoName.contains(".") ){
				Message msg = new Message();
				msg.what= ADD_WEIBO ;
				MsgInfo info = new MsgInfo();
				info.setCode(1);
				info.setMsg("上传图片失败");
				msg.obj = info;
				this.handler.sendMessage(msg);
				uploadPhotoName = "";
				return ;
				}
		}
		Logs.w("formUserId", ""+formUserId);
		Logs.w("stockCode", ""+stockCode);
		MsgInfo msgInfo = null; 
		if(rlWares.getVisibility() == View.VISIBLE){
			msgInfo = dao.addWeiboGoods(User.getUserId(), detail, uploadPhotoName,formUserId,stockCode,goodsTitle,goodsContent,goodsPrice);
		}else{
			msgInfo = dao.addWeiboBase64( User.getUserId(), title, detail, uploadPhotoName,formUserId,stockCode,accountId);
		}
		
		Message msg2 = new Message();
		msg2.what = ADD_WEIBO;
		msg2.obj = msgInfo;
		this.handler.sendMessage(msg2);
	}
	
	/**
	 * isShare is 1 when the checkbox is ticked. The result uses the ADD_WEIBO message, so success
	 * goes through the same finish path.
	 */
	private void addComment(String detail){
		long weiboID = this.getIntent().getLongExtra("WeiboId", 0);
		long commentID = this.getIntent().getLongExtra("CommentId", 0);
		int isShare = 0;
		if( check != null && check.isChecked() ){
			isShare = 1;
		}
		MsgInfo msgInfo = dao.addComment(User.getUserId(), weiboID, commentID, detail,isShare);
		Message msg = new Message();
		msg.what = ADD_WEIBO;
		msg.obj = msgInfo;
		this.handler.sendMessage(msg);
	}
	
	/**
	 * 增加组合分享实时动态
	 * 
	 * @param title
	 * @param detail
	 * @param formUserId
	 * @param stockCode
	 */
	private void addCombProfitInfo(String title,String detail,long formUserId,String stockCode){
		// Posts with the attachment extra from the intent. The result goes out as what 1, which
		// the handler treats as the share result.
		MsgInfo msgInfo = dao.addWeibo(User.getUserId(), title, detail, attachment,formUserId,stockCode);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = msgInfo;
		this.handler.sendMessage(msg);
	}
	/**
	 * Created on the main thread with the no-argument constructor, so it uses that thread's looper
	 * and the toasts and view changes below run there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ){
			case ADD_WEIBO:
				isContinue = false;
				MsgInfo msgInfo =  (MsgInfo)msg.obj;
				if( msgInfo == null ){
					Toast.makeText(mContext, "发布失败",Toast.LENGTH_SHORT).show();
				}else if( msgInfo.getCode() == 0  ){
					if( content != null ){
						content.setText("");
					}
					if(edtTitle != null){
						edtTitle.setText("");
					}
					String text = "发布成功";
					// Example: if time holds yesterday's date, the first post today shows the +2
					// text and stores today's date; a second post today shows the plain success
					// text.
					String timeForm = UtilTool.formatShortDate(new Date());
					if(!timeForm.equals(time)){
						text ="发布成功，经验值+2";
						if( share != null ){
							share.edit().putString(Preference.Weibo_Info_Issue, timeForm).commit();
						}
					}
					Toast.makeText(mContext, text,Toast.LENGTH_SHORT).show();
					// RESULT_OK is returned only for comment mode or when the caller passed
					// SetResultOK.
					if( setResult() ){
						Intent i  = new Intent(mContext,getClass());
						setResult(RESULT_OK, i);
					}
					PageSendWeibo.this.finish();
				}
				else{
					Toast.makeText(mContext, msgInfo.getMsg() ,Toast.LENGTH_SHORT).show();
				}
				break;
			//组合分享结果
			case 1:
				PageSendWeibo.this.isContinue = false;
				MsgInfo result = (MsgInfo)msg.obj;
				if( result == null ){
					Toast.makeText(mContext, "发布失败",Toast.LENGTH_SHORT).show();
				}else if( result.getCode() == 0  ){
					Toast.makeText(mContext, "发布成功",Toast.LENGTH_SHORT).show();
					PageSendWeibo.this.content.setText("");
					Intent i  = new Intent(mContext,getClass());
					setResult(RESULT_OK, i);
					PageSendWeibo.this.finish();
				}
				else{
					Toast.makeText(mContext, result.getMsg() ,Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	};
	
	/**
	 * True for comment mode, or when the launching intent set SetResultOK.
	 */
	private boolean setResult(){
		return this.type == COMMENT_WEIBO || this.getIntent().getBooleanExtra("SetResultOK", false);
	}

	@Override
	public String GetInterfaceInfo() {
		return null;
	}

	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		smileyLayout.setVisibility(View.GONE);
		faceBtn.setImageResource(R.drawable.page_send_smile);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Routing by request code: 101 paid content, 4 stock tag, 5 mention; any other code with
		// non-null data is treated as a picture result (0 gallery, 1 camera, 2 crop).
		if( requestCode == 101){
			switch( resultCode ){
			case RESULT_OK:
				//设置商品名称
				Bundle b = data.getExtras();
				goodsTitle = b.getString("goods_title");
				goodsContent = b.getString("goods_content");
				goodsPrice = b.getInt("goods_price");
				// The attachment is shown only with a non-empty title and a price above 0;
				// otherwise it stays hidden and a retry toast is shown.
				if(!UtilTool.isNull(goodsTitle) && !UtilTool.isNull(goodsTitle)&&goodsPrice>0){
					rlWares.setVisibility(View.VISIBLE);
					txtWTitle.setText(goodsTitle);
				}else{
					rlWares.setVisibility(View.GONE);
					Toast.makeText(mContext, "商品添加失败，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} else if (requestCode == 4) {
			// 加$
			switch( resultCode ){
			case RESULT_OK:
				Bundle b = data.getExtras();
				String stock = "$"+b.getString("stock_name")+"("+b.getString("stock_code")+") ";
				// Inserts at the selection start, so an existing selection is kept, not replaced.
				int index = content.getSelectionStart();
				content.getText().insert(index, stock);
				break;
			}
		} else if (requestCode == 5) {
			// @用户
			switch (resultCode) {
			case RESULT_OK:
				String name = data.getStringExtra("name");
				int index = content.getSelectionStart();
				content.getText().insert(index, name);
				break;
			}
		} else if (data != null) {
			// 拍照、本地图片或裁切返回

			Uri uri = data.getData();
			Logs.e("TAG", "RequestCode:" + requestCode + " uri:"
					+ (uri != null ? uri.toString() : null));

			if (resultCode == RESULT_OK) {

				Bundle extras = data.getExtras();

				// A returned URI means a gallery pick; without one, the extras hold a camera
				// thumbnail bitmap.
				switch (requestCode) {
				case SELECT_LOCAL:
				case SELECT_CAMER:

					if (null != uri) {
						// 选择本地图片
						updateViewLocal(data);
					} else if (extras != null) {
						// 拍照
						updateView(data);
					}
					break;

				case PICTURE_CROP:
					if (data != null) {
						updateView(data);
					}
					break;
				}
			}
		}
	}	
	
	@Override
	protected void onResume(){
		super.onResume();
		// Records an analytics event each time the page comes to the foreground.
		MobclickAgent.onEvent(mContext,"dakaifabupinglunye");
	}
	
	/**
	 * Touching the editor closes the smiley panel. Returning false lets the editor still handle
	 * the touch for the cursor and keyboard.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if( smileyLayout.getVisibility() == View.VISIBLE ){
				smileyLayout.setVisibility(View.GONE);
				faceBtn.setImageResource(R.drawable.page_send_smile);
			}
			return false;
		}
		
	};
	
	@Override
	protected void onDestroy(){
		// Saves the current text as a draft on a worker thread. Blank text is stored as "", so an
		// emptied editor replaces the earlier draft under the same mode and id keys.
		super.onDestroy();
		this.distoryBitmap();
		this.insertDraft();
	}
	
	protected void insertDraft(){
		new Thread(){

			@Override
			public void run() {
				String contentText = content.getText().toString();
				if( isEmpty(content.getText().toString())){
					contentText = "";
				}				
				dao.insertDraft(type,getIntent().getLongExtra("WeiboId", 0), getIntent().getLongExtra("CommentId", 0), contentText);
			}
			
		}.start();
	}
	
	private void initWares(){
		btnAdd.setVisibility(View.GONE);
	}
	
	TextWatcher contentWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int size = s.length();
			// Shows the remaining count, for example 2005 characters gives "-5" in the up colour,
			// and 1990 gives "10" in the normal colour.
			textSize.setText(String.valueOf(maxLength-size));
			if( size> maxLength ){
				textSize.setTextColor(mContext.getResources().getColor(R.color.up));
			}else{
				textSize.setTextColor(mContext.getResources().getColor(R.color.character));
			}
		}
		
	};
}
