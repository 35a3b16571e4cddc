/*
 * Downloads a file from the URL named in the start intent, then opens the Android package
 * installer on it. The download runs on a separate thread, either as a resumable FileDownloader
 * task or as one plain HTTP GET stream. The worker posts cumulative byte counts as message 1, or
 * -1 on failure, to a handler on the main thread. That handler turns the counts into a percentage
 * for the notification, or passes raw counts to a bound listener during a forced update. fileSize
 * and localFile are written by the worker before progress arrives and are read by the handler.
 */
package com.daldafen.stock.ui.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.daldafen.stock.tool.Logs;
import com.dalvivex.stock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateIntentService extends IntentService {
	private Notification updateNotification;
	private NotificationManager updateNotificationManager;
	private PendingIntent updatePendingIntent;
	private int currrent;
	private long fileSize;
	private File localFile;
	private DownloadProgressListener progressListener;
	private boolean couldBreakpoint;
    private DownloadTask task;
    private boolean isForceUpdate;
    /**
     * Last percentage pushed to the notification; used to skip redraws for small steps.
     */
    private int downloadPercent;
	/**
	 * Created in a field initializer, so it is bound to the main looper and handleMessage runs
	 * where toasts and notifications may be issued.
	 */
	private Handler handler = new UIHander();

	public UpdateIntentService() {
		super("UpdateIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Defaults when extras are absent: not forced, resumable download.
		isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);
		couldBreakpoint = intent.getBooleanExtra("couldBreakpoint", true);
		String urlstr = intent.getStringExtra("URL");
		String savePath = intent.getStringExtra("SavePath");
		String saveName = intent.getStringExtra("SaveName");
		// Forced updates show no notification; progress goes only to progressListener.
		if (!isForceUpdate) {
			showNotification(0);
		}
		try {
			File file = new File(savePath);
			// download only starts a thread, so this returns before any bytes arrive.
			download(urlstr, file, saveName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Read only when isForceUpdate is true; clients reach it through MsgBinder.
	 */
	public void setDownloadProgressListener(DownloadProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return new MsgBinder();
	}

	/**
	 * Only the resumable task can be stopped; a FullDownloadTask keeps no handle here.
	 */
	public void exit() {
		if (task != null) {
			task.exit();
		}
	}

	private void download(String path, File saveDir, String saveName) {
		if (couldBreakpoint) {
			task = new DownloadTask(path, saveDir, saveName);
			new Thread(task).start();
		} else {
			new Thread(new FullDownloadTask(path, saveDir, saveName)).start();
		}
	}

	public class MsgBinder extends Binder {
		public UpdateIntentService getService() {
			return UpdateIntentService.this;
		}
	}

	private final class UIHander extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Counts that arrive while fileSize is still 0 are dropped, which also avoids
				// dividing by zero.
				if (fileSize != 0) {
					int currentSize = msg.getData().getInt("size");
					// Widening to long before multiplying keeps sizes above about 21 MB from
					// overflowing int. For example, 500000 of 2000000 bytes gives
					// 500000*100/2000000 = 25.
					int progress = (int) ((long) currentSize * 100 / fileSize);
					if (!isForceUpdate) {
						// Redraws on the first message, or once progress exceeds the last drawn
						// value by more than 5. After 25, the next redraw happens at 31.
						if (downloadPercent == 0 || progress - 5 > downloadPercent || currrent == fileSize) {
							downloadPercent = progress;
							updateNotification(progress);
						}
						// Completion is detected by an exact match between the count and the
						// length, so the installer launches once the last byte arrives.
						if (currentSize == fileSize) {
							update();
							finishNotification(localFile);
						}
					} else {
						if (progressListener != null) {
							progressListener.onDownloadSize(currentSize);
						}
					}
				}
				break;
			// Posted by either worker when its run fails with any exception.
			case -1:
				Toast.makeText(getApplicationContext(), "下载出错",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	}

	private final class FullDownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private String saveName;

		public FullDownloadTask(String path, File saveDir, String saveName) {
			this.path = path;
			this.saveDir = saveDir;
			this.saveName = saveName;
		}

		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			try {
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// A length of -1 means the server sent none; that case and an empty body both end
				// in the -1 message.
				fileSize = entity.getContentLength();
				if (fileSize <= 0) {
					throw new RuntimeException("Unkown file size ");
				}
				localFile = new File(saveDir, saveName);
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					File file = new File(saveDir, saveName);
					@SuppressWarnings("unused")
					FileOutputStream fos = openFileOutput(saveName, MODE_PRIVATE);
					fos.close();
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					// Each chunk of up to 1024 bytes posts the running total, not the chunk size.
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						Message msg = new Message();
						msg.what = 1;
						msg.getData().putInt("size", count);
						handler.sendMessage(msg);
					}
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(-1));
			}
		}
	}

	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;
		private String saveName;

		public DownloadTask(String path, File saveDir, String saveName) {
			this.path = path;
			this.saveDir = saveDir;
			this.saveName = saveName;
		}

		public void run() {
			try {
				// Size and target file are read from the loader before download starts, so the
				// handler can compute percentages from the first callback.
				loader = new FileDownloader(getApplicationContext(), path, saveDir, saveName, 2);
				fileSize = loader.getFileSize();
				localFile = loader.getSaveFile();
				loader.download(new DownloadProgressListener() {
					// Called on the loader's threads; the size is forwarded through the handler so
					// UI work stays on the main thread.
					public void onDownloadSize(int size) {
						Message msg = new Message();
						msg.what = 1;
						msg.getData().putInt("size", size);
						handler.sendMessage(msg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(-1));
			}
		}

		public void exit() {
			// loader is null until run has built it, so an early exit does nothing.
			if (loader != null)
				loader.exit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running resumable download when the service is destroyed.
		exit();
	}

	public void showNotification(int progress) {
		updateNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification(R.drawable.ic_launcher, getString(R.string.update_begin),
				System.currentTimeMillis());
		updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.update_notification);
		updateNotification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, progress, false);
		updateNotification.contentView.setTextViewText(R.id.update_notification_progresstext, progress + "%");
		// FLAG_NO_CLEAR keeps the notification from being swiped away during the download. Every
		// notify call here uses id 0, so later calls replace it.
		updateNotification.flags = Notification.FLAG_NO_CLEAR;
		Intent updateIntent = new Intent();
		// An empty intent, so tapping during the download does nothing.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.contentIntent = updatePendingIntent;
		updateNotificationManager.notify(0, updateNotification);
	}

	/**
	 * Reuses the notification and manager created by showNotification, and swaps the tap action
	 * for an installer view of the file. It hides the progress block, plays a sound, and lets the
	 * notification clear on tap.
	 */
	public void finishNotification(File localFile) {
		Uri uri = Uri.fromFile(localFile);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

		updatePendingIntent = PendingIntent.getActivity(this, 0, installIntent, 0);
		updateNotification.defaults = Notification.DEFAULT_SOUND;
		updateNotification.contentIntent = updatePendingIntent;
		updateNotification.contentView.setViewVisibility(R.id.update_notification_progressblock, View.GONE);
		updateNotification.contentView.setTextViewText(R.id.update_notification_progresstext,
				getString(R.string.update_finish));
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		updateNotificationManager.notify(0, updateNotification);
	}

	/**
	 * Called from the handler only in the non-forced case, the same case in which showNotification
	 * ran.
	 */
	public void updateNotification(int progress) {
		updateNotification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, progress, false);
		updateNotification.contentView.setTextViewText(R.id.update_notification_progresstext, progress + "%");
		updateNotificationManager.notify(0, updateNotification);
	}

	private void update() {
		// Sets mode 644 on the file so it is readable by others, including the installer process;
		// exec does not wait for the command to finish.
		String cmd = "chmod 644 " + localFile.getPath();
		try {
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(cmd);
		} catch (Exception e) {
			// A chmod failure is only logged; the installer is still started.
			Logs.w("chmod error", e);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
		// rather than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
