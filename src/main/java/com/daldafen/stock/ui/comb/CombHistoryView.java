/*
 * Builds a vertical list of holding periods for one stock in one account, each row showing the
 * date span, holding days, and gain and yield coloured by sign, with a CombRecordLayout that
 * expands to show the period's deals. Callers must call init with the context and records, then
 * setInfo, then showData; init supplies the inflater, colours and DAO that setView relies on. Each
 * record's show flag holds the row's next toggle: true means the next tap expands, false means it
 * collapses. Deal details are fetched through the layout only when the record has no deal list
 * yet.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 历史交易记录
 *
 */
public class CombHistoryView extends LinearLayout{
	/**
	 * One inflated row per record, indexed like recordBeans and rebuilt on each showData.
	 */
	private View view[];
	private LayoutInflater mInflater;
	
	private List<CombRecordBean> recordBeans;
	private long accountId;
	private String stockCode;
	private int up;
	private int flat;
	private int down;
	private CombInfoDao dao;
	
	public CombHistoryView(Context context) {
		super(context);
	}

	public CombHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CombHistoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Context c,List<CombRecordBean> recordBeans){
		this.recordBeans = recordBeans;
		mInflater = LayoutInflater.from(c);
		Resources res = c.getResources();
        up = res.getColor(R.color.up);
        flat = res.getColor(R.color.flat);
        down = res.getColor(R.color.down);
        dao = new CombInfoImpl(c);
	}
	
	public void setInfo(long accountId,String stockCode){
		this.accountId = accountId;
		this.stockCode = stockCode;
	}
	
	/**
	 * A null or empty list leaves the existing rows in place. Setting the first record's flag
	 * before each row is built makes that row open expanded.
	 */
	public void showData(){
		if(!UtilTool.isExtNull(recordBeans)){
			view = new View[recordBeans.size()];
			removeAllViews();
			for (int i = 0; i < view.length; i++) {
				recordBeans.get(0).setShow(true);
				this.addView(setView(i, recordBeans.get(i)));
			}
		}
	}

	public View setView(final int i,final CombRecordBean record) {
		view[i] = mInflater.inflate(R.layout.comb_record_item, null);
		LinearLayout llLayout = (LinearLayout) view[i].findViewById(R.id.ll_record_layout1);
		TextView txtDate = (TextView) view[i].findViewById(R.id.txt_date);
		final TextView txtDay = (TextView) view[i].findViewById(R.id.txt_day);
		final TextView txtPercentage = (TextView) view[i].findViewById(R.id.txt_percentage);
		final TextView txtIncome = (TextView) view[i].findViewById(R.id.txt_income);

		final CombRecordLayout layout = (CombRecordLayout) view[i].findViewById(R.id.combRecordLayout);
		layout.setTxtView(txtDay, txtIncome, txtPercentage);
		
		String start = Convert(record.getStartDate());
		String end = Convert(record.getEndDate());
		// Compares the end date with today, both as yyyy.MM.dd, so a period ending today yields 0
		// and is shown as running to the present.
		long daysBetween = daysBetween(end, getDate());
		String day = "";
		
		final int holdingDays = record.getHoldingDays();
		if(holdingDays>0){
			day = "(" + record.getHoldingDays() + "天)";
		}
		
		if(daysBetween == 0){
			txtDate.setText(start + "-" + "至今");
			txtDay.setText("");
		} else {
			txtDate.setText(start + "-" + end);
			txtDay.setText(day);
		}

		//持仓收益
		int textColor = flat;
		String startSign="";
		// A negative gain is drawn in the down colour, a positive one in the up colour with a plus
		// sign on the yield, and zero stays flat.
		double money = record.getGainAmount();
		if(money<0){
			textColor = down;
		}else if(money>0){
			startSign="+";
			textColor = up;
		}
		money = record.getGainAmount();
		// Gains above 10000 are scaled to units of ten thousand, e.g. 25000 becomes 2.5 followed
		// by 万; losses and smaller gains are shown unscaled.
		if(money > 10000){
			money = money/10000;
			txtIncome.setText(formatNumber(money) + "万");
		} else {
			txtIncome.setText(formatNumber(money));
		}
		txtIncome.setTextColor(textColor);

		//持仓收益率
		double percent = record.getYield()/100;
		// The yield is divided by 100 before display, e.g. 1234 becomes 12.34 before formatting,
		// then a percent sign is added.
		txtPercentage.setText(startSign + formatNumber(percent) + "%");
		txtPercentage.setTextColor(textColor);

		// An expanded row hides gain and yield and shows holding days, and clearing the flag lets
		// the first tap collapse it; a collapsed row sets the flag so the first tap expands it.
		if(record.isShow()){
			layout.setVisibility(View.VISIBLE);
			txtDay.setVisibility(View.VISIBLE);
			txtIncome.setVisibility(View.INVISIBLE);
			txtPercentage.setVisibility(View.INVISIBLE);
			if(UtilTool.isExtNull(record.getDealList())){
				layout.showData(dao,record,accountId,stockCode);
			}
			record.setShow(false);
		} else{
			record.setShow(true);
			txtDay.setVisibility(View.GONE);
		}

		llLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same expand step as at build time; collapsing hides the deals and holding days
				// and restores gain and yield.
				if(record.isShow()){
					layout.setVisibility(View.VISIBLE);
					txtDay.setVisibility(View.VISIBLE);
					txtIncome.setVisibility(View.INVISIBLE);
					txtPercentage.setVisibility(View.INVISIBLE);
					if(UtilTool.isExtNull(record.getDealList())){
						layout.showData(dao,record,accountId,stockCode);
					}
					record.setShow(false);
				} else{
					layout.setVisibility(View.GONE);
					txtDay.setVisibility(View.GONE);
					txtIncome.setVisibility(View.VISIBLE);
					txtPercentage.setVisibility(View.VISIBLE);
					record.setShow(true);
				}
			}
		});
		return view[i];
	}

	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}
	
	/**
	 * Turns a server date into yyyy.MM.dd so it matches the pattern used by getDate and
	 * daysBetween.
	 */
	private String Convert(String time) {
		return UtilTool.formatHttpDateString(time, "yyyy-MM-dd").replace("-", ".");
	}

	private String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(new Date());
	}

	/**
	 * Returns smdate minus bdate in whole days, truncated toward zero; if either string fails to
	 * parse the result stays 0, so such a row is shown as running to the present.
	 */
	public long daysBetween(String smdate, String bdate) {
		long data = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date strat = sdf.parse(smdate);
			Date end = sdf.parse(bdate);
			data = strat.getTime() - end.getTime();
			data = data / 1000 / 60 / 60 / 24;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
