/*
 * Opens the settings screen's K-line dialog, checks options in its radio groups, confirms, then
 * checks the stored preference strings and the buttons checked when the dialog opens again.
 */
package com.daldafen.stock.ui.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.daldafen.stock.ui.person.PersonSettings;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The K-line settings the settings screen opens: a chosen moving-average set is kept and shown again. */
@RunWith(RobolectricTestRunner.class)
public class KlineSettingsDialogTest {

	@Test
	public void chosenSettingsAreKept() {
		Activity settings = Robolectric.buildActivity(PersonSettings.class, new Intent()).setup().get();
		((PersonSettings) settings).toSettingKline(null);
		// The latest dialog is the one toSettingKline just showed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.stock_chart_kline_tab)).check(R.id.stock_macd_btn);
		((RadioGroup) dialog.findViewById(R.id.stock_chart_ma_group)).check(R.id.stock_ma_config2);
		((RadioGroup) dialog.findViewById(R.id.stock_chart_macd_group)).check(R.id.stock_macd_config3);
		dialog.findViewById(R.id.stock_chart_kline_confirmbtn).performClick();
		// The preferences are read only after the confirm click, so that click must save them;
		// MA's second option is stored as "A1" and MACD's third as "M2", not as button numbers.
		assertEquals("A1", settings.getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE).getString("Local_MA_Config", ""));
		assertEquals("M2", settings.getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE).getString("Local_MACD_Config", ""));

		((PersonSettings) settings).toSettingKline(null);
		// A second call shows a new dialog, which must rebuild its checks from the saved
		// preferences.
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals(R.id.stock_ma_config2, ((RadioGroup) again.findViewById(R.id.stock_chart_ma_group)).getCheckedRadioButtonId());
		// The KDJ group was never touched, so its first option is expected as the default.
		assertEquals(R.id.stock_kdj_config1, ((RadioGroup) again.findViewById(R.id.stock_chart_kdj_group)).getCheckedRadioButtonId());
	}
}
