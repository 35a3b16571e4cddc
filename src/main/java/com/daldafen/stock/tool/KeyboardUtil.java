/*
 * Attaches a custom stock-code keyboard to the activity's keyboard view and routes its keys into
 * one EditText; showKeyboard and hideKeyboard switch the view's visibility. The constructor looks
 * the view up in the activity, so the activity's layout must already contain it.
 * isSystemKeyboardShow separately estimates whether the system input method is covering the
 * window.
 */
package com.daldafen.stock.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.dalvivex.stock.R;

/**
 * 股票代码键盘
 * <p>
 * The in-app keyboard (R.xml.stock_keyboard shown in the activity's R.id.keyboard_view) types
 * into the given EditText at its cursor: digit and letter keys insert their character, keys
 * with an output text (such as "600") insert that text, delete removes the character before the
 * cursor, done sends an empty message to the handler and cancel hides the keyboard.
 */
public class KeyboardUtil {
	private Activity mActivity;
	private Context mContext;
	private Handler mHandler;
	private EditText mEdit;
	private KeyboardView keyboardView;
	private Keyboard keyboard;

	public KeyboardUtil(Activity activity, Context context, Handler handler, EditText edit) {
		this.mActivity = activity;
		this.mContext = context;
		this.mHandler = handler;
		this.mEdit = edit;
		keyboard = new Keyboard(mContext, R.xml.stock_keyboard);
		// findViewById only finds the view after the activity's content view is set; if it is
		// missing, the calls that follow throw NullPointerException.
		keyboardView = (KeyboardView) mActivity.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	private OnKeyboardActionListener listener = new OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = mEdit.getText();
			// Text is inserted and deleted at the selection start, so a selected range is not
			// replaced; new text goes in front of it.
			int start = mEdit.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// With the cursor at 0 or on empty text, delete does nothing. With the cursor at 3
				// in "600", it removes the final "0".
				if (editable != null && editable.length() > 0 && start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				// The handler decides what "done" means; it receives message code 0.
				mHandler.sendEmptyMessage(0);
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				hideKeyboard();
			} else {
				// Any other key code is used as the character code itself, for example 65 inserts
				// "A".
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onText(CharSequence text) {
			Editable editable = mEdit.getText();
			int start = mEdit.getSelectionStart();
			editable.insert(start, text);
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	public void showKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏键盘
	 * @return 键盘原来是否显示
	 */
	public boolean hideKeyboard() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * 系统输入法是否显示：窗口可见区域比根视图矮出四分之一以上时视为显示
	 */
	public boolean isSystemKeyboardShow() {
		View rootView = mActivity.getWindow().getDecorView();
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int rootHeight = rootView.getRootView().getHeight();
		int heightDiff = rootHeight - r.bottom;
		// For example, a root height of 1920 and a visible bottom of 1000 give a difference of
		// 920. That is above 1920 / 4 = 480, so the system keyboard counts as shown.
		return heightDiff > rootHeight / 4;
	}
}
