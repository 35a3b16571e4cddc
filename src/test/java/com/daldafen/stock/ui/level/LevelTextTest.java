package com.daldafen.stock.ui.level;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.daldafen.stock.bean.stock.StockSignBean;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a level shows: its number within its band of five, the band's mark, a medal for the best, a full level's warning. */
@RunWith(RobolectricTestRunner.class)
public class LevelTextTest {

	@Test
	public void showsBandsMedalsAndAFullLevel() {
		// Bands run 1–5, 6–10 and 11–15, each with its own mark. 8 = 5 + 3 shows 3, and 12 = 10 +
		// 2 shows 2.
		check(3, 0, "3", R.drawable.level_x_true);
		check(8, 0, "3", R.drawable.level_z_true);
		check(12, 500, "2", R.drawable.level_g_true);
		// Ranks 10 and 60 show a medal with no number, while rank 500 keeps the number.
		check(12, 10, "", R.drawable.sign_j);
		check(17, 60, "", R.drawable.sign_t);

		// level 5 with its points full but the stock not held: the warning
		StockSignBean full = new StockSignBean();
		full.setLevel(5);
		full.setScore(100);
		full.setNextLevelScore(100);
		LevelText text = new LevelText(RuntimeEnvironment.getApplication());
		// true asks for the warning; with score equal to the next level's score, the level counts
		// as full.
		text.showLeve(full, true);
		assertEquals("", text.getText().toString());
		assertEquals(R.drawable.sign_warn, shadowOf(text.getBackground()).getCreatedFromResId());
		// another user's level shows no warning
		text.showLeve(full, false);
		// Level 5 shows 5, not 0, so a band's last level keeps its own number.
		assertEquals("5", text.getText().toString());
	}

	private static void check(int level, int rank, String shown, int mark) {
		LevelText text = new LevelText(RuntimeEnvironment.getApplication());
		text.showLeve(level, rank);
		assertEquals(shown, text.getText().toString());
		assertEquals(mark, shadowOf(text.getBackground()).getCreatedFromResId());
	}
}
