/*
 * Loads images into ImageViews through a memory cache, a disk cache on external storage and a
 * five-thread download pool. A fetch call shows a default drawable for an empty or default URL and
 * uses a soft-referenced memory copy when one survives. Otherwise it shows the default and queues
 * a job that tries the disk file first, then the network. Network results are decoded, put in the
 * memory cache and re-encoded to a file named by the URL's MD5. imageViews remembers the last URL
 * asked for each view, so a late result is dropped if the view has since been given another URL.
 */
package com.daldafen.stock.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalvivex.stock.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum DrawableManager {

	/**
	 * The single enum constant makes the caches and the pool shared across the whole process.
	 */
	INSTANCE;

	private String tag = "DrawableManager";

	/**
	 * Weak keys let a discarded ImageView be collected even while its job is pending; the value is
	 * the URL the view currently wants.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private String defUrl = "http://image.stock.example/Upload/User/0-1.jpg";

	// 缓存
	private final Map<String, SoftReference<Drawable>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	/**
	 * 线程池
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(5);

	/**
	 * SoftReference.get returns null once the collector has reclaimed the drawable, so callers
	 * treat null as a miss whether or not the key is present.
	 */
	private Drawable getDrawableFromCache(String url) {
		if (cache == null) {
			return null;
		}
		Drawable drawable = null;
		try {
			if (cache.containsKey(url)) {
				SoftReference<Drawable> softRef = cache.get(url);
				drawable = softRef == null ? null : softRef.get();
				return drawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Reads the whole body into memory because the same bytes are used twice, once to build the
	 * drawable and once for the disk copy; only this path fills the memory cache.
	 */
	private Drawable loadImageFromUrl(final String url) {
		URL m;
		Drawable drawable = null;
		InputStream i = null;
		Logs.d(tag, "Item downloaded: " + url);
		try {
			m = new URL(url);
			if (m == null) {
				return null;
			}
			i = (InputStream) m.getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = i.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			byte[] data = bos.toByteArray();
			drawable = Drawable.createFromStream(new ByteArrayInputStream(data), "src");
			cache.put(url, new SoftReference<Drawable>(drawable));
			// save
			save(new ByteArrayInputStream(data), url);
			return drawable;

		} catch (MalformedURLException e) {
			Logs.d(tag, "MalformedURLException");
		} catch (IOException e) {
			Logs.d(tag, "IOException");
		} catch (Exception e) {
			Logs.d(tag, "Exception");
		}
		return null;
	}

	/**
	 * Decodes the bytes to a Bitmap and writes it as JPEG at quality 100 under the MD5 of the url.
	 * It does nothing when external storage is not mounted. Errors, including OutOfMemoryError,
	 * are logged rather than thrown, so a failed save never loses the drawable already built.
	 */
	private void save(InputStream i, String url) {
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		try {
			if (checkSDCard()) {
				bitmap = BitmapFactory.decodeStream(i);
				// file name
				String fileName = UtilTool.encoderMd5(url);
				// save photo to file.
				String file = getMkdir(); // 取得存放圖片的目錄路徑
				if (!UtilTool.isNull(file)) {
					file = file + "/" + fileName;
					fos = new FileOutputStream(file);

					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					}
					// 释放内存
					if (bitmap != null && !bitmap.isRecycled()) {
						// The bitmap is only needed to write the file, so recycling frees its
						// pixels at once.
						bitmap.recycle();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Logs.d(tag, "OutOfMemoryError");
		} catch (Exception e) {
			Logs.d(tag, "Exception");
		} catch (Error e) {
			Logs.d(tag, "Error");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void queueJob(final String url, final ImageView imageView,
			final int defDraw) {
		/* The job runs on the thread pool; the result is posted back through the handler. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				String t = imageViews.get(imageView);
				// If the view has been bound to another url since, for example a reused list row,
				// the result is discarded so it cannot overwrite the newer image.
				if (t == null || !t.equals(url)) {
					return;
				}
				if (message.obj != null) {
					imageView.setImageDrawable((Drawable) message.obj);
				} else {
					// A null result means both the disk lookup and the download failed.
					imageView.setImageResource(defDraw);
					Logs.d(tag, "fail " + url);
				}
			}
		};

		pool.submit(new Runnable() {
			public void run() {
				// Runs on a pool thread; the disk copy is tried first so the network is used only
				// on a miss.
				Drawable d = getDrawableFromFile(url);// 先本地获取图片
				if (d == null) {
					d = loadImageFromUrl(url);
				}
				Message message = Message.obtain();
				message.obj = d;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Converts the url to its small-image form first, so the key stored, cached and compared in
	 * the handler is the converted one.
	 */
	public void fetchDrawable(String urlString, ImageView imageView) {
		int defDraw = R.drawable.default_avatar;// 默认为空时头像
		if (UtilTool.isNull(urlString)) {
			imageView.setImageResource(defDraw);
			return;
		}
		String url = UtilTool.toSmallImageUrl(urlString);
		// Recording before the default-url check means a default url also supersedes any job still
		// pending for this view.
		imageViews.put(imageView, url);
		if (defUrl.equals(url)) {
			imageView.setImageResource(defDraw);
			return;
		}

		Drawable drawable = getDrawableFromCache(url);
		if (drawable != null) {
			Logs.d(tag, "Item loaded from cache: " + url);
			imageView.setImageDrawable(drawable);
			return;
		}

		/* A bit lazy - set defImg as default image until it is downloaded. */
		imageView.setImageResource(defDraw);
		queueJob(url, imageView, defDraw);
	}

	/**
	 * Uses the url unchanged; defType 1 picks the avatar, 3 the small list image, and any other
	 * value the detail default.
	 */
	public void fetchDrawable(String urlString, ImageView imageView, int defType) {
		String url = urlString;
		int defDraw = R.drawable.default_image;// 默认-商品详情
		if (1 == defType) {
			defDraw = R.drawable.default_avatar;// 默认-头像
		} else if (3 == defType) {
			defDraw = R.drawable.new_item_bg;// 默认-商品小图列表
		}

		if (UtilTool.isNull(url)) {
			imageView.setImageResource(defDraw);
			return;
		}
		imageViews.put(imageView, url);
		if (defUrl.equals(url)) {
			imageView.setImageResource(defDraw);
			return;
		}

		Drawable drawable = getDrawableFromCache(url);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
			return;
		}

		/* A bit lazy - set defImg as default image until it is downloaded. */
		imageView.setImageResource(defDraw);
		queueJob(url, imageView, defDraw);
	}

	/**
	 * Same flow as the other overloads, but the caller supplies the placeholder resource directly.
	 */
	public void fetchDrawableId(String urlString, ImageView imageView,
			int defDraw) {
		String url = urlString;
		if (UtilTool.isNull(url)) {
			imageView.setImageResource(defDraw);
			return;
		}
		imageViews.put(imageView, url);
		if (defUrl.equals(url)) {
			imageView.setImageResource(defDraw);
			return;
		}

		Drawable drawable = getDrawableFromCache(url);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
			return;
		}

		/* A bit lazy - set defImg as default image until it is downloaded. */
		imageView.setImageResource(defDraw);
		queueJob(url, imageView, defDraw);
	}

	/**
	 * 优化图像显示-- 先查询SD卡是否有相同的图片,如果没有,再下载,优化用户流量
	 */
	private Drawable getDrawableFromFile(String url) {

		// Looks for the MD5-named file in the image directory and returns null when storage is not
		// mounted, the file is absent or decoding fails.
		if (checkSDCard()) {
			Drawable d = null;
			try {
				// file name
				String fileName = UtilTool.encoderMd5(url);
				if (fileName != null) {
					// 文件存放路径
					String filePath = getMkdir() + fileName;
					File file = new File(filePath);
					if (file.exists()) {
						FileInputStream fis = new FileInputStream(file);
						try {
							Bitmap bimap = BitmapFactory.decodeStream(fis);
							if (bimap != null) {
								d = new BitmapDrawable(bimap);
							}
						} finally {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						return d;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	private boolean checkSDCard() {
		String sDStateString = Environment.getExternalStorageState();
		if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 得到存放图片的目录
	 */
	private String getMkdir() {
		// The path ends with "/", so appending a file name directly lands inside the directory,
		// which is created on demand.
		String file = Environment.getExternalStorageDirectory()
				+ File.separator + "daldafen/Images/";// 图片目录
		if (file.equals("")) {
			file = "";
		} else {
			File myFilePath = new File(file);
			if (!myFilePath.exists()) {
				myFilePath.mkdirs();
			}
		}
		return file;
	}

}
