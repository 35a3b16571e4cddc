/*
 * Dialog that downloads a PDF from url on a background thread, shows the progress as a percentage,
 * and then opens the saved file in MuPDFActivity. Download events arrive off the main thread and
 * are posted as Messages to handler, which updates txtBar, and on success closes the dialog and
 * starts the viewer, or on error deletes the partial file. onCreate sizes the dialog to the
 * screen, finds txtBar and starts the download once; if a file already exists at FileUtil's path,
 * nothing is downloaded and only startPdf opens it. A tap on the backdrop or the back key
 * dismisses the dialog, calls setInfo(true) and deletes the local file.
 */
package com.daldafen.stock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.daldafen.stock.download.DownloadListener;
import com.daldafen.stock.download.FileUtil;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.io.File;

public class PdfView extends Dialog {

	private FileUtil fileUtils;// 当前文件下载相关类
	private Context context;
	private TextView txtBar;
	private String url;
	/**
	 * This is cleared on the first loadDownView call, so the download starts at most once per
	 * dialog.
	 */
	private boolean isNoContinue = true;
	/**
	 * Set only after a download error; from then on startActivity refuses a path that does not end
	 * in .pdf.
	 */
	private boolean isStartPdf;
	private final static int DOWNLOAD_PREPARE = 0;
	private final static int DOWNLOAD_WORK = 1;
	private final static int DOWNLOAD_OK = 2;
	private final static int DOWNLOAD_ERROR = 3;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Kept across messages, because the prepare message sets it and later progress messages
		// divide by it.
		private int fileSize = 0;

		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case DOWNLOAD_PREPARE:
					// There is no break, so the prepare message also runs the progress update
					// below with the same arg1.
					fileSize = msg.arg1;
					// 继续显示进度
				case DOWNLOAD_WORK:
					int operateSize = msg.arg1;
					// Multiplies before dividing to keep integer precision. For example, 512 of
					// 2048 gives 25; a zero or unknown fileSize shows 0. The product is computed
					// as long so large files do not overflow.
					int count = fileSize > 0 ? (int) ((long) operateSize * 100 / fileSize) : 0;
					txtBar.setText("当前下载进度为" + count + "%");
					break;
				case DOWNLOAD_OK:

					txtBar.setText("文件下载完成");
					if (fileUtils != null) {
						// The dialog is closed before the viewer activity starts.
						PdfView.this.cancel();
						String path = fileUtils.getPath(url);
						startActivity(path);
					}
					Toast.makeText(context, "文件下载完成", Toast.LENGTH_SHORT).show();
					break;
				case DOWNLOAD_ERROR:
					// The partial file is removed so that isDown does not later report it as
					// already present.
					deleteAllFile();
					isStartPdf = true;
					PdfView.this.cancel();
					Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public PdfView(Context context, String url) {
		super(context, R.style.confirmDialog);
		this.fileUtils = new FileUtil(context);
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_dialog);
		setDisplay();
		initView();
		loadDownView();
	}

	/**
	 * 设置显示大小
	 */
	private void setDisplay() {
		// The context must be an Activity, or this cast throws.
		Display mDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();

		int w = mDisplay.getWidth();
		int h = mDisplay.getHeight();

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_pdf_view);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PdfView.this.dismiss();
				// The dialog is dismissed first, then the local file is cleaned up.
				close();
			}
		});

		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)ll.getLayoutParams();
		p.width = w;
		p.height = h;

		ll.setLayoutParams(p);
	}

	private void initView() {
		txtBar = (TextView)findViewById(R.id.txt_bar);
	}
	
	//打开PDF文档
	private void startActivity(String path){
		// For example, ".../a.pdf" always opens, while ".../a.tmp" gives the failure toast only
		// after an error has set isStartPdf, and otherwise is still passed to the viewer.
		if(!(path.substring(path.lastIndexOf("/") + 1).endsWith(".pdf")) && isStartPdf){
			Toast.makeText(context, "文件获取失败", Toast.LENGTH_SHORT).show();
		}else{
			Uri uri = Uri.parse(path);
			Intent intent = new Intent(context, MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		}
	}

	private void close() {
		if (fileUtils != null) fileUtils.setInfo(true);
		deleteAllFile();
	}

	/**
	 * 加载
	 */
	private void loadDownView() {
		if (isNoContinue) {
			isNoContinue = false;
			loadDown();
		}
	}
	
	private void deleteAllFile(){
		// This is the same FileUtil path used by isDown and startPdf, so all three refer to one
		// local file.
		String urls = fileUtils.getPath(url);
		File file = new File(urls);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 文件是否已存在
	 */
	public boolean isDown() {

		boolean z = false;
		// An empty url always returns false.
		if (!UtilTool.isStrNull(url)) {
			String urls = fileUtils.getPath(url);
			File file = new File(urls);
			if (file.exists()) {
				z = true;
			}
		}
		return z;
	}

	public void startPdf() {
		String urls = fileUtils.getPath(url);
		startActivity(urls);
	}

	/**
	 * 下载
	 */
	private void loadDown() {
		if (!UtilTool.isStrNull(url) && !isDown()) {
			// Android does not allow network I/O on the main thread, so the download runs on its
			// own thread.
			new Thread() {
				@Override
				public void run() {
					try {
						if (fileUtils != null) {
							fileUtils.downLoadFile(url,
									new DownloadListener() {

										public void getMax(int length) {
											sendMessage(DOWNLOAD_PREPARE,
													length);
										}

										public void getDownload(int length) {
											sendMessage(DOWNLOAD_WORK, length);
										}

										public void onSucc(int succ) {
											sendMessage(DOWNLOAD_OK, succ);
										}

										public void onFailure(int failure) {
											sendMessage(DOWNLOAD_ERROR,
													failure);
										}
									});
						}
					} catch (Exception e) {
						// An exception is only printed and no error message is sent, so the dialog
						// keeps showing the last progress.
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key event of a held press; the event is
		// still passed on to super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			dismiss();
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendMessage(int what, int arg1) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		// The message runs on the thread that created handler, which is where txtBar may be
		// updated.
		handler.sendMessage(msg);
	}
}
