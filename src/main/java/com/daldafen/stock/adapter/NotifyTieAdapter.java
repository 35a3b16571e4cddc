/*
 * Shows notifications grouped by date: each row displays a date heading and an embedded QnListView
 * that lists that date's entries. On every bind a fresh NotifyTieContentAdapter is built over the
 * group's entries and set on the nested list, so nested adapters are never reused across rows.
 * When a group has no entries, the nested list is hidden instead.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.notify.NotifyTieBean;
import com.daldafen.stock.bean.notify.NotifyTieInfoBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 说明：按日期分组的通知适配器
 * */
public class NotifyTieAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	/**通知信息*/
	private NotifyTieInfoBean tie;
	/**通知信息*/
	private List<NotifyTieInfoBean> tieInfos;
	/**用于创建子列表适配器*/
	private Context context;
	
	private static final int mResource = R.layout.notify_tie_date_item;


	/***
	 * 说明：通知适配器构造函数
	 * @param context
	 *            上下文
	 * @param tieInfos
	 *            通知信息
	 * */
	public NotifyTieAdapter(Context context, List<NotifyTieInfoBean> tieInfos) {
		this.tieInfos = tieInfos;
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Whatever UtilTool.isExtNull reports as absent yields zero date groups.
		return !UtilTool.isExtNull(tieInfos) ? tieInfos.size() : 0;
	}

	@Override
	public NotifyTieInfoBean getItem(int position) {
		return tieInfos.get(position);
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
			holder.notifyDate = (TextView) convertView.findViewById(R.id.txt_notify_date);
			holder.listNotify = (QnListView) convertView.findViewById(R.id.list_notify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The group being bound is kept in a field that is overwritten on every call.
		tie = tieInfos.get(position);
		holder.notifyDate.setText(tie.getMessageDate());
		List<NotifyTieBean.TieBean> tieBeans=tie.getGroupInfos();
		// Visibility is set in both branches, so a recycled row that showed entries is hidden when
		// its new group is empty, and a hidden one is shown again when it has entries.
		if(!UtilTool.isExtNull(tieBeans)){
			holder.listNotify.setVisibility(View.VISIBLE);
			// A new nested adapter is built on each bind from the context kept in the constructor,
			// replacing whatever the recycled row held.
			NotifyTieContentAdapter notifyAdapter=new NotifyTieContentAdapter(context, tieBeans);
			holder.listNotify.setAdapter(notifyAdapter);
		}else{
			holder.listNotify.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView notifyDate;
		QnListView listNotify;
	}

}
