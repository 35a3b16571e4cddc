/*
 * Shows a rating dialog with a good and a bad choice, their tallies and a total count of ratings,
 * and reports the user's pick through CombGradeListener. Views are looked up in onCreate, which
 * Android runs on the first show(), so refreshData must come after show() or the text fields are
 * still null. Tapping either choice sends a fixed score, 5 for good and 1 for bad, to the listener
 * if one is set, and then dismisses the dialog.
 */
package com.daldafen.stock.ui.comb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombAssessInfo;
import com.dalvivex.stock.R;

/**
 * 组合评分
 * 
 *
 */
public class CombAssessDialog extends Dialog {
	private TextView txtInfo;
	private TextView txtGoodNum;
	private TextView txtBadNum;
	/**
	 * Set only by the constructor that takes a context and a boolean; the two other constructors
	 * leave it false.
	 */
	private boolean isSelf;
	private CombGradeListener listener;
	
	public CombAssessDialog(Context context,boolean isSelf) {
		super(context, R.style.AlertDialog);
		this.isSelf = isSelf;
	}

	public CombAssessDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CombAssessDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public void setCombGradeListener(CombGradeListener listener){
		this.listener = listener;
	}
	
	/**
	 * The good tally sums scores 4 and 5 and the bad tally sums 1 and 2, so score 3 appears only
	 * in the total; e.g. counts 1,0,2,3,4 for scores 1 to 5 show (1) bad and (7) good. A null info
	 * or property leaves the previous text.
	 */
	public void refreshData(CombAssessInfo assess,int total){
		if(assess != null && assess.getProperty() != null){
			CombAssessInfo.CombAssess combAss = assess.getProperty();
			txtInfo.setText("共"+combAss.getAssessAllCount()+"次评价");
			
			int goodNum = combAss.getAssessCount4() + combAss.getAssessCount5();
			txtGoodNum.setText("(" + goodNum + ")");
			
			int badNum = combAss.getAssessCount1() + combAss.getAssessCount2();
			txtBadNum.setText("(" + badNum + ")");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comb_assess_dialog);
		initView();
	}
	
	private void initView(){
        txtInfo = (TextView) findViewById(R.id.txt_info);
        txtGoodNum = (TextView) findViewById(R.id.txt_good_count);
        txtBadNum = (TextView)findViewById(R.id.txt_bad_count);
        // INVISIBLE rather than GONE keeps the hidden text's space, so the layout does not shift.
        if(isSelf){
        	TextView txtContent =(TextView)findViewById(R.id.txt_content);
        	txtContent.setVisibility(View.INVISIBLE);
        }
        RelativeLayout rlGood = (RelativeLayout) findViewById(R.id.rl_good);
        rlGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(listener!=null){
            		listener.addAssess(5);
            	}
            	// Dismiss runs whether or not a listener is set.
            	dismiss();
            }
        });

        RelativeLayout rlBad = (RelativeLayout) findViewById(R.id.rl_bad);
        rlBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(listener!=null){
            		listener.addAssess(1);
            	}
            	dismiss();
            }
        });
    }
	
	public interface CombGradeListener{
		void addAssess(int assess);
	}
}
