/*
 * Sign-in toast that shows the experience gained on a stock and, where they apply, the speed-up
 * multiplier and the consecutive sign-in bonus. setInfo stores the old and new beans and the stock
 * name. showSign then inflates a fresh view, fills it from those values and shows it briefly, so
 * setInfo must come first.
 */
package com.daldafen.stock.ui.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.stock.StockSignBean;
import com.dalvivex.stock.R;

/** 活跃等级提示 **/
public class ToastSign extends Toast {
	
	private View view;
	private Context mContext;
	
	private TextView txtStockName; //股票名称
	private TextView txtSignIn; //签到成功
	private TextView txtExperienceValue; //经验值
	private LinearLayout llSingIn; //成就、加速布局
	private TextView txtAcceleration; //加速信息
	private ImageView imgMultiple; //倍数
	private TextView txtContinuousSign; //连续签到信息
	
	private StockSignBean signInfo;
	private StockSignBean newSignInfo;
	private String stockName;

	public ToastSign(Context context) {
		super(context);
		mContext = context;
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.toast_sign, null);
		txtStockName = (TextView)view.findViewById(R.id.txt_stockName);
		txtSignIn = (TextView)view.findViewById(R.id.txt_sign_in);
		txtExperienceValue = (TextView)view.findViewById(R.id.txt_experience_value);
		llSingIn = (LinearLayout)view.findViewById(R.id.ll_singin);
		txtAcceleration = (TextView)view.findViewById(R.id.txt_acceleration);
		imgMultiple = (ImageView)view.findViewById(R.id.img_acceleration);
		txtContinuousSign = (TextView)view.findViewById(R.id.txt_continuous_sign);
	}

	/** 
	 * 气泡消息相关信息
	 * @param signInfo 旧等级信息  newSignInfo 新等级信息
	 * **/
	public void setInfo(StockSignBean signInfo, StockSignBean newSignInfo, String stockName) {
		this.signInfo = signInfo;
		this.newSignInfo = newSignInfo;
		this.stockName = stockName;
	}
	
	private void initData() {
		int startScore = 0; //原始值
		// With no new bean, nothing is filled and the layout's defaults are shown.
		if (newSignInfo != null){
			if (signInfo != null) {
				startScore = signInfo.getScore();
			}
			int newScore = newSignInfo.getScore();
			int value = newScore - startScore; //经验增长值
			// Without an old bean, the gain counts from 0 and the multiplier is 1.
			int multiple = signInfo != null ? signInfo.getMultiple() : LevelType.DEF_MULTIPLE; //倍数
			// Any gain above 6, or above the multiplier plus one, is replaced by the multiplier
			// plus one. With multiplier 2, old score 100 and new score 104, the gain of 4 becomes
			// 3.
			if (value > 6 || value > multiple + 1) { //限制经验增长值的上限
				value = multiple + 1;
			}
			txtStockName.setText(stockName);
			txtSignIn.setText("签到成功，经验值");
			txtExperienceValue.setText("+" + value);
			// A gain above the multiplier is taken to include the +1 streak bonus. In the example,
			// 3 drops to 2 and the text reads sign-in +2 at 2x plus the bonus. With multiplier 1
			// and gain 2, it reads sign-in +1 plus the bonus, without the multiplier icon.
			if (value > multiple && multiple > 0) {
				llSingIn.setVisibility(View.VISIBLE);
				value--;
				if(multiple > 1){
					txtAcceleration.setText("签到 +" + value + " (" + multiple + "倍加速");
					txtContinuousSign.setText(")连续签到奖励+1");
					imgMultiple.setVisibility(View.VISIBLE);
				} else {
					txtAcceleration.setText("签到+" + value + "，连续签到奖励+1");
					txtContinuousSign.setText("");
					imgMultiple.setVisibility(View.GONE);
				}
			} else {
				// With no bonus, the row shows only for a multiplier above 1.
				if (multiple > 1) {
					llSingIn.setVisibility(View.VISIBLE);
					txtAcceleration.setText("签到 +" + value + " (" + multiple + "倍加速");
					txtContinuousSign.setText(")");
					imgMultiple.setVisibility(View.VISIBLE);
				} else {
					llSingIn.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void showSign() {
		initView();
		initData();
		setDuration(Toast.LENGTH_SHORT);
		setView(view);
		show();
	}
}
