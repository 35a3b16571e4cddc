/*
 * Binds a user's forecast records (ForecastBean) to rows of achieve_forecast_item, reusing
 * recycled rows through a ViewHolder stored in the view tag. Each row shows the stock name, the
 * forecast direction, the score, and, when the record has forecast infos, the begin price and the
 * percent change from the first of them. Direction and change are colored with the up, flat and
 * down colors read once in the constructor.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 个人预测记录列表
 * 
 */
public class AchieveForecastAdapter extends BaseAdapter {

	private List<ForecastBean> infoList;
	/**
	 * Entry being bound, overwritten on every getView call.
	 */
	private ForecastBean infos;

	private static final int mResource = R.layout.achieve_forecast_item;

	protected LayoutInflater mInflater;

	private Context mContext;
	
	private int up;
	private int flat;
	private int down;

	public AchieveForecastAdapter(Context context, List<ForecastBean> infoList) {
		mContext = context;
		this.infoList = infoList;
		
		Resources res = context.getResources();
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// infoList must not be null, since size() is called on it directly.
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();

			holder.stockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.lookRoseFall = (TextView) convertView.findViewById(R.id.txt_look_rose_fall);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.roseFall = (TextView) convertView.findViewById(R.id.txt_rose_fall);
			holder.integral = (TextView) convertView.findViewById(R.id.txt_integral);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		infos = infoList.get(position);
		holder.stockName.setText(infos.getStockName());
        
		//股票看涨跌，1为看涨，2为看跌
		int forecast = infos.getCurrentForecast();
		// The forecast code 1 shows 看涨 in the up color and 2 shows 看跌 in the down color, and other
		// codes change neither text nor color.
		if(1 ==  forecast){
			holder.lookRoseFall.setText("看涨");
			holder.lookRoseFall.setTextColor(up);
		}else if(2 ==  forecast){
			holder.lookRoseFall.setText("看跌");
			holder.lookRoseFall.setTextColor(down);
		}
		
		//股票得分
		int score = (int)infos.getForecastScore();
		// The cast drops the fraction, so a score of 7.9 is shown as 7.
		holder.integral.setText(new StringBuilder(String.valueOf(score)).toString());
		
		//开始价格，与涨跌
		List<ForecastBean.ForecastInfo> forecastInfos = infos.getForecastInfos();
		// Only the first forecast info feeds the price and change columns.
		if(!UtilTool.isExtNull(forecastInfos)){
			ForecastBean.ForecastInfo info = forecastInfos.get(0);
			if(info != null){
				holder.price.setText(new StringBuilder(String.valueOf(info.getBeginPrice())).toString());
				
				// The direction comes from end price minus the pre-right begin price, while the
				// price column shows getBeginPrice.
				double bPrice = info.getBeginPricePreRight();
				double ePrice = info.getEndPrice();
				double pctPrice = ePrice - bPrice;
				int color = flat;
				String str = "";
				
				// A rise gets the up color and a plus sign, a fall the down color with no added
				// sign, and no change stays flat.
				if(pctPrice > 0){
					color = up;
					 str = "+";
				}else if(pctPrice < 0){
					color = down;
				}
				
				// The percent text is built by UtilTool.getPCTStr from the end and begin prices,
				// then % is appended.
				holder.roseFall.setText(new StringBuilder(str).append(UtilTool.getPCTStr(ePrice, bPrice)).append("%").toString());
				holder.roseFall.setTextColor(color);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		private TextView stockName; // 股票名称
		private TextView lookRoseFall; // 看涨看跌
		private TextView price; // 价格
		private TextView roseFall; // 涨跌
		private TextView integral; // 积分
	}

}
