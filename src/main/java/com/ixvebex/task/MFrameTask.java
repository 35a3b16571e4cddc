/*
 * Runs a listener's background work on an AsyncTask and hands the result, cast to T, back to the
 * listener on the UI thread. Exceptions in either step are printed and swallowed, which leaves a
 * null result.
 */
package com.ixvebex.task;

import android.os.AsyncTask;

import com.ixvebex.listener.TaskListener;

public class MFrameTask<T> {
	private TaskListener<T> taskListener;

	public MFrameTask() {
	}

	public void setTaskListener(TaskListener<T> listener) {
		taskListener = listener;
		try {
			// Each call starts a new task. The task reads the field only when it runs, so a later
			// call also redirects tasks still pending.
			MTask task = new MTask();
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				if (taskListener != null) {
					return taskListener.doInBackground();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			T re = (T) result;
			try {
				if (taskListener != null) {
					taskListener.onPostExecute(re);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
