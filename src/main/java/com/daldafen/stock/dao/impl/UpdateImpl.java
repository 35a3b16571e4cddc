package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.os.StatFs;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.UpdateDao;
import com.daldafen.stock.dao.database.DownloadInfoBase;
import com.daldafen.stock.http.UpdateHttp;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新App
 * Version check on the server; the download progress per thread is kept in DownloadInfoBase.
 */
public class UpdateImpl implements UpdateDao {
	private Context mContext;
	private UpdateHttp http;
	private DownloadInfoBase base;

	public UpdateImpl(Context context) {
		mContext = context;
		http = new UpdateHttp(context);
		base = new DownloadInfoBase(context);
	}

	@Override
	public int getVerCode() {
		return UtilTool.getVersionCode(mContext);
	}

	@Override
	public String getVerName() {
		return UtilTool.getVersionName(mContext);
	}

	@Override
	public void checkVersion(ResultListener<HashMap<String, String>> resultListener) {
		// The origin is the channel the package was built for.
		String origin = String.valueOf(UtilTool.getAppMetaData(mContext));
		http.getAPKVersionInfo(getVerCode(), origin, User.getUserId(), resultListener);
	}

	@Override
	public Map<Integer, Integer> getDownloadInfos(String url) {
		return base.getDownloadInfos(url);
	}

	@Override
	public void updateDownloadInfo(int threadId, int compeleteSize, String url) {
		base.updateDownloadInfo(threadId, compeleteSize, url);
	}

	@Override
	public void delete(String url) {
		base.delete(url);
	}

	@Override
	public void save(String url, Map<Integer, Integer> infos) {
		base.save(url, infos);
	}

	/**
	 * Free bytes on the file system holding the path.
	 */
	@Override
	public long getAvailableStore(String path) {
		StatFs stat = new StatFs(path);
		// Both factors are long, so large volumes cannot overflow: 1,000,000 blocks of 4096 bytes
		// give 4,096,000,000.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * MD5 of the file's content as lower-case hex, or "" when it cannot be read.
	 */
	@Override
	public String getMD5(String file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read gives -1 at end of file and never 0 for a non-empty buffer, so the loop reads
			// the whole file.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking stops negative bytes printing as ffffffxx; 16 bytes give 32 hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logs.w("getMD5", e);
			// Also returned when the file is missing or MD5 is unavailable.
			return "";
		} finally {
			if (in != null) {
				try {
					// A close failure is ignored; the digest is already done.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Deletes everything inside the folder (the folder itself stays). False when the path is no
	 * folder.
	 */
	@Override
	public boolean delAllFile(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		File[] files = dir.listFiles();
		// listFiles gives null when the folder cannot be listed.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Subfolders are emptied first, since File.delete fails on a non-empty folder.
					delAllFile(f.getPath());
				}
				// Failed deletes are ignored, so true does not mean everything went.
				f.delete();
			}
		}
		return true;
	}
}
