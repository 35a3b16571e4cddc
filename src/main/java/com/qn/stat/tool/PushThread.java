/*
 * A background thread that pushes locally cached visitor data through VisitorDao. It first waits
 * Msg_Delayed ms, then loops: it calls pushVisitorData and sleeps the clamped interval. stopThread
 * ends the loop by clearing the flag and interrupting the sleep.
 */
package com.qn.stat.tool;

import android.content.Context;

import com.qn.stat.constant.StatConfig;
import com.qn.stat.dao.VisitorDao;
import com.qn.stat.dao.impl.VisitorImpl;

/**
 * 类 : 发送线程
 * 功能：延迟Msg_Delayed后开始，每隔SDK_TIME（限在SDK_MIN_TIME与SDK_MAX_TIME之间）把本地缓存的统计数据推送到后台，直到stopThread
 * */
public class PushThread extends Thread {

	private VisitorDao dao;

	/**
	 * 是否继续运行
	 * */
	private volatile boolean isRun = true;

	public PushThread(Context context) {
		dao = new VisitorImpl(context);
	}

	@Override
	public void run() {
		try {
			// The delay runs before the first push, and an interrupt during it also ends the
			// thread.
			Thread.sleep(StatConfig.Msg_Delayed);
			while (isRun) {
				// A stop that arrives during a push takes effect at the next sleep, which throws
				// at once because the interrupt flag is set.
				dao.pushVisitorData();
				Thread.sleep(getSdkTime());
			}
		} catch (InterruptedException e) {
			StatLog.w("PushThread", "stop");
		}
	}

	/**
	 * 发送间隔
	 * */
	private int getSdkTime() {
		// Example: if SDK_TIME is below SDK_MIN_TIME, the minimum is used, so the push never loops
		// faster than that.
		int time = StatConfig.SDK_TIME;
		if (time < StatConfig.SDK_MIN_TIME) {
			time = StatConfig.SDK_MIN_TIME;
		} else if (time > StatConfig.SDK_MAX_TIME) {
			time = StatConfig.SDK_MAX_TIME;
		}
		return time;
	}

	/**
	 * 停止发送
	 * */
	public void stopThread() {
		isRun = false;
		// The interrupt wakes the thread from its sleep. Clearing isRun alone would wait out the
		// whole interval.
		interrupt();
	}
}
