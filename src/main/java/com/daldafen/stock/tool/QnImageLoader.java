/*
 * Configures the global Universal Image Loader singleton: init builds default display options and
 * a loader configuration from the stored Context, then passes them to
 * ImageLoader.getInstance().init, which has to run before images are loaded through that
 * singleton.
 */
package com.daldafen.stock.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dalvivex.stock.R;

import java.io.File;

/**
 * UIL 图片加载工具类
 * 
 */
public class QnImageLoader {
	private Context mContext;

	public QnImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * 初始化ImageLoader类 此类只能被初始化一次 其他地方调用只能通过getInstance()
	 * 
	 */
	public void init() {

		// Both a blank URI and a failed load fall back to no_image; RGB_565 uses 2 bytes per
		// pixel, and IN_SAMPLE_INT decodes at a whole-number downscale.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_image)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片以如何的编码方式显示
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.build();

		// Disk cache goes to a daldafen/Cache directory, resolved by StorageUtils.
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"daldafen/Cache");
		// Five download threads run at priority NORM_PRIORITY - 2, which is 3, and LIFO order
		// serves the most recent requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPoolSize(5) // 线程池线程数
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(50 * 1024 * 1024) // 内存缓存的最大值
				.discCacheSize(50 * 1024 * 1024) // SD卡缓存的最大值
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 磁盘缓存文件的最大数量
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(mContext, 5 * 1000,
						30 * 1000)) // 连接超时5s，读取超时30s
				.writeDebugLogs() // 是否要输出LOG
				.build();

		ImageLoader.getInstance().init(config);
	}
}
