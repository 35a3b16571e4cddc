/*
 * An emoticon keyboard that writes into an EditText supplied by the caller. Each constructor
 * inflates page_smiley_layout, then builds four seven-column GridView pages, each with its own
 * PageSmileyAdapter, plus one indicator dot per page, and hands the pages to a ViewPager. Page
 * changes update current and the dots, so a grid click reads the adapter of the visible page. A
 * click on the delete icon removes the emoticon or character before the cursor, and any other
 * positive icon inserts its parsed text at the cursor. setEditText must be called before the first
 * click, because content is used without a null check.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldafen.stock.adapter.PageSmileyAdapter;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.SmileyParser;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class SmileyLayout extends RelativeLayout {

	private Context mContext;
	private EditText content;
	private List<View> pageViews;
	private LinearLayout layoutPoint;
	private List<ImageView> pointViews;
	private ViewPager vpFace;
	/**
	 * Index of the visible page, shared by the page listener and itemClick so the click reads the
	 * matching adapter.
	 */
	private int current = 0;
	private List<PageSmileyAdapter> faceAdapters;
	private SmileyParser parser;
	private String[] mSmileyTexts;

	public SmileyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.page_smiley_layout, this);
		mContext = context;
		// The itemClick and pagerAdapter field initializers have already run right after super, so
		// init can attach them.
		init();
	}

	public SmileyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.page_smiley_layout, this);
		mContext = context;
		init();
	}

	public SmileyLayout(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.page_smiley_layout, this);
		mContext = context;
		init();
	}

	public void setEditText(EditText edit) {
		this.content = edit;
	}

	private void init() {

		parser = new SmileyParser(mContext);

		mSmileyTexts = mContext.getResources().getStringArray(
				R.array.default_smiley_texts);
		vpFace = (ViewPager) findViewById(R.id.page_smiley_vp);
		layoutPoint = (LinearLayout) findViewById(R.id.iv_image);
		initViewPager();
		initPoint();
		initData();
	}

	private void initViewPager() {
		pageViews = new ArrayList<View>();
		faceAdapters = new ArrayList<PageSmileyAdapter>();
		// The page count is fixed at four here; initPoint makes one dot per page from this list,
		// so it must run afterwards.
		for (int i = 0; i < 4; i++) {
			GridView view = new GridView(mContext);
			PageSmileyAdapter adapter = new PageSmileyAdapter(mContext, i);
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(itemClick);
			view.setNumColumns(7);
			view.setBackgroundColor(0);
			view.setHorizontalSpacing(1);
			int padding = getResources().getDimensionPixelOffset(
					R.dimen.smiley_vertical_spacing);
			view.setVerticalSpacing(padding);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			// The spacing dimen is reused as top and bottom padding; the side padding is 5 px.
			view.setPadding(5, padding, 5, padding);
			// A transparent selector hides the pressed highlight on grid cells.
			view.setSelector(new ColorDrawable(0));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
	}

	private void initPoint() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		int leftMargin = UtilTool.dip2px(mContext, 6);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.dot_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = leftMargin;
			layoutParams.rightMargin = leftMargin;
			// The 6 dp value serves both as the dot size and as each side margin.
			layoutParams.width = leftMargin;
			layoutParams.height = leftMargin;
			layoutPoint.addView(imageView, layoutParams);
			// The first dot starts highlighted to match page 0.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.dot_hover2);
			}
			pointViews.add(imageView);
		}
	}

	private void initData() {

		vpFace.setAdapter(pagerAdapter);
		vpFace.setCurrentItem(0);
		current = 0;
		vpFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				current = arg0;
				draw_Point(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is an int drawable id; the delete id removes text, ids of 0 or less do
			// nothing, and any other id inserts text.
			int icon = (Integer) (faceAdapters.get(current).getItem(position));
			if (icon == R.drawable.page_smiley_delete) {
				int selection = content.getSelectionStart();

				String text = content.getText().toString();
				// With the cursor at 0, or with no cursor (-1), nothing is deleted.
				if (selection > 0) {
					/*
					 * If the text before the cursor ends with an expression,
					 * delete the whole expression, otherwise delete one character
					 */
					String text2, text3;
					text2 = UtilTool.substring(text, selection - 1, selection);
					// Example: for "xy[abc]" with the cursor at 7, "[" is found at 2 and "[abc]"
					// is deleted if the parser accepts it; otherwise only "]" is removed.
					if ("]".equals(text2)) {
						int start = UtilTool.substring(text, 0, selection)
								.lastIndexOf("[");
						int end = selection;
						text3 = UtilTool.substring(text, start, selection);
						if (parser.isExpression(text3)) {
							content.getText().delete(start, end);
						} else {
							content.getText().delete(selection - 1, selection);
						}
					} else {
						content.getText().delete(selection - 1, selection);
					}
				}

			} else if (icon > 0) {
				int texti = content.getSelectionStart();
				// getPosition turns the page-local grid position into an index into
				// default_smiley_texts.
				int texts = faceAdapters.get(current).getPosition(position);
				content.getText().insert(texti, parser.replace(mSmileyTexts[texts]));

			}
		}
	};

	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once and reused: instantiateItem adds the stored view and returns it
			// as its own key, and isViewFromObject checks that key by identity.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
	};

	/**
	 * Highlights the dot at index and resets all the others; an out-of-range index leaves every
	 * dot plain.
	 */
	public void draw_Point(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_hover2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}
}
