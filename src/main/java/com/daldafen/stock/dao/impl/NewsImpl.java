/*
 * News data access. The tab list comes either from a JSON string kept in preferences or from the
 * network. Article lists come from the network, and the first page is cached in the local database
 * for each category id.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.listener.DataSaveListener;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.news.NewsBean;
import com.daldafen.stock.bean.news.NewsExpBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.NewsDao;
import com.daldafen.stock.dao.database.NewsBase;
import com.daldafen.stock.http.NewsHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.List;

/**
 * 资讯
 */
public class NewsImpl implements NewsDao{

    private NewsHttp http;
    private NewsBase base;
    private SharedPreferences share;

    public NewsImpl(Context context) {
        http = new NewsHttp(context);
        base = new NewsBase(context);
        share = context.getSharedPreferences(Preference.Pref_News_Info, Context.MODE_PRIVATE);
    }

    @Override
    public List<NewsBean> getLocalTab() {
        // Returns null, not an empty list, when preferences are missing or no tab JSON is stored;
        // otherwise Gson parses the stored JSON array into NewsBean objects.
        List<NewsBean> list = null;
        if (null == share) {
            return list;
        }

        String json = share.getString(Preference.News_Info_Tab, "");
        if (UtilTool.isNull(json)) {
            return list;
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<NewsBean> type, so Gson builds
        // NewsBean elements rather than maps.
        list = gson.fromJson(json, new TypeToken<List<NewsBean>>(){}.getType());

        return list;
    }

    @Override
    public void getNewsTab(ResultListener<List<NewsBean>> listener) {
        http.getNewsTab(listener);
    }

    @Override
    public List<NewsExpBean> getLocalNewsData(int ecId) {
        return base.getLocalNewsData(ecId);
    }

    @Override
    public void getNewsListById(final int id, final int page, int pageSize,
            ResultListener<List<NewsExpBean>> listener) {
        // The page is zero-based and converted to a row offset: page 2 with pageSize 15 requests
        // from row 30.
        final int start = page * pageSize;

        http.getNewsListById(id, start, pageSize, listener, new DataSaveListener<List<NewsExpBean>>() {
            @Override
            public void onSave(List<NewsExpBean> result) {
                // Only page 0 is cached, so later pages never overwrite the local copy from here.
                if (page == 0) {
                    saveNewsData(result, id);
                }
            }
        });
    }

    public void saveNewsData(final List<NewsExpBean> result, final int ecId) {
        // Null or empty results leave the cache untouched; the insert runs on its own thread.
        if (UtilTool.isExtNull(result)) {
            return;
        }

        new Thread() {
            public void run() {
                base.insertNewsData(result, ecId);
            };
        }.start();
    }

    @Override
    public void newsClick(int ecDetailsId) {
        // The null second argument means no callback is passed for this click report.
        http.newsClick(ecDetailsId, null);
    }

}
