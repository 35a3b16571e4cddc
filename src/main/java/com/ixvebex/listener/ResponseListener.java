/*
 * Turns a JSON response into a value of type T through the subclass's onResponse. It reports the
 * outcome to an optional ResultListener and, on success only, to an optional DataSaveListener.
 * onResponse_ handles a received response and onErrorResponse_ handles a failed request. Every
 * outcome calls onRequestEnd and onSucc, passing null for empty or error results, and errors then
 * also call onFail.
 */
package com.ixvebex.listener;

import android.util.Log;

import com.android.volley.VolleyError;
import com.ixvebex.tool.FrameTool;

import org.json.JSONObject;

public abstract class ResponseListener<T> {
    private DataSaveListener<T> dListener;
    private ResultListener<T> rListener;

    public ResponseListener(ResultListener<T> resListener) {
        this.rListener = resListener;
    }

    public ResponseListener(ResultListener<T> resListener, DataSaveListener<T> saveListener) {
        this.rListener = resListener;
        this.dListener = saveListener;
    }


    private String tag = "Response";

    public void onResponse_(JSONObject json_t) {
        try {
            onRequestEnd();
            String json = "";
            if (json_t != null) {
                json = json_t.toString();
            }
            // A null json_t leaves json as an empty string, and FrameTool.isNull decides between
            // parsing and returnEmpty.
            if (!FrameTool.isNull(json)) {
                JSONObject object = new JSONObject(json);
                T t = onResponse(object);
                returnSucc(t);
                if (dListener != null) {
                    dListener.onSave(t);
                }
            } else {
                returnEmpty();
            }
        } catch (Exception e) {
            returnError();
            e.printStackTrace();
        } catch (Error e) {
            returnError();
            e.printStackTrace();
        }
    }

    public void onErrorResponse_(VolleyError error) {
        returnError();
    }

    public abstract T onResponse(JSONObject json) throws Exception;


    private void onRequestEnd() {
        if (rListener != null) {
            rListener.onRequestEnd();
        }
    }

    private void onSucc(T t) {
        if (rListener != null) {
            rListener.onSucc(t);
        }
    }

    private void returnSucc(T t) {
        onRequestEnd();
        onSucc(t);
    }

    private void returnEmpty() {
        onRequestEnd();
        onSucc(null);
    }

    private void returnError() {
        Log.e(tag, "Error Parse");
        onRequestEnd();
        onSucc(null);
        onFail();
    }

    private void onFail() {
        if (rListener != null) {
            rListener.onFail("Error Parse");
        }
    }
}
