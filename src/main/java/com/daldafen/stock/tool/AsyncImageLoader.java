/*
 * Loads images by URL for display. When reading is allowed, a request is answered at once from the
 * shared soft-reference memory cache. Otherwise a pooled worker thread reads the file cache or
 * downloads, stores the bitmap in memory, and posts the result to the main thread. deliver turns
 * the bitmap, or the default resource when none was obtained, into a Drawable and a display
 * height, scaling the height to the screen width for topic images. Call setCache2File before
 * loading, because its flags are read when the worker runs.
 */
package com.daldafen.stock.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片
 * 在后台线程下载，下载完在主线程回调ImageCallback；图片缓存在内存（软引用），
 * 按setCache2File的设置保存到文件缓存或先从文件缓存读取。
 */
public class AsyncImageLoader {

	/**
	 * 加载完的回调（主线程）
	 */
	public interface ImageCallback {
		/**
		 * @param height 图片显示的高度（像素）
		 * @param imageDrawable 图片，加载失败时为默认图（没有默认图时为null）
		 * @param imageUrl 图片地址
		 */
		public void imageLoaded(int height, Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Connect and read timeout for downloads, in milliseconds.
	 */
	private static final int TIME_OUT = 15000;

	/**
	 * 文件缓存的目录（应用的cache目录下）
	 */
	private static final String CACHE_DIR = "images";

	/**
	 * 内存缓存，所有loader共用
	 */
	private static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * At most three downloads run at once, shared by every loader; further requests wait in the
	 * pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	private Context mContext;
	/**
	 * Bound to the main looper so that results posted from worker threads reach the callback on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 下载的图片是否保存到文件
	 */
	private boolean isCache2File = false;

	/**
	 * 是否先从缓存（内存、文件）读取；为false时总是重新下载
	 */
	private boolean isReadCache = true;

	public AsyncImageLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * @param isCache2File 下载的图片保存到文件缓存
	 * @param isReadCache 先从缓存读取，为false时重新下载（如头像已更换）
	 */
	public void setCache2File(boolean isCache2File, boolean isReadCache) {
		this.isCache2File = isCache2File;
		this.isReadCache = isReadCache;
	}

	/**
	 * 加载图片，按原尺寸显示
	 */
	public void loadDrawable(String imageUrl, ImageCallback callback) {
		loadDrawable(imageUrl, 0, callback);
	}

	/**
	 * 加载图片，失败时回调默认图
	 * 
	 * @param defResId 默认图的资源id，0为没有
	 */
	public void loadDrawable(String imageUrl, int defResId, ImageCallback callback) {
		load(imageUrl, defResId, false, callback);
	}

	/**
	 * 加载专题图：按屏幕宽度等比缩放，回调缩放后的高度
	 */
	public void loadTopicDrawable(String imageUrl, ImageCallback callback) {
		load(imageUrl, 0, true, callback);
	}

	private void load(final String imageUrl, final int defResId,
			final boolean isFitWidth, final ImageCallback callback) {
		// A null or blank URL, or the text "null", goes straight to the default image without a
		// network attempt, and the callback runs synchronously on the calling thread.
		if (UtilTool.isNull(imageUrl)) {
			deliver(null, defResId, isFitWidth, imageUrl, callback);
			return;
		}
		// A memory hit also answers synchronously on the calling thread; a soft reference already
		// cleared by the collector counts as a miss.
		if (isReadCache) {
			Bitmap bitmap = getFromMemory(imageUrl);
			if (bitmap != null) {
				deliver(bitmap, defResId, isFitWidth, imageUrl, callback);
				return;
			}
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// With isReadCache false, both caches are skipped, so a fresh download replaces
				// the memory entry.
				if (isReadCache) {
					bitmap = readFile(imageUrl);
				}
				if (bitmap == null) {
					bitmap = download(imageUrl);
				}
				// Failed loads are not cached, so the next request for the same URL tries again.
				if (bitmap != null) {
					// The map is locked because the pool threads and the calling thread (through
					// getFromMemory) both touch it, and HashMap is not thread-safe.
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(result, defResId, isFitWidth, imageUrl, callback);
					}
				});
			}
		});
	}

	private Bitmap getFromMemory(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * 在主线程回调；没有图片时用默认图
	 */
	private void deliver(Bitmap bitmap, int defResId, boolean isFitWidth,
			String imageUrl, ImageCallback callback) {
		Drawable drawable = null;
		if (bitmap != null) {
			drawable = new BitmapDrawable(mContext.getResources(), bitmap);
		} else if (defResId != 0) {
			drawable = mContext.getResources().getDrawable(defResId);
		}
		// The height stays 0 when there is neither a bitmap nor a default image.
		int height = 0;
		if (drawable != null) {
			height = drawable.getIntrinsicHeight();
			int width = drawable.getIntrinsicWidth();
			// For example, a 600x300 image on a 1080-pixel-wide screen gives 300 * 1080 / 600 =
			// 540. Multiplying before dividing keeps integer precision, and a width of 0 skips
			// scaling so nothing is divided by zero.
			if (isFitWidth && width > 0) {
				int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
				height = height * screenWidth / width;
			}
		}
		callback.imageLoaded(height, drawable, imageUrl);
	}

	private File getCacheFile(String imageUrl) {
		File dir = new File(mContext.getCacheDir(), CACHE_DIR);
		// The MD5 of the URL gives each URL a fixed file name free of slashes and query
		// characters.
		return new File(dir, UtilTool.encoderMd5(imageUrl));
	}

	private Bitmap readFile(String imageUrl) {
		File file = getCacheFile(imageUrl);
		// A missing file counts as a miss, and an undecodable file makes decodeStream return null;
		// in both cases the caller falls through to download.
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logs.w("AsyncImageLoader readFile", e);
			return null;
		}
	}

	/**
	 * 下载图片，设置了isCache2File时保存到文件缓存；失败为null
	 */
	private Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// Any status other than 200, redirects included, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, so the loop stops on any count that is not
			// positive.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The raw downloaded bytes are saved rather than a re-encoded bitmap, and only when
			// they decoded; mkdirs creates the images directory on the first save.
			if (bitmap != null && isCache2File) {
				File file = getCacheFile(imageUrl);
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bitmap;
		} catch (Exception e) {
			Logs.w("AsyncImageLoader download", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
