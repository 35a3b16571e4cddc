/*
 * Lists SecuAccount entries, each row showing an account name, a number and a delete icon. Tapping
 * the icon opens a ConfirmDialog holding the row's position. When the dialog calls back oprateDel,
 * that index is removed from secuList and the adapter is notified. secuList is the list object
 * given to the constructor, so the removal changes the caller's list as well.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.secu.SecuAccount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.ConfirmDialog;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 描述: 证券账户
 */
public class SecuAccountAdapter extends BaseAdapter {
	/** LayoutInflater*/
	protected LayoutInflater mInflater;
	private List<SecuAccount> secuList;  //证券账户集合
	private static final int mResource = R.layout.secu_account_item;
	
	/** Context */
	private Context mContext;

	public SecuAccountAdapter(Context context, List<SecuAccount> secuList) {
		mInflater = LayoutInflater.from(context);
		this.secuList = secuList;
		mContext = context;
	}

	@Override
	public int getCount() {

		// The list is treated as empty whenever UtilTool.isExtNull says so, giving 0 rows.
		return !UtilTool.isExtNull(secuList) ? secuList.size() : 0;
	}

	@Override
	public SecuAccount getItem(int position) {
		return secuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;

		if (view == null) {
			view = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.txtAccountName = (TextView) view.findViewById(R.id.txt_secu_account_name);
			holder.txtAccountNumber = (TextView) view.findViewById(R.id.txt_secu_account_number);
			holder.imgAccountDel = (ImageView) view.findViewById(R.id.img_secu_account_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SecuAccount secu = secuList.get(position);

		// 设置证券账户名称
		holder.txtAccountName.setText(secu.getSecuAccountName());
		// 设置证券账户号码
		holder.txtAccountNumber.setText(secu.getSecuAccountNumber() + "");
		// 设置删除
		holder.imgAccountDel.setOnClickListener(new ClickListener(position));
		return view;
	}

	static class ViewHolder {
		TextView txtAccountName;		//证券账户名称
		TextView txtAccountNumber;		//证券账户号码
		ImageView imgAccountDel;		//删除按钮
	}
	
	private class ClickListener implements View.OnClickListener {
		private int position = -1;

		public ClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setTitle("你确定要删除吗？");
			// Deletion happens only when the dialog calls oprateDel, using the position the dialog
			// passes back.
			confirmDialog.setInfo(position, new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void oprateDel(int position) {
					// The isExtNull check stops the remove call when the list is empty.
					if (!UtilTool.isExtNull(secuList)) {
						secuList.remove(position);
						SecuAccountAdapter.this.notifyDataSetChanged();
					}
				}	
			});
			confirmDialog.show();
		}
	}
}
