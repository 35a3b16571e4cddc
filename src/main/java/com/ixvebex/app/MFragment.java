package com.ixvebex.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * Base fragment of the frame; mContext is the host it is attached to, set in onAttach, so it is
 * there from onCreate on. The load helpers find their views by id name in the fragment's layout
 * ("async_begin" for the loading block, "txt_no_data_title" for the empty text) and do nothing
 * when the layout has no such view.
 */
public class MFragment extends Fragment {
	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	/**
	 * 显示加载中
	 */
	protected void loadStart(View view) {
		View async_begin = findView(view, "async_begin");
		if (async_begin != null) {
			async_begin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载完成: a null result shows the load-failed text, any other result the no-data text.
	 */
	protected void loadFinish(View view, Object result) {
		View txt = findView(view, "txt_no_data_title");
		if (txt instanceof TextView) {
			// A null result means the load failed; anything else, empty or not, shows the no-data
			// text.
			if (result == null) {
				((TextView) txt).setText("获取数据失败");
			} else {
				((TextView) txt).setText("暂无数据");
			}
		}
	}

	private View findView(View view, String idName) {
		if (view == null) {
			return null;
		}
		Context context = view.getContext();
		// 0 means the package has no id by that name. findViewById can still return null when this
		// layout lacks the view.
		int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
		if (id == 0) {
			return null;
		}
		return view.findViewById(id);
	}
}
