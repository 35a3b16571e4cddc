/*
 * Splits a remote file into equal byte ranges, one per worker thread. Each thread fetches its
 * range with an HTTP Range request straight into its own offset of a pre-sized local file.
 * Per-thread byte counts live in downLengths: append updates them under the object lock, and
 * saveRecord copies them to the download record. download calls saveRecord about every 900 ms, and
 * the constructor reads the record to decide whether to resume or start over. download blocks the
 * caller, polls the threads and reports the running total; exit or a failed thread ends the loop,
 * and the record is kept.
 */
package com.daldafen.stock.ui.update;

import android.content.Context;

import com.daldafen.stock.dao.UpdateDao;
import com.daldafen.stock.dao.impl.UpdateImpl;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 多线程断点下载：文件按线程数分块，每个线程用 Range 请求下载自己的一块写入同一文件；
 * 各线程已下载的长度按地址记在下载记录（UpdateDao）中，中途退出（exit）或出错后再次下载同一地址时从断点继续，下载完成后清除该地址的记录。
 */
public class FileDownloader {
	/**
	 * Connect timeout in milliseconds, used for both the size probe and each range request.
	 */
	private static final int TIMEOUT = 5 * 1000;

	private UpdateDao dao;
	private String downloadUrl;
	private File saveFile;
	private int fileSize;
	private int block;// 每个线程下载的长度
	private int downloadSize;// 已下载的长度
	private int[] downLengths;// 各线程已下载的长度
	private DownloadThread[] threads;
	/**
	 * volatile because exit() is called from a thread other than the polling loop, and the workers
	 * read it too.
	 */
	private volatile boolean exit;

	/**
	 * 取得文件大小并读取断点记录
	 * @param context
	 * @param downloadUrl 下载地址
	 * @param fileSaveDir 保存的目录
	 * @param saveName 保存的文件名
	 * @param threadNum 下载线程数
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, String saveName,
			int threadNum) throws Exception {
		dao = new UpdateImpl(context);
		this.downloadUrl = downloadUrl;
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		saveFile = new File(fileSaveDir, saveName);

		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		conn.connect();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new RuntimeException("server no response");
		}
		// getContentLength returns -1 when the length is unknown, which the next check rejects.
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new RuntimeException("Unkown file size ");
		}
		// Ceiling division, so the blocks cover the whole file: 10 bytes over 3 threads gives
		// blocks of 4, that is, ranges 0-3, 4-7 and 8-9.
		block = (fileSize + threadNum - 1) / threadNum;

		threads = new DownloadThread[threadNum];
		downLengths = new int[threadNum];
		// A record is used only when it was made for the same thread count and the partly
		// written file of the same size is still there; otherwise the download starts over.
		Map<Integer, Integer> infos = dao.getDownloadInfos(downloadUrl);
		if (infos != null && infos.size() == threadNum && saveFile.length() == fileSize) {
			for (int i = 0; i < threadNum; i++) {
				downLengths[i] = infos.containsKey(i) ? infos.get(i) : 0;
				downloadSize += downLengths[i];
			}
		} else {
			Map<Integer, Integer> start = new HashMap<Integer, Integer>();
			for (int i = 0; i < threadNum; i++) {
				start.put(i, 0);
			}
			// The old record is cleared and one zero entry per thread is saved.
			dao.delete(downloadUrl);
			dao.save(downloadUrl, start);
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	public File getSaveFile() {
		return saveFile;
	}

	/**
	 * 开始下载，阻塞到下载完成或退出
	 * @param listener 下载进度，按已下载的总长度回调
	 * @return 已下载的长度
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		// Sizing the file up front lets each thread seek to its own offset; setting the same
		// length keeps existing bytes, so a resumed download keeps what was already written.
		RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
		randOut.setLength(fileSize);
		randOut.close();
		saveRecord();

		for (int i = 0; i < threads.length; i++) {
			startThread(i);
		}
		boolean notFinish = true;
		while (notFinish && !exit) {
			// Progress is saved and reported about once per 900 ms.
			Thread.sleep(900);
			notFinish = false;
			boolean failed = false;
			for (int i = 0; i < threads.length; i++) {
				// A null entry is a block that was already complete at start, so it counts as
				// finished.
				if (threads[i] != null && !threads[i].isFinish()) {
					notFinish = true;
					failed |= threads[i].isFailed();
				}
			}
			saveRecord();
			if (failed) {
				// What was written stays recorded, so the next download of this address goes on
				// from there.
				exit = true;
				throw new Exception("download failed: " + downloadUrl);
			}
			if (listener != null) {
				listener.onDownloadSize(downloadSize);
			}
		}
		// Only a full download clears the record; after exit it stays for a later resume.
		if (!notFinish) {
			dao.delete(downloadUrl);
		}
		return downloadSize;
	}

	/**
	 * 退出下载，已下载的部分留作断点
	 */
	public void exit() {
		exit = true;
		saveRecord();
	}

	private void startThread(int i) {
		int start = block * i;
		int end = Math.min(start + block, fileSize) - 1;
		// A block that is already complete gets no thread: with block 4, thread 0 ends at 3, and a
		// recorded length of 4 gives 0 + 4 > 3.
		if (start + downLengths[i] > end) {
			threads[i] = null;
			return;
		}
		threads[i] = new DownloadThread(i, start, end);
		threads[i].start();
	}

	/**
	 * Synchronized with saveRecord, so the record reads the counts consistently with the workers'
	 * updates.
	 */
	private synchronized void append(int threadId, int size) {
		downLengths[threadId] += size;
		downloadSize += size;
	}

	private synchronized void saveRecord() {
		for (int i = 0; i < downLengths.length; i++) {
			dao.updateDownloadInfo(i, downLengths[i], downloadUrl);
		}
	}

	/**
	 * 下载 [start, end] 这一块中尚未下载的部分
	 */
	private class DownloadThread extends Thread {
		private int threadId;
		private int start;
		private int end;
		private volatile boolean finish;
		private volatile boolean failed;

		DownloadThread(int threadId, int start, int end) {
			this.threadId = threadId;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			try {
				// Resumes right after the bytes this thread already has.
				int from = start + downLengths[threadId];
				conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
				InputStream in = conn.getInputStream();
				// A server that ignores Range sends the whole file: what comes before this part is
				// skipped.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					long skip = from;
					while (skip > 0) {
						// skip may move fewer bytes than asked for, so it repeats until the prefix
						// is consumed or the stream stops.
						long n = in.skip(skip);
						if (n <= 0) {
							break;
						}
						skip -= n;
					}
				}
				// Each thread has its own handle and seek position; rwd writes content
				// synchronously to the device.
				out = new RandomAccessFile(saveFile, "rwd");
				out.seek(from);
				byte[] buffer = new byte[1024];
				int len;
				while (!exit && from <= end && (len = in.read(buffer)) != -1) {
					// Only this part is written, even when the server sends on past its end.
					len = Math.min(len, end - from + 1);
					out.write(buffer, 0, len);
					from += len;
					append(threadId, len);
				}
				in.close();
				// Finished only when the whole range has arrived; a stream that ends early without
				// exit counts as failed.
				finish = from > end;
				failed = !finish && !exit;
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		boolean isFinish() {
			return finish;
		}

		boolean isFailed() {
			return failed;
		}
	}
}
