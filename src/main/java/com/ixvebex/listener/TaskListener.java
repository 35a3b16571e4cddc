/*
 * Pairs a method that produces a value of type T with one that receives it.
 */
package com.ixvebex.listener;

public interface TaskListener<T> {
    public abstract T doInBackground();

    public abstract void onPostExecute(T t);
}
