/*
 * Fetches a file over HTTP on the AsyncTask worker thread and reports it through one notification
 * whose id stays fixed, so each update replaces the last. onPreExecute creates the channel (API 26
 * and up) and the builder on the main thread. doInBackground streams the body to disk and
 * publishes whole percentages, and onProgressUpdate and onPostExecute reuse the same builder. A
 * null result, from a non-200 response or any exception, ends as a failure notice plus a toast; a
 * file is passed on to install.
 */
package com.ixvebex.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an installation package into the public download folder, shows the progress in a
 * notification titled with the app name, and opens the installer once the file is complete.
 */
public class ApkDownLoad extends AsyncTask<Void, Integer, File> {
	private static final int NOTIFY_ID = 0x4170;
	private static final String CHANNEL_ID = "apk_download";

	private Context mContext;
	private String apkUrl;
	private String appName;
	private NotificationManager manager;
	private Notification.Builder builder;

	public ApkDownLoad(Context context, String apkUrl, String appName) {
		// The application context is kept so that the task holds no activity and can still show
		// the toast and start the installer later.
		this.mContext = context.getApplicationContext();
		this.apkUrl = apkUrl;
		this.appName = appName;
	}

	@Override
	protected void onPreExecute() {
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// IMPORTANCE_LOW shows the progress without sound. The channel is created on every
			// run, before the builder that refers to its id.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setContentTitle(appName);
		builder.setContentText("正在下载 0%");
		// The bar is determinate with a maximum of 100, and onProgressUpdate moves it in whole
		// percents.
		builder.setProgress(100, 0, false);
		// Ongoing stops the user from swiping the notice away mid-download; onPostExecute clears
		// it.
		builder.setOngoing(true);
		manager.notify(NOTIFY_ID, builder.build());
	}

	@Override
	protected File doInBackground(Void... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200 returns null, which onPostExecute reports as a failed
			// download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// This is -1 when the server sends no length, which is why the progress step below is
			// guarded.
			int total = conn.getContentLength();

			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			// FileOutputStream truncates any existing file of the same name, so a new download
			// overwrites it.
			File file = new File(dir, getFileName(apkUrl));
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8 * 1024];
			int len;
			long done = 0;
			int lastPercent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Without a content length no percentage can be shown; the bar then stays at 0.
				if (total > 0) {
					// done is a long, so done * 100 does not overflow for large files. For
					// example, 3,000,000 of 12,000,000 bytes gives 25.
					int percent = (int) (done * 100 / total);
					// Progress is published only when the whole percent changes, so there are at
					// most about 100 notification updates rather than one per 8 KB read.
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
			}
			out.flush();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in one try, and the connection is disconnected after it.
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		builder.setContentText("正在下载 " + values[0] + "%");
		builder.setProgress(100, values[0], false);
		manager.notify(NOTIFY_ID, builder.build());
	}

	@Override
	protected void onPostExecute(File file) {
		builder.setOngoing(false);
		// Setting max and progress to 0 removes the bar from the final notice.
		builder.setProgress(0, 0, false);
		if (file == null) {
			builder.setContentText("下载失败");
			manager.notify(NOTIFY_ID, builder.build());
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		builder.setContentText("下载完成");
		manager.notify(NOTIFY_ID, builder.build());
		install(file);
	}

	private void install(File file) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The last part of the url path, e.g. "http://host/app/qn_2.1.apk?t=1" gives "qn_2.1.apk".
	 */
	private String getFileName(String url) {
		String path = Uri.parse(url).getLastPathSegment();
		if (path == null || path.length() == 0) {
			return appName + ".apk";
		}
		return path;
	}
}
