/*
 * Renders a post's body as a vertical run of text and image children, splitting the content at
 * [img]url[/img] markers so pictures appear where they were written. showData clears the old
 * children. On first use it also creates the WeiboParser and records the screen size. initData
 * then walks the text pieces in order, adding a text view for each piece and an image view for
 * each marker between them. Images load through the shared ImageLoader from the URL given by
 * UtilTool.toBigUrl and are scaled against the screen size. Tapping an image opens a viewer with
 * every URL of the post.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.QnImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.image.ImageInfoActivity;
import com.daldafen.stock.wbtool.ContentTextView;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.WeiboParser;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboLayout extends LinearLayout {
	
	//weibo类别
	private String type;
	//评论/转发对象
	private WeiboInfoBean weibo;
	/**
	 * Screen size in pixels, set once by display() and used as the target size when loaded images
	 * are scaled.
	 */
	private int width,height;
	public WeiboLayout(Context context) {
		super(context);
	}

	public WeiboLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private final String htmlImg = "\\[img\\](.*?)\\[/img\\]";
	private WeiboParser parser;
	/**
	 * Non-greedy and case-insensitive, so each [img]...[/img] pair, in any letter case, yields its
	 * own URL in group 1.
	 */
	private final Pattern h_img_p = Pattern.compile(htmlImg,Pattern.CASE_INSENSITIVE); 
	private boolean isInitView = false;
	
	/**
	 * 初始化信息
	 */
	private void initView(){
		// Guarded so the parser and screen size are set up only once per view, even when showData
		// runs again for a reused row.
		if(!isInitView){
			isInitView = true;
			parser = new WeiboParser(getContext());
			display();
		}
	}
	
	/**
	 * 显示数据
	 */
	public void showData(String content,String type,WeiboInfoBean weibo){
		this.type = type;
		this.weibo = weibo;
		// Old children are removed first, so content that UtilTool.isNull rejects leaves the
		// layout empty instead of showing the previous post.
		this.removeAllViews();		//清空view
		if(!UtilTool.isNull(content)){
			initView();
			try {
				initData(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(String content) throws Exception{
		Matcher himgp = h_img_p.matcher(content);  
    	List<String> list = new ArrayList<String>();
    	while(himgp.find()){  
    		String str = UtilTool.toString(himgp.group(1));
    		list.add(str);
    	}
    	if(list!=null&&list.size()>0){
    		// Pattern.split drops trailing empty pieces, so content ending in a marker would lose
    		// the slot after its last image; appending a newline keeps it. For example,
    		// a[img]u[/img] splits to just a, but with the newline it splits to a and a newline,
    		// so image u is added after a.
    		if(UtilTool.substring(content, content.length()-10, content.length()).toLowerCase().contains("[/img]"))content+="\n";
    		int size = list.size()-1;
    		String[] texts = h_img_p.split(content);
    		if(texts!=null&&texts.length!=0){
    			int index = 0;
    			// An empty piece marks a marker at the start or between two adjacent markers, so
    			// it adds only an image. A non-empty piece adds its text and then, unless it is
    			// the last piece, the next image. For example, [img]u[/img][img]v[/img]x splits to
    			// empty, empty and x, which yields u, v, then x.
    			for(int i=0;i<texts.length;i++){
    				String str = texts[i];
    				if("".equals(str)&&i!=(texts.length-1)){
    					// index<=size keeps the image cursor within the URL list when there are
    					// more slots than URLs.
    					if(index<=size){
    						addImgView(list,index);
    						index++;
    					}
    				}else if(!"".equals(str)){
    					addTextView(str);
    					if(i!=(texts.length-1))if(index<=size){
    						addImgView(list,index);
    						index++;
    					}
    				}else if("".equals(str)&&i==(texts.length-1)){
    					if(index<=size){
    						addImgView(list,index);
    						index++;
    					}
    				}
    			}
    		}
    		
    	}else{
    		addTextView(content);
    	}
	}
	
	/**
	 * 初始化图片加载
	 */
	private void initImageLoader(){
		QnImageLoader imageLoader = new QnImageLoader(this.getContext());
		imageLoader.init();
	}
	
	/**
	 * 添加图片
	 * @param list
	 * @param index
	 */
	private void addImgView(List<String> list,final int index) throws Exception{
		if(!UtilTool.isExtNull(list)){
			String url = list.get(index);
			// Every URL of the post is passed along with this image's index, so the viewer opens
			// at the tapped picture and holds the rest.
			final String[] imgs = list.toArray(new String[list.size()]);
			//添加view
			View view = LinearLayout.inflate(getContext(), R.layout.weibo_l_img, null);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getContext(), ImageInfoActivity.class);
					intent.putExtra("image_index", index);
					intent.putExtra("imageUrl", imgs);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			});
			this.addView(view);
			final ImageView imgView = (ImageView)view.findViewById(R.id.weibo_img);
			final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.weibo_pbar);
			//开始加载图片
			if(!UtilTool.isInnerPic(url)){
	            imgView.setImageResource(R.drawable.default_image);
	            progressBar.setVisibility(View.GONE);
			}else{
				if(ImageLoader.getInstance()!=null){
					// The shared loader is initialized on demand through QnImageLoader before its
					// first display call.
					if(!ImageLoader.getInstance().isInited())initImageLoader();
					ImageLoader.getInstance().displayImage(UtilTool.toBigUrl(url), imgView, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							switch (failReason.getType()) {
								// An out-of-memory failure clears both the disc and memory caches;
								// the spinner is hidden after every failure.
								case OUT_OF_MEMORY:
									ImageLoader.getInstance().clearDiscCache();
									ImageLoader.getInstance().clearMemoryCache();
									break;
								default:
									break;
							}
							if(progressBar!=null)progressBar.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(progressBar!=null)progressBar.setVisibility(View.GONE);
							// If scaling returns null, the default picture is shown in place of
							// the loaded bitmap.
							Bitmap b = zoomBitmap(loadedImage, width, height);
							if(b!=null)imgView.setImageBitmap(b);
							else imgView.setImageResource(R.drawable.default_image);
						}
					});
				}
			}
		}
	}
	
	private void addTextView(String content){
		// Pieces that are empty or a lone newline, such as the one appended after a trailing
		// image, produce no view.
		if(!UtilTool.isNull(content)&&!"\n".equals(content)){
			if(content.length()>2){
				String str = UtilTool.substring(content, content.length()-2, content.length());
				if("\n".equals(str)){
					content = UtilTool.substring(content, 0, content.length()-2);
				}
			}
			ContentTextView txtView = (ContentTextView)LinearLayout.inflate(getContext(), R.layout.weibo_l_text, null);
			// The type and weibo given to showData go to the parser along with the text.
			txtView.setText(parser.parseAll(content,type,weibo));
			txtView.setMovementMethod(LinkTouchMethod.getInstance_2());
			this.addView(txtView);
		}
	}
	
	 /** 
     * 设置屏幕宽高 
     */  
    private void display() {  
        DisplayMetrics dm = new DisplayMetrics();  
        WindowManager wm = (WindowManager) getContext().getSystemService(  
                Context.WINDOW_SERVICE);  
        wm.getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels;  
        height = dm.heightPixels;  
    }
	
  
    /** 
     * 缩放图片 
     * @param bm 
     * @param newWidth 
     * @param newHeigth 
     * @return 
     */  
    private Bitmap zoomBitmap(Bitmap bm,int newWidth,int newHeigth){  
        if(bm==null)return null;
        try{  
            // 得到bitmap原始尺寸   
            int w = bm.getWidth();  
            int h = bm.getHeight();  
              
            // Images larger than 1300 pixels on either side are cropped to the screen size instead
            // of scaled. Smaller ones are scaled uniformly to the screen width: a 540x300 image on
            // a 1080-pixel-wide screen gets factor 2 and becomes 1080x600.
            if(w>1300||h>1300){  
                return zoomBitmap(bm,w,h,newWidth,newHeigth);  
            }   
            float f = (float)newWidth/w;  
            Matrix m = new Matrix();  
            m.postScale(f, f); 
            Bitmap b = null;
                // 把根据原始尺寸做了缩放的bitmap对象缩放到新的尺寸   
            b = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);  
            return b;  
        }catch(OutOfMemoryError e){  
           e.printStackTrace();  
        }catch(Exception e){  
        	e.printStackTrace(); 
        }  
        // Reached after an OutOfMemoryError or another exception; the caller then shows the
        // default picture.
        return null;  
    }  
      
    /** 
     * 缩放图片 
     * @param bm 
     * @param w 
     * @param h 
     * @param newWidth 
     * @param newHeight 
     * @return 
     */  
    private Bitmap zoomBitmap(Bitmap bm,int w,int h,int newWidth,int newHeight){  
        // Keeps the top-left region, so a 2000x1500 bitmap with a 1080x1920 limit becomes
        // 1080x1500. A bitmap within both limits is returned as is.
        if(w>newWidth||h>newHeight){  
            int width = w>newWidth?newWidth:w;  
            int height = h>newHeight?newHeight:h;  
            w = width;  
            h = height;  
            return Bitmap.createBitmap(bm, 0, 0, w, h);  
        }else{  
            return bm;  
        }      
    } 
}
