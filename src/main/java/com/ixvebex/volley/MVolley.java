/*
 * Holds one Volley RequestQueue for the whole process, created lazily by whichever call comes
 * first.
 */
package com.ixvebex.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MVolley {
	private static RequestQueue mQueue;

	public static void newRequestQueue(Context context) {
		// Only the first caller's context builds the queue; contexts passed later are ignored.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
	}

	public static RequestQueue getVollery(Context context) {

		if (mQueue == null) {
			newRequestQueue(context);
		}

		return mQueue;

	}
}
