/*
 * Runs doInBackground on a new plain thread and passes its result to onPostExecute through a
 * Handler message.
 */
package com.ixvebex.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public abstract class MFrameThread<T> {
	public void start() {
		try {
			Thread myThread = new Thread(runnable);
			myThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			T t = doInBackground();
			Message msg = new Message();
			msg.obj = t;
			mHandler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			T t = (T) msg.obj;
			onPostExecute(t);
		}
	};

	protected abstract T doInBackground();

	protected abstract void onPostExecute(T t);

}
