/*
 * Staged intro for four images. showData binds them and starts a chain in which the end of each
 * animation makes the next image visible and animates it. Image 1 fades in, images 2 and 3 fade in
 * while moving up, and image 4 fades in last. Only the fourth image reacts to taps, forwarding
 * them to IndexOnClickListener. The images are child views looked up by id, so showData must run
 * after they are attached, because no constructor looks them up.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvivex.stock.R;

public class IndexView extends LinearLayout {

	private ImageView img_index1;
	private ImageView img_index2;
	private ImageView img_index3;
	private ImageView img_index4;
	private IndexOnClickListener indexClickListener;

	public void setIndexClickListener(IndexOnClickListener indexClickListener) {
		this.indexClickListener = indexClickListener;
	}

	public IndexView(Context context) {
		super(context);

	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private void initView() {
		img_index1 = (ImageView) findViewById(R.id.img_index1);
		// Only the first image is made visible here; images 2 to 4 become visible as the chain
		// reaches them.
		img_index1.setVisibility(View.VISIBLE);
		img_index2 = (ImageView) findViewById(R.id.img_index2);
		img_index3 = (ImageView) findViewById(R.id.img_index3);
		img_index4 = (ImageView) findViewById(R.id.img_index4);
		// This click handler is attached only in showData, so taps before showData runs are not
		// forwarded.
		img_index4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (indexClickListener != null) {
					indexClickListener.onClick();
				}
			}
		});
	}

	private AlphaAnimation alpha1() {
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				img_index2.setVisibility(View.VISIBLE);
				// alpha1 lasts 800 ms, so image 2 starts at 800 ms; adding 500 ms for alpha2 and
				// 800 ms for alpha3, image 4 starts near 2100 ms and finishes near 2900 ms.
				img_index2.startAnimation(alpha2(img_index2));
			}
		});
		alpha.setDuration(800L);
		return alpha;
	}

	private AnimationSet alpha2(ImageView v) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(500);
		animationSet.addAnimation(alpha);
		// Moves the view 20 pixels up from its laid-out position, and setFillAfter keeps it there
		// after the set ends.
		TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -20);
		animationSet.addAnimation(alpha);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(500);
		animationSet.addAnimation(trans);
		// The chain continues when the inner fade ends, not when the whole set ends.
		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				img_index3.setVisibility(View.VISIBLE);
				img_index3.startAnimation(alpha3());
			}
		});
		return animationSet;
	}

	private AnimationSet alpha3() {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(800);
		animationSet.addAnimation(alpha);
		TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -20);
		animationSet.addAnimation(alpha);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(800);
		animationSet.addAnimation(trans);
		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				img_index4.setVisibility(View.VISIBLE);
				img_index4.startAnimation(alpha4());
			}
		});
		return animationSet;
	}

	private AlphaAnimation alpha4() {
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(800);
		return alpha;
	}

	public void showData() {
		initView();
		// Calling showData again re-finds the views and restarts the chain from image 1, while
		// images already made visible stay visible.
		img_index1.startAnimation(alpha1());
	}

	public interface IndexOnClickListener {
		public void onClick();
	}
}
