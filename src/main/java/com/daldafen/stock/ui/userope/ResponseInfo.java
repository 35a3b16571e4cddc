/*
 * Activity that only inflates the response_info layout on creation; it keeps no state and handles
 * no input.
 */
package com.daldafen.stock.ui.userope;

import android.os.Bundle;

import com.daldafen.stock.ActivityQN;
import com.dalvivex.stock.R;

public class ResponseInfo extends ActivityQN {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.response_info);
	}
}
