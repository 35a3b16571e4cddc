/*
 * Shows one image, given by URL, full screen with pinch-zoom, and a tap on it closes the host
 * activity. newInstance puts the URL in the arguments. onCreateView keeps the inflated view in a
 * field, which the initView and initData hooks use to attach PhotoViewAttacher and start an
 * image-loader request that toggles the loading view.
 */
package com.daldafen.stock.ui.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvebex.view.image.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.daldafen.stock.tool.QnImageLoader;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

public class ImageDetailFragment extends QnFragment {

	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private LinearLayout progressBar;
	private View view;

	/**
	 * 新建 ImageDetailFragment 的一个方法
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		// The URL is stored under "url", the same key initView reads back; without arguments
		// initView gets a null URL.
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the field because initView finds child views through it, not through a
		// parameter.
		view = inflater.inflate(R.layout.image_info_fragment, container, false);
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		mImageView = (ImageView) view.findViewById(R.id.image);
		// 设置view使用软件绘制（关闭硬件加速）
		mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// The null check covers taps that arrive after the fragment is detached from its
				// activity.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		progressBar = (LinearLayout) view.findViewById(R.id.loading);
	}

	@Override
	protected void initData() {
		// The loader singleton is set up here through QnImageLoader only when nothing has
		// initialized it yet.
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader();
		}
		// Exceptions and OutOfMemoryError thrown synchronously by the display call are printed and
		// swallowed.
		try {
			displayImage();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void displayImage() {
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
				// On out-of-memory both caches are emptied; any other failure only hides the
				// loading view.
				case OUT_OF_MEMORY: // 处理内存不足的问题，比如清理缓存之类的
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					break;
				default:
					break;
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// update makes the attacher re-measure the new bitmap so the zoom and pan limits
				// match it.
				if (mAttacher != null) {
					mAttacher.update();
				}
			}
		});
	}

	private void initImageLoader() {
		QnImageLoader imageLoader = new QnImageLoader(getActivity());
		imageLoader.init();
	}

	@Override
	protected String getPageName() {
		return "ImageDetailFragment";
	}

}
