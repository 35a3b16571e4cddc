/*
 * Checks a MoreDataView bound to a BaseAdapter over a shared three-row list: a full refresh must
 * append a new row once, a refresh at one position must replace that row in place, and deleting
 * rows must keep the others and their click positions. Each test changes the rows list alongside
 * the view calls, so the adapter's count matches what the view is expected to show.
 */
package com.daldafen.stock.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rows that the comment list binds, updates and deletes, with and without its divider lines. */
@RunWith(RobolectricTestRunner.class)
public class MoreDataViewTest {

	/**
	 * Read by the adapter on every call, so the tests' edits to this list are what the view sees
	 * on its next refresh.
	 */
	private final List<String> rows = new ArrayList<String>(Arrays.asList("甲", "乙", "丙"));
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = new TextView(RuntimeEnvironment.getApplication());
			row.setText(rows.get(position));
			return row;
		}
	};

	private MoreDataView bound(boolean lines, boolean footerLine) {
		MoreDataView view = new MoreDataView(RuntimeEnvironment.getApplication());
		view.setLineEnable(lines);
		view.setFooterLineEnable(footerLine);
		view.setAdapter(adapter);
		return view;
	}

	/** The rows' texts in order (the dividers have none). */
	private static List<String> shown(MoreDataView view) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			String text = ((TextView) view.getChildAt(i)).getText().toString();
			// Children with empty text are skipped, so only row texts are counted; no row here is
			// empty.
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		return texts;
	}

	@Test
	public void aNewRowIsAppendedOnceAndUpdatedInPlaceWithoutLinesOrFooterLine() {
		// Runs once with divider lines and once without, with the footer line off both times.
		for (boolean lines : new boolean[] { true, false }) {
			MoreDataView view = bound(lines, false);
			rows.add("丁");
			view.notifyDataSetChanged(3); // not bound yet: nothing to swap
			view.notifyDataSetChanged();
			// Index 3 changes from 丁 to 戊; refreshing position 3 must replace that row, so four
			// texts are expected, not five.
			rows.set(3, "戊");
			view.notifyDataSetChanged(3);
			assertEquals(Arrays.asList("甲", "乙", "丙", "戊"), shown(view));
			// The list is a field shared by both loop passes, so the extra row is removed and the
			// second pass starts from three rows.
			rows.remove(3);
		}
	}

	@Test
	public void deletingARowKeepsTheRestAndTheirPositions() {
		MoreDataView view = bound(true, false);
		view.delItem(2);
		// Trimmed right after delItem so the adapter's count agrees with the view for the next
		// deletion.
		rows.remove(2);
		assertEquals(Arrays.asList("甲", "乙"), shown(view));

		final List<Integer> clicked = new ArrayList<Integer>();
		view.setOnItemClickListener(position -> clicked.add(position));
		view.delItem(0);
		rows.remove(0);
		// After position 0 is deleted, clicking the first child must report position 0.
		view.getChildAt(0).performClick();
		assertEquals(Arrays.asList(0), clicked);
	}
}
