/*
 * Loads remote images into views through Volley's ImageLoader, built on the shared MVolley queue
 * and a BitmapCache. Calls with a null view, or a url that FrameTool.isNull flags, do nothing.
 */
package com.ixvebex.volley;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixvebex.tool.FrameTool;

public class MImageLoader {
	private ImageLoader mImageLoader;

	public MImageLoader(Context context) {
		mImageLoader = new ImageLoader(MVolley.getVollery(context), new BitmapCache());
	}

	public void loadImage(ImageView image, String url) {
		if (image != null && !FrameTool.isNull(url)) {
			// Resource ids of 0 make Volley's listener skip setting both a placeholder image and
			// an error image.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, 0, 0);
			mImageLoader.get(url, listener);
		}
	}

	public void loadImage(ImageView image, String url, int defaultImageResId, int errorImageResId) {
		if (image != null && !FrameTool.isNull(url)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, defaultImageResId, errorImageResId);
			mImageLoader.get(url, listener);
		}
	}

	public void loadNetworkImage(NetworkImageView image, String url) {
		if (image != null && !FrameTool.isNull(url)) {
			// The NetworkImageView starts and tracks its own request through the shared loader.
			image.setImageUrl(url, mImageLoader);
		}
	}
}
