package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyTieBean;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 说明：通知详情适配器
 * */
public class NotifyTieContentAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	/**通知信息*/
	private NotifyTieBean.TieBean tie;
	/**通知信息*/
	private List<NotifyTieBean.TieBean> subInfos;
	/**由于适配器需要启动新的activity*/
	private Context context;
	
	private static final int mResource = R.layout.notify_tie_item;
	
	/***
	 * 说明：通知详情适配器构造函数
	 * @param context
	 *            上下文
	 * @param subInfos
	 *            通知信息
	 * */
	public NotifyTieContentAdapter(Context context, List<NotifyTieBean.TieBean> subInfos) {
		this.subInfos = subInfos;
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(subInfos) ? subInfos.size() : 0;
	}

	@Override
	public NotifyTieBean.TieBean getItem(int position) {
		return subInfos.get(position);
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
			holder.postion = (LinearLayout) convertView.findViewById(R.id.ll_postion);
			holder.point = (ImageView) convertView.findViewById(R.id.desktop_point);
			holder.stockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.stockCode = (TextView) convertView.findViewById(R.id.txt_stock_code);
			holder.substance = (TextView) convertView.findViewById(R.id.txt_substance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		tie = subInfos.get(position);
		// Only a value of 1 shows the unread dot. INVISIBLE keeps its space so the rows line up.
		if(tie.getIsPoint()==1){
			holder.point.setVisibility(View.VISIBLE);
		}else{
			holder.point.setVisibility(View.INVISIBLE);
		}
		holder.postion.setVisibility(View.VISIBLE);
		holder.postion.setOnClickListener(new ClickListener(tie));
		holder.stockName.setText(tie.getStockName());
		holder.stockCode.setText(tie.getStockCode());
		String person=tie.getUser();
		// The user string is entries separated by ';'. The count shown is the number of entries,
		// so an empty string still splits into one. A null value would throw here.
		String[] splits=person.split(";");
		holder.substance.setText(nameUser(person)+"等人在你的讨论帖下留了"+splits.length+"条讨论");
		return convertView;
	}

	static class ViewHolder {
		LinearLayout postion;
		ImageView point;
		TextView stockName;
		TextView stockCode;
		TextView substance;
	}
	private String nameUser(String user) {
		String userName = "";
		try {
			if (!UtilTool.isNull(user)) {
				StringBuffer userNames = new StringBuffer();
				String[] users = user.split(";");
				// Each entry is comma-separated with the first field skipped. All later fields are
				// names. For example, "1,Li;2,Wang" gives "Li,Wang".
				for (int i = 0; i < users.length; i++) {
					String[] user_temp = users[i].split(",");
					for (int j = 1; j < user_temp.length; j++) {
						userNames.append(user_temp[j] + ",");
					}
					
				}
				// This cuts off the trailing comma. If no names were found, lastIndexOf returns -1
				// and substring throws. The catch below then returns "" instead.
				userName = userNames.substring(0, userNames.lastIndexOf(","));
			}
		} catch (Exception e) {
			Logs.w("NotifyTieContentAdapter", "exception");
		}
		return userName;
	}
	private class ClickListener implements View.OnClickListener {

		private NotifyTieBean.TieBean tie;

		ClickListener(NotifyTieBean.TieBean tie) {
			this.tie = tie;
		}

		@Override
		public void onClick(View arg0) {
			if (tie != null) {
				Intent i = new Intent(context, CombRecordActivity.class);
				i.putExtra("stockName", tie.getStockName());
				i.putExtra("stockCode", tie.getStockCode());
				// The current user's id is passed as a string, while the other screens pass it as
				// a long.
				i.putExtra("userId", User.getUserId()+"");
				i.putExtra("userName", User.getNicname());
				i.putExtra("from", true);
				// The new-task flag is needed because the context comes from the parent adapter
				// and may not be an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				// After opening the record, the dot is cleared in the bean and the list redraws.
				// This changes only local state.
				tie.setIsPoint(0);
				notifyDataSetChanged();
			}
		}

	}
}
