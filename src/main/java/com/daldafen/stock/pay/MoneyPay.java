/*
 * Runs a recharge in two network rounds. recharge fetches an order string and signature on a
 * background thread and hands them to mHandler. pay builds the payment string and runs the Alipay
 * PayTask on a second thread. That thread sends the SDK's raw result to the server for
 * confirmation, and onResult shows the outcome. Both worker threads report back only through
 * mHandler, so toasts and finish() run on the thread that created this object, which must have a
 * Looper.
 */
package com.daldafen.stock.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.tool.UtilTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MoneyPay {

	private final int type_recharte = 10;
	private final int type_confirm = 11;

	private PayHttp http;
	private Activity mContext;

	/**
	 * Bound to the creating thread's Looper; code 10 carries the order/sign list into pay, and
	 * code 11 carries the confirmation MsgInfo, possibly null, into onResult.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case type_recharte:
				List<String> result = (List<String>) msg.obj;
				pay(result);
				break;
			case type_confirm:
				onResult((MsgInfo) msg.obj);
				break;
			}
		};
	};

	/**
	 * A Context that is not an Activity throws ClassCastException here.
	 */
	public MoneyPay(Context activity) {
		mContext = (Activity) activity;
		http = new PayHttp(activity);
	}

	/**
	 * 充值
	 * 
	 * @param balance
	 */
	public void recharge(final int balance) {
		// A zero or negative amount, or a missing client, does nothing: no thread starts and no
		// message is sent.
		if (http != null && balance > 0) {

			Runnable registerRunnable = new Runnable() {

				@Override
				public void run() {

					List<String> result = http.recharge(balance);
					Message msg = new Message();
					msg.what = type_recharte;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread registerThread = new Thread(registerRunnable);
			registerThread.start();
		}
	}
	
	private void onResult(MsgInfo info) {
		if (info == null) {
			Toast.makeText(mContext, "充值失败,请重试", Toast.LENGTH_SHORT).show();
		} else {
			// Code 0 is success: it broadcasts ACTION_RECHARGE with result 1, then finishes the
			// activity; any other code shows the server's message.
			if (info.getCode() == 0) {
				Toast.makeText(mContext, "恭喜你，充值成功", Toast.LENGTH_SHORT)
						.show();
				// 发送充值结果广播
				Intent i = new Intent("com.action.ACTION_RECHARGE");
				i.putExtra("result", 1);
				if (mContext != null) {
					mContext.sendBroadcast(i);
					mContext.finish();
				}
			}else{
				Toast.makeText(mContext, info.getMsg(), Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void pay(List<String> result) {
		// Needs the order at index 0 and the signature at index 1; a null, empty or shorter list
		// shows a network toast and stops.
		if (UtilTool.isExtNull(result) || result.size() < 2) {
			Toast.makeText(mContext, "请检查网络，稍后在试", Toast.LENGTH_SHORT).show();
			return;
		}

		String order = result.get(0);
		String sign = result.get(1);

		try {
			// If encoding fails, the unencoded signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: order "A" and sign "S" give A&sign="S"&sign_type="RSA".
		final String payInfo = order + "&sign=\"" + sign + "\"&"
				+ getSignType();
		Log.e("payInfo", "" + payInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Log.e("ffffffffffffff", "" + result);

				// 充值确认
				MsgInfo info=http.rechargeConfirm(result);
				// A null MsgInfo from the confirm call reaches onResult as a failure toast.
				Message msg = new Message();
				msg.what = type_confirm;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		};

		// 异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(mContext);
		String version = payTask.getVersion();
		Toast.makeText(mContext, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended as the last parameter of the pay string.
		return "sign_type=\"RSA\"";
	}
}
