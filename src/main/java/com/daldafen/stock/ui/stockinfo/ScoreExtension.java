/*
 * Banner view that shows a stored advert. showData reads a JSON parameter string from the config
 * preferences, picks an image URL from it, loads that image as the layout background and makes the
 * whole view open the advert on click. The constructors only inflate the layout; nothing is shown
 * until showData is called.
 */
package com.daldafen.stock.ui.stockinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.listener.ParamClickListener;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class ScoreExtension extends LinearLayout {

	private Context mContext;
	private LinearLayout llLyaout;
	/**
	 * Reset to empty at each parse; stays empty when the advert type or array length does not
	 * match.
	 */
	private String imgUrl = "";

	public ScoreExtension(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.score_extension, this);
	}

	public ScoreExtension(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.score_extension, this);
	}

	public void showData() {
		// The layout reference must be found first, because the image callback sets its
		// background.
		this.initView();
		this.initData();
	}

	private void initView() {
		llLyaout = (LinearLayout) this.findViewById(R.id.ll_extension);
	}

	private void initData() {
		SharedPreferences share = mContext.getSharedPreferences(
				Preference.Pref_Config, Activity.MODE_PRIVATE);
		String param = share.getString(Preference.Favor_Stock_Ad_Top, "");
		// With no stored advert the view keeps its plain layout and gets no click listener.
		if (!UtilTool.isNull(param)) {
			// Parsed before the loader starts, since the loader reads imgUrl.
			this.initParam(param);

			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(mContext);
			asyncImageLoader.setCache2File(true, true);
			asyncImageLoader.loadTopicDrawable(imgUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int requestId,
								Drawable imageDrawable, String imageUrl) {
							llLyaout.setBackgroundDrawable(imageDrawable);
						}
					});

			ParamClickListener clickListener = new ParamClickListener(mContext,
					param);
			clickListener.setClick(true, "click_advert");
			this.setOnClickListener(clickListener);
		}
	}

	private void initParam(String param) {
		imgUrl = "";
		if (!UtilTool.isNull(param)) {
			String[] childParams = UtilTool.fromJson(param);
			// Fewer than two elements means no type and data pair, so no URL is taken.
			if(childParams==null||childParams.length<2){
				return;
			}
			int type = UtilTool.toInteger(childParams[0]);
			// The URL position depends on the type: index 8 for type 1, index 3 for types 2 to 4
			// and index 4 for type 5; any other type leaves it empty. Example: type 2 with five
			// elements gives element 3.
			switch (type) {
			case 1:
				if(!UtilTool.isExtNull(childParams) && childParams.length>8){
					imgUrl = childParams[8];
				}
				break;
			case 2:
				if(!UtilTool.isExtNull(childParams) && childParams.length>3){
					imgUrl = childParams[3];
				}
				break;
			case 3:
				if(!UtilTool.isExtNull(childParams) && childParams.length>3){
					imgUrl = childParams[3];
				}
				break;
			case 4:
				if(!UtilTool.isExtNull(childParams) && childParams.length>3){
					imgUrl = childParams[3];
				}
				break;
			case 5:
				if(!UtilTool.isExtNull(childParams) && childParams.length>4){
					imgUrl = childParams[4];
				}
				break;
			}
		}
	}

}
