/*
 * Lets the user pick one of four report reasons and submit it for the item given by the intent's
 * "type" and "id" extras. The two id arrays pair each check image with its clickable row by index.
 * A row tap clears every check, marks the tapped one and stores its reason text; OnConfirm rejects
 * an empty reason and otherwise sends it through ReportHttp, closing the screen when the reply
 * code is 0.
 */
package com.daldafen.stock.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.http.ReportHttp;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * @Description 举报
 */
public class QnReportActivity extends ActivityQN implements View.OnClickListener{
	private ImageView[] imageView;
	private LinearLayout[] llView;
	/**
	 * Index i must name the same reason in both arrays; onClick relies on this order, with rubbish
	 * at 0 and other at 3.
	 */
	private final int [] imgResIds = {R.id.img_rubbish,R.id.img_violence,R.id.img_fraud,R.id.img_other};
	private final int [] llResIds = {R.id.ll_rubbish,R.id.ll_violence,R.id.ll_fraud,R.id.ll_other};
	private int imgChkTrue = R.drawable.ope_check_true;
	private int imgChkFalse = R.drawable.ope_check_false;
	
	private int type;
	private long id;
	/**
	 * Stays empty until a row is tapped, which is what OnConfirm checks.
	 */
	private String report="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qn_report_activity);
		
		initIntent();
		initView();
	}
	
	private void initIntent(){
		Intent intent=getIntent();
		// Missing extras default to 0 for both type and id.
		this.type = intent.getIntExtra("type", 0);
		this.id = intent.getLongExtra("id", 0);
	}
	
	private void initView(){
		imageView = new ImageView[imgResIds.length];
		// Both arrays are sized from imgResIds, so llResIds must be at least that long.
		llView = new LinearLayout[imgResIds.length];
		for(int i=0;i<imgResIds.length;i++){
			imageView[i] = (ImageView) findViewById(imgResIds[i]);
			llView[i] = (LinearLayout) findViewById(llResIds[i]);
			llView[i].setOnClickListener(this);
		}
	}
	
	private void setReport(String report){
		ReportHttp http = new ReportHttp(mContext);
		http.setReport(report, id, type,new ResultListener<MsgInfo>(){

			@Override
			public void onSucc(MsgInfo result) {
				// A null reply is shown as a failed report.
				if(result == null){
					Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Code 0 closes the activity and then toasts success; any other code shows the
				// server's message.
				if(result.getCode() == 0){
					//提交成功 关闭窗口 
					finish();
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestEnd() {
				
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		// Clearing all images first keeps exactly one reason checked after a tap.
		for(int i=0;i<imageView.length;i++){
			imageView[i].setImageResource(imgChkFalse);
		}
		switch(v.getId()){
		case R.id.ll_rubbish:
			imageView[0].setImageResource(imgChkTrue);
			report = "垃圾信息/广告骚扰";
			break;
		case R.id.ll_violence:
			imageView[1].setImageResource(imgChkTrue);
			report = "传播色情/暴力/反动等不良信息";
			break;
		case R.id.ll_fraud:
			imageView[2].setImageResource(imgChkTrue);
			report = "欺诈骗钱 ";
			break;
		case R.id.ll_other:
			imageView[3].setImageResource(imgChkTrue);
			report = "其它";
			break;
		}
	}
	
	public void OnConfirm(View view){
		// Blocks submission until a reason has been chosen.
		if(UtilTool.isStrNull(report)){
			Toast.makeText(this, "请选择举报原因", Toast.LENGTH_SHORT).show();
		}else{
			setReport(report);
		}
	}
}
