/*
 * Plain header that shows a topic title between # marks; the caller sets the title with setInfo
 * and then calls showData, which inflates the layout into this view.
 */
package com.daldafen.stock.ui.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivex.stock.R;

public class HotTopicView extends LinearLayout {
	private Context mContext;
	private String topicTitle;
	public HotTopicView(Context context){
		super(context);
		mContext = context;
	}
	public void setInfo(String topicTitle){
		this.topicTitle = topicTitle;
	}
	public void showData(){
		initView();
	}
	private void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.hot_topic_layout, this);
		TextView txtTopicTitle = (TextView)findViewById(R.id.txt_topic_title);
		txtTopicTitle.setText("# "+topicTitle + " #");
	}
	
}
