package com.daldafen.stock;

import android.os.Bundle;
import android.os.Handler;

import com.qn.stat.QnStatAgent;

/**
 * A paged screen (MngFmActivity: tabs over a ViewPager, with its PagerAdapter and PageChange)
 * that reports its start to the stats service, as ActivityParent does for plain screens.
 */
public abstract class PageFragmentActivity extends MngFmActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs onAppStart 230 ms later, after the subclass has finished its own onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onAppStart();
			}
		}, 230);
	}

	/**
	 * Subclasses may override this to replace or extend the start report.
	 */
	protected void onAppStart() {
		QnStatAgent.onAppStart(mContext);
	}
}
