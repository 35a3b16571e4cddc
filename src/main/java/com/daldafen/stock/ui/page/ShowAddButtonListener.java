/*
 * Result callback that makes the page's add-paid-content button visible when the request succeeds
 * with true; a null result, false or a missing button changes nothing.
 */
package com.daldafen.stock.ui.page;

import com.ixvebex.listener.ResultListener;

class ShowAddButtonListener extends ResultListener<Boolean> {

	final PageSendWeibo owner;

	ShowAddButtonListener(PageSendWeibo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onRequestEnd() {
	}

	@Override
	public void onSucc(Boolean result) {
		if ((result == null) || (!result.booleanValue())
				|| (this.owner.btnAdd == null))
			return;
		this.owner.btnAdd.setVisibility(0);
	}
}
