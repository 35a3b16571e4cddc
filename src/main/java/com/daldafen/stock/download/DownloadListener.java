/*
 * Callbacks that FileUtil.downLoadFile uses to report total size, progress, success and failure.
 */
package com.daldafen.stock.download;

public interface DownloadListener {
	public void onSucc(int down_ok);
	public void getMax(int fileSize);
	public void getDownload(int downFileSize);
	public void onFailure(int down_error);
	
}
