/*
 * Adapts TextWatcher so a subclass implements a single one-argument onTextChanged that receives
 * the whole current text; the before and after callbacks do nothing.
 */
package com.daldafen.stock.ui.userope;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容变化监听：只需实现 onTextChanged(CharSequence)，拿到变化后的全部内容
 */
public abstract class QnTextWatcher implements TextWatcher {

	/**
	 * 输入框内容变化后调用
	 * @param s 输入框当前的全部内容
	 */
	public abstract void onTextChanged(CharSequence s);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Delegates to the abstract overload and drops start, before and count.
		onTextChanged(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
