/*
 * Base activity that puts fragments into a layout container through the support FragmentManager it
 * gets in onCreate. switchFragment keeps track of one current fragment. It hides the previous one
 * and then adds or shows the new one. The add, replace and remove helpers each commit a single
 * transaction and leave that tracking unchanged. Every helper does nothing until onCreate has set
 * the manager.
 */
package com.ixvebex.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MFragmentActivity extends FragmentActivity {
	protected Context mContext;
	private FragmentManager fm;
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		fm = this.getSupportFragmentManager();
	}

	protected void switchFragment(int flResId, Fragment fragment) {
		try {
			if (flResId == 0)
				return;
			// A call with the fragment that is already current does nothing. Earlier fragments are
			// hidden, not removed, so a later switch back only shows them again.
			if (fm != null && fragment != null && fragment != null && mFragment != fragment) {
				FragmentTransaction ft = fm.beginTransaction();
				if (mFragment == null) {
					ft.add(flResId, fragment).commit();
				} else if (!fragment.isAdded()) {
					ft.hide(mFragment).add(flResId, fragment).commit();
				} else {
					ft.hide(mFragment).show(fragment).commit();
				}
				// Stored after the commit, so the next switch hides this fragment.
				mFragment = fragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void addFragment(int flResId, Fragment frag) {
		if (flResId == 0)
			return;
		if (fm != null && frag != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(flResId, frag);
			ft.commit();
		}
	}

	protected void addFragment(int flResId, Fragment frag, String tag) {
		if (flResId == 0)
			return;
		if (fm != null && frag != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(flResId, frag, tag);
			ft.commit();
		}
	}

	protected void replaceFragment(int flResId, Fragment frag) {
		if (flResId == 0)
			return;
		if (fm != null && frag != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(flResId, frag);
			ft.commit();
		}
	}

	protected void replaceFragment(int flResId, Fragment frag, String tag) {
		if (fm != null && frag != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(flResId, frag, tag);
			ft.commit();
		}
	}

	protected void removeFragment(Fragment frag) {
		if (fm != null && frag != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(frag);
			ft.commit();
		}
	}
}
