/*
 * Shows WeiboInfoBean items as list rows with a type badge, a source, a title, a date, and good
 * and comment counts. getView recycles rows through a ViewHolder. initAttachment then turns the
 * attachment string of the item's PropertyInfo into the badge and source text, after which the
 * title, date and counters are filled in.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 *  研报资讯
 *
 */
public class StockInfoReportAdapter extends BaseAdapter {

	private Context context;
	private List<WeiboInfoBean> items;

	public StockInfoReportAdapter(Context context, List<WeiboInfoBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		 // Returns 0 when isExtNull reports the list as empty.
		 return !UtilTool.isExtNull(items) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		 // When isExtNull reports the list as empty, the position itself is returned in place of
		 // an item.
		 return !UtilTool.isExtNull(items) ? items.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup root) {
		// With no items or no context no row can be built, so null is returned.
		if(UtilTool.isExtNull(items) || context==null) {
			return null;
		}
		
		ViewHolder holder;
		if(v==null) { 
			v = LayoutInflater.from(context).inflate(R.layout.stock_info_news_item, null);
			holder = new ViewHolder();
			holder.txtType =  (TextView) v.findViewById(R.id.txt_type);
			holder.titleText =  (TextView) v.findViewById(R.id.titleText);
			holder.dateText =  (TextView) v.findViewById(R.id.dateText);
			holder.txtFrom =  (TextView) v.findViewById(R.id.txt_from);
			holder.supportText =  (TextView) v.findViewById(R.id.supportText);
			holder.commentText =  (TextView) v.findViewById(R.id.commentText);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		WeiboInfoBean item = items.get(position);
		PropertyInfo pInfo= item.getPropertyInfo();
		
		initAttachment(holder, pInfo.getAttachment());
		String title = item.getContentInfo().getTitle();
		// An item with no title shows its content text in the title view instead.
		if(UtilTool.isNull(title)) {
			holder.titleText.setText(item.getContentInfo().getContent());
		} else {
			holder.titleText.setText(title);
		}
		String time = pInfo.getPublishTimeStr();
		// Only the substring from 0 to 10 of the publish time string is shown.
		holder.dateText.setText(UtilTool.substring(time, 0, 10));
		
		// Counts are turned into strings by concatenation, because setText with a bare int would
		// be taken as a resource id.
		holder.supportText.setText(pInfo.getGoodCount()+"");
		holder.commentText.setText(pInfo.getCommentCount()+"");
		
		return v;
	}
	
	private class ViewHolder {
		private TextView txtType;
		private TextView txtFrom;
		private TextView titleText;
		private TextView dateText;
		private TextView supportText;
		private TextView commentText;
	}
	
	/**
	 * Reads a leading type code from attachment and maps it to a badge. Codes 13 and 15 set the
	 * badge directly. Code 16 parses the whole attachment with UtilTool.fromJson and uses field 2
	 * for the badge and field 3 for the source.
	 */
	private void initAttachment(ViewHolder holder, String attachment) {
		// The source and badge are cleared first because only some types set them again.
		holder.txtFrom.setText("");
		holder.txtType.setText("");
		holder.txtType.setBackgroundResource(0);
		if(!UtilTool.isNull(attachment)) {
			// The end index is the position of the first "[" minus one, so the one character just
			// before the bracket is left out of the code.
			String type = UtilTool.substring(attachment, 0, attachment.indexOf("[")-1);
			if("13".equals(type)) {//财报
				holder.txtType.setText("财报");
				holder.txtType.setBackgroundResource(R.xml.report_1);
			} else if("15".equals(type)) {//研报
				holder.txtType.setText("研报");
				holder.txtType.setBackgroundResource(R.xml.report_0);
			} else if("16".equals(type)) {
				String[] str = UtilTool.fromJson(attachment);
				// Other codes, or fewer than three fields, leave txtType cleared.
				if(!UtilTool.isExtNull(str) && str.length >= 3) {
					String t = str[2];
					// A field-2 value of "0" reuses the code-15 badge and "1" reuses the code-13
					// badge, while "2" and "3" have their own backgrounds.
					if("0".equals(t)) {
						holder.txtType.setText("研报");
						holder.txtType.setBackgroundResource(R.xml.report_0);
					} else if("1".equals(t)) {
						holder.txtType.setText("财报");
						holder.txtType.setBackgroundResource(R.xml.report_1);
					} else if("2".equals(t)) {
						holder.txtType.setText("公告");
						holder.txtType.setBackgroundResource(R.xml.report_2);
					} else if("3".equals(t)) {
						holder.txtType.setText("新闻");
						holder.txtType.setBackgroundResource(R.xml.report_3);
					}
					
					// The source is set only when a fourth field exists; otherwise it stays as
					// cleared at the top of the method.
					if(!UtilTool.isExtNull(str) && str.length >= 4) {
						holder.txtFrom.setText(str[3]);
					}
				}
			}
		}
	}
}
