/*
 * Downloads a package file from a URL to local storage on a background thread, shows progress in a
 * dialog and then launches the system installer for it. show() arms one download, and tapping the
 * download text starts a worker thread running downloadFile, which streams the response to the
 * path fixed in the constructor. The worker updates fileSize and downloadSize and posts status
 * codes through sendMessage, and the Handler applies them to the views. The cancel text or
 * setCancel raises isNoContinue, which the copy loop checks on each chunk.
 */
package com.daldafen.stock.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvivex.stock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDialog extends Dialog implements View.OnClickListener {
	/**
	 * Static, so each new dialog overwrites it; it is used for toasts and to start the installer.
	 */
	private static Context mContext;
	private TextView txtDownload;
	private TextView txtDownSize;
	private ProgressBar progressBar;
	/**
	 * Set by show() and cleared once a worker starts, so repeated taps start only one download per
	 * show.
	 */
	private boolean isClick = false;
	private boolean showCancel = false;
	private String url = null;
	private String updateContent;
	private String newVerName;

	/**
	 * The Handler resets both to 0 after OK, ERROR or CANCEL. downloadFile never zeroes
	 * downloadSize itself, so that reset is what lets the next download count from zero.
	 */
	int fileSize = 0;
	int downloadSize = 0;

	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int DOWNLOAD_CANCEL = 4;

	// 接受下载的数据并显示相关描述
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the Looper of the thread that built the dialog, because the Handler is created
		// without a Looper argument. That is why the worker posts messages rather than touching
		// the views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE: {
				Toast.makeText(mContext, "准备下载", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setMax(fileSize);
				break;
			}
			case DOWNLOAD_WORK:
				progressBar.setProgress(downloadSize);
				// Multiplies as long because 30,000,000 bytes times 100 would overflow int;
				// 512,000 of 2,048,000 gives 25.
				int res = (int) (downloadSize * 100L / fileSize);
				txtDownSize.setText("已下载：" + res + "%");
				txtDownload.setText(FileUtil.FormetFileSize(downloadSize) + "/"
						+ FileUtil.FormetFileSize(fileSize));
				break;
			case DOWNLOAD_OK:
				downloadSize = 0;
				fileSize = 0;
				installApk();
				Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_ERROR:
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_CANCEL:
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(mContext, "你已取消升级", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private String filePath;
	private boolean isNoContinue = false;

	public DownloadDialog(Context context, String url, String updateContent,
			String newVerName, boolean showCancel) {
		super(context, R.style.confirmDialog);
		mContext = context;
		this.url = url;
		this.updateContent = updateContent;
		this.newVerName = newVerName;
		this.showCancel = showCancel;
		// Computing the path also creates its directory; downloadFile writes here and installApk
		// reads it back.
		filePath = FileUtil.getPath(mContext, url);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	/**
	 * The copy loop sees the flag at its next chunk, while the dialog is dismissed at once.
	 */
	public void setCancel(boolean isNoContinue) {
		this.isNoContinue = isNoContinue;
		DownloadDialog.this.cancel();
	}

	private void downloadFile() {
		InputStream is = null;
		int len = 0;
		FileOutputStream fos = null;
		try {
			URL fileUrl = new URL(url);
			URLConnection conn = fileUrl.openConnection();
			is = conn.getInputStream();
			fileSize = conn.getContentLength();
			// getContentLength gives -1 when the length is unknown. Requiring at least 1 also
			// keeps the Handler's percentage from dividing by zero.
			if (fileSize < 1 || is == null) {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}
			sendMessage(DOWNLOAD_PREPARE);
			fos = new FileOutputStream(filePath);
			byte[] bytes = new byte[1024];
			while (true) {
				len = is.read(bytes);
				// Checked before writing, so a chunk already read when cancel is raised is
				// dropped.
				if (len == -1 || isNoContinue) {
					break;
				}
				fos.write(bytes, 0, len);
				fos.flush();
				downloadSize += len;
				sendMessage(DOWNLOAD_WORK);
			}
			if (isNoContinue) {
				// Cleared so that a later download on this dialog isn't stopped at once.
				isNoContinue = false;
				sendMessage(DOWNLOAD_CANCEL);
			} else {
				sendMessage(DOWNLOAD_OK);
			}
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getFilePath() {
		return filePath;
	}

	private void initView() {
		txtDownload = (TextView) findViewById(R.id.txt_download);
		txtDownload.setOnClickListener(this);

		txtDownSize = (TextView) findViewById(R.id.txt_down_size);

		TextView txtVersion = (TextView) findViewById(R.id.txt_version);
		txtVersion.setText("欢迎升级千牛股v" + newVerName);

		TextView txtContext = (TextView) findViewById(R.id.txt_content);
		txtContext.setText(updateContent + "");
		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);

		if (showCancel) {
			TextView txtLine = (TextView) findViewById(R.id.txt_line);
			TextView txtCancel = (TextView) findViewById(R.id.txt_cancel);
			txtLine.setVisibility(View.VISIBLE);
			txtCancel.setVisibility(View.VISIBLE);
			txtCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isNoContinue = true;
					DownloadDialog.this.cancel();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_download:
			if (IsSDCard() && isClick) {
				Thread thread = new Thread(new Runnable() {
					public void run() {
						downloadFile();
					}
				});
				thread.start();
				isClick = false;
			}
			break;
		}
	}

	private void installApk() {
		// Opens the file through the view action with the package-archive MIME type, then closes
		// this dialog.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layuot);
		initView();
	}

	/**
	 * 发送相关状态的消息
	 */
	private void sendMessage(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	/**
	 * 显示相关的更新内容
	 */
	@Override
	public void show() {
		isClick = true;
		super.show();
	}

	/**
	 * 检测SD卡是否装载上
	 */
	private boolean IsSDCard() {
		boolean state = true;
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			// 表示未装载上SDCard卡
			Toast.makeText(mContext, "没有SD卡,无法更新...",
					Toast.LENGTH_LONG).show();
			state = false;
		}
		return state;
	}
}
