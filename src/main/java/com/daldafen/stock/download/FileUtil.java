/*
 * Builds download directories and file paths, formats byte counts for display, and copies a URL's
 * content to a file while reporting to a DownloadListener. The static setMkdir/getPath pair, used
 * by DownloadDialog, targets a downloads subfolder, while the instance getMkdir/getPath pair
 * targets its parent folder. Each pair uses external storage when it is mounted and the app cache
 * directory otherwise, and creates the folder on demand. downLoadFile runs on the calling thread
 * and can be stopped through setInfo.
 */
package com.daldafen.stock.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DecimalFormat;

public class FileUtil {
	private InputStream input;
	private FileOutputStream out;
	private int downFileSize;
	private int fileSize;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private Context context;
	/**
	 * When true, downLoadFile stops after its current read and reports failure; it stays set until
	 * setInfo(false) is called.
	 */
	private boolean isContinued;

	public FileUtil(Context context) {
		this.context = context;
	}
	
	public void setInfo(boolean isContinued) {
		this.isContinued = isContinued;
	}

	public static String getFileName(String url) {
		int lastPosition = url.lastIndexOf("/");
		if (lastPosition != -1) {
			return url.substring(lastPosition + 1,url.length());
		}
		return new Timestamp(System.currentTimeMillis()).toString();
	}
	
	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	public static String setMkdir(Context context) {
		String path;
		if (checkSDCard()) {
			path = Environment.getExternalStorageDirectory()+File.separator+"daldafen"+File.separator+"downloads";
		}else {
			path =context.getCacheDir().getAbsolutePath()+File.separator+"daldafen"+File.separator+"downloads";
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
	
	public  String getMkdir() {
		String path;
		if (checkSDCard()) {
			// The path ends with a separator, so getPath(String) appends the name directly, while
			// the static getPath inserts File.separator.
			path = Environment.getExternalStorageDirectory()+File.separator+"daldafen/";
		}else {
			path =context.getCacheDir().getAbsolutePath()+File.separator+"daldafen"+"/";
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
	
	public static String getPath(Context context,String url) {
		String path = null;
		try {
			// Any exception, for example one from a null url, is printed and null is returned.
			path = setMkdir(context) + File.separator+ url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public String getPath(String url) {
		String path = null;
		try {
			path = getMkdir() + url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public static String FormetFileSize(int fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// The thresholds are powers of 1024, so 1536 takes the second branch and prints 1.50K with
		// the "#.00" pattern.
		if (fileSize < 1024) {
		fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576){
		fileSizeString = df.format((double) fileSize/1024) + "K";
		} else if (fileSize <1073741824){
		fileSizeString = df.format((double) fileSize/1048576) + "M";
		} else {
		fileSizeString = df.format((double) fileSize/1073741824) + "G";
		}
		return fileSizeString;
		}

	public void downLoadFile(String url,DownloadListener listener) {
		try {
			String fileName = url.substring(url.lastIndexOf("/")+1);
			URL strUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) strUrl.openConnection();
			conn.setConnectTimeout(3000);
			input=conn.getInputStream();
			fileSize = conn.getContentLength();
			// Only a negative length, meaning unknown, is rejected; a zero length still proceeds.
			if (fileSize < 0) {
				if (listener != null)
					listener.onFailure(DOWNLOAD_ERROR);
				return;
			}else {
				if (listener != null)
					listener.getMax(fileSize);
			}
			out = new FileOutputStream(getMkdir()+fileName);
			byte[] bytes = new byte[1024];
			int i;
			downFileSize = 0;
			// The stop flag is tested after each read, so a chunk already read is discarded once
			// it is set.
			while ((i = input.read(bytes)) != -1 && !isContinued) {
				out.write(bytes, 0, i);
				// Reports the total before this chunk is added, so the first report is 0.
				if (listener != null)
					listener.getDownload(downFileSize);
				downFileSize += i;
			}
			// A stop is reported through onFailure with the same code as a real error.
			if (isContinued) {
				if (listener != null)
					listener.onFailure(DOWNLOAD_ERROR);
			}else {
				if (listener != null)
					listener.onSucc(DOWNLOAD_OK);
			}
			downFileSize = 0;
			fileSize = 0;
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null){
				listener.onFailure(DOWNLOAD_ERROR);
				downFileSize = 0;
				fileSize = 0;
			}
		}finally{
			try {
				input.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
