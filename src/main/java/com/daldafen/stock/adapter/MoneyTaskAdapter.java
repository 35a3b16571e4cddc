/*
 * Lists MoneyTaskBean tasks in money_task_item rows showing title, intro, award text and a claim
 * button styled by task status. A click on the button is forwarded, with its row position, to the
 * TaskListener registered through setTaskListener.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.money.MoneyTaskBean;
import com.dalvivex.stock.R;

import java.util.List;

public class MoneyTaskAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<MoneyTaskBean> tasklist;
	public MoneyTaskAdapter(Context mContext,List<MoneyTaskBean> tasklist){
		this.tasklist = tasklist;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * May stay null; ClickListener then ignores clicks.
	 */
	private TaskListener listener;
	public void setTaskListener(TaskListener listener){
		this.listener = listener;
	}
	
	public interface TaskListener{
		void getMoney(int position);
	}
	
	@Override
	public int getCount() {
		return tasklist.size();
	}

	@Override
	public Object getItem(int position) {
		return tasklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.money_task_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.txt_title);
			holder.intro = (TextView) view.findViewById(R.id.txt_intro);
			holder.awardStr = (TextView) view.findViewById(R.id.txt_award_str);
			holder.receive = (TextView) view.findViewById(R.id.txt_receive);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		
		task = tasklist.get(position);
		MoneyTaskBean.TaskConfig configinfo = task.getConfigInfo();
		// Without config info the three texts are left as they were, which on a recycled view
		// means the previous task's text.
		if(configinfo != null){
			holder.title.setText(configinfo.getTitle());
			holder.intro.setText(configinfo.getIntro());
			holder.awardStr.setText(configinfo.getAwardStr());
		}
		
		MoneyTaskBean.TaskStatus statusInfo = task.getStatusInfo();
		initTaskView(holder,statusInfo,position);
		
		return view;
	}
	/**
	 * Overwritten by each getView call; holds the task of the row drawn last.
	 */
	private MoneyTaskBean task;
	private int colorAsh = Color.parseColor("#666666");
	private int colorBlue = Color.parseColor("#24acf3");
	
	private void initTaskView(ViewHolder holder,MoneyTaskBean.TaskStatus statusInfo,int position){
		// A missing status counts as 0, which gets the grey style.
		int taskStatus = 0;
		if(statusInfo != null)
			taskStatus = statusInfo.getTaskStatus();
		
		// Status 1 gets the blue button with the normal background, while 0 and 100 get the grey
		// one. Both branches attach a listener, so a grey button still reports clicks. Any other
		// status leaves the button's text, colour, background and listener as they were.
		if(1 == taskStatus){
			holder.receive.setText("领取");
			holder.receive.setTextColor(colorBlue);
			holder.receive.setBackgroundResource(R.xml.round_task_normal);
			holder.receive.setOnClickListener(new ClickListener(position));
		}else if(taskStatus == 0 || 100 == taskStatus) {
			holder.receive.setText("领取");
			holder.receive.setTextColor(colorAsh);
			holder.receive.setBackgroundResource(R.xml.round_task_ash);
			holder.receive.setOnClickListener(new ClickListener(position));
		}
	}
	
	private class ClickListener implements View.OnClickListener{
		int position;
		public ClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Passes only the captured position, so the receiver must look it up in the same
			// tasklist.
			if(listener != null){
				listener.getMoney(position);
			}
		}
		
	}
	
	static class ViewHolder{
		private TextView title;
		private TextView intro;
		private TextView awardStr;
		private TextView receive;
	}
}
