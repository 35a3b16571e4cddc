/*
 * Maps an index to one of eleven fixed chart colors. Larger indexes reuse the last color, and
 * negative ones give 0.
 */
package com.daldafen.stock.ui.achieve;

import android.graphics.Color;

/**
 * color管理
 */
public class AchieveColor {
	/**
	 * color颜色管理
	 */
	private static final String[] colors = new String[]{
									"#ff834b",
									"#ffe339",
									"#72c2e3",
									"#898ffa",
									"#ff698d",
									"#91e8e1",
									"#7b98c4",
									"#90ed7d",
									"#e8f57f",
									"#ff7272",
									"#999999" };
	/**
	 * 0~10取对应颜色，大于10取最后一个颜色
	 * @param i
	 * @return
	 */
	public static int getColor(int i) {
		// 0 to 10 read the table directly, above 10 reuse entry 10, and negatives return 0, the
		// transparent color int.
		if (colors != null && i >= 0 && i < colors.length)
			return Color.parseColor(colors[i]);
		else if (i > 10 && colors != null)
			return Color.parseColor(colors[10]);
		return 0;
	}
}
