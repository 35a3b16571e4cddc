/*
 * Request callback in which onSucc is required, while onRequestEnd and onFail do nothing by
 * default.
 */
package com.ixvebex.listener;

public abstract class ResultListener<T> {
    public void onRequestEnd() {
    }

    ;

    abstract public void onSucc(T t);

    public void onFail(String errorMsg) {
    }

    ;
}
