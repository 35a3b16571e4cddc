/*
 * App update support: version code and name, a listener-based version check, per-file download
 * info maps of Integer to Integer, free storage, MD5 and file deletion.
 */
package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新App类DAO
 */
public interface UpdateDao {

    public int getVerCode();

    public String getVerName();

    public void checkVersion(ResultListener<HashMap<String, String>> resultListener);

    /**
     * Takes file as a String, while updateDownloadInfo takes file as an int.
     */
    public Map<Integer, Integer> getDownloadInfos(String file);

    public void updateDownloadInfo(int file, int end, String url);

    public void delete(String url);

    public void save(String url, Map<Integer, Integer> infos);

    public long getAvailableStore(String file);

    public String getMD5(String file);

    public boolean delAllFile(String path);

}
