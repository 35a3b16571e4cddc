/*
 * Runs a full-screen, untitled pager over the image addresses passed in the intent, building one
 * detail fragment per address. It keeps a "current/total" label in step with the page shown. The
 * urls array, read once in onCreate, feeds both the adapter and the label.
 */
package com.daldafen.stock.ui.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvebex.app.MFragmentActivity;
import com.dalvivex.stock.R;

/**
 * 全屏查看图片
 * <p>
 * Pages through the "imageUrl" extra (a String array), one ImageDetailFragment per image,
 * opening at "image_index"; the indicator shows the current image and the count, e.g. "2/3".
 */
public class ImageInfoActivity extends MFragmentActivity {

	private ViewPager mPager;
	private TextView txtIndicator;
	private String[] urls;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_info_activity);

		urls = getIntent().getStringArrayExtra("imageUrl");
		index = getIntent().getIntExtra("image_index", 0);

		mPager = (ViewPager) findViewById(R.id.vp_image);
		txtIndicator = (TextView) findViewById(R.id.txt_indicator);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// The pager opens at the passed index, which defaults to 0.
		mPager.setCurrentItem(index);
		// Called directly because selecting page 0, which is already current, fires no
		// page-selected callback, so the label would otherwise stay empty.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Positions are zero-based, so position 1 of three images shows "2/3".
		txtIndicator.setText((position + 1) + "/" + urls.length);
	}

	/**
	 * FragmentStatePagerAdapter keeps only fragments near the current page and saves the state of
	 * the ones it destroys, so long image lists don't hold every fragment.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// A fresh fragment is built whenever the pager asks for this position.
			return ImageDetailFragment.newInstance(fileList[position]);
		}
	}
}
