package com.daldafen.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The README's start: the app as Android starts it once the launcher's signature check has passed (the check stays
 * in force, so the run begins at the screen the launcher opens next), with the stand-in server up. IndexGuide opens as IndexActivity opens it on a first run, its tap opens the main menu, and each tab is
 * selected in turn; for each screen it prints the activity, the tab and the visible texts, and saves a picture
 * under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	private static final int[] TABS = { R.id.i_menu_0, R.id.i_menu_1, R.id.i_menu_2, R.id.i_menu_3, R.id.i_menu_4 };

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity guide = Robolectric.buildActivity(IndexGuide.class, new Intent()).setup().get();
		settle(3000);
		show(guide, "guide");
		guide.findViewById(R.id.img_index4).performClick();
		settle(500);
		Intent next = shadowOf(guide).getNextStartedActivity();
		Activity menu = Robolectric.buildActivity(MenuMngActivity.class, next).setup().get();
		for (int i = 0; i < TABS.length; i++) {
			menu.findViewById(TABS[i]).performClick();
			settle(3000);
			show(menu, "tab" + i + " " + ((TextView) menu.findViewById(TABS[i])).getText());
		}
	}

	/** A first run as the app starts one behind its launcher: the guide, then its tap opens the main menu. */
	public static Activity openMenu() throws Exception {
		StubServer.start();
		Activity guide = Robolectric.buildActivity(IndexGuide.class, new Intent()).setup().get();
		settle(3000);
		guide.findViewById(R.id.img_index4).performClick();
		settle(500);
		return Robolectric.buildActivity(MenuMngActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
	}

	/** Lets background loads finish and their results land on the main thread. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// the screens start their loads with postDelayed: move the main looper's clock along with real time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = screenTexts(activity);
		System.out.println("== " + activity.getClass().getSimpleName() + " [" + name + "]: " + texts);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name.split(" ")[0] + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts a 480x800 screen shows once laid out (lists make their rows in a layout pass). */
	public static List<String> screenTexts(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<String> texts = new ArrayList<String>();
		visibleTexts(root, texts);
		return texts;
	}

	private static void visibleTexts(View view, List<String> into) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleTexts(group.getChildAt(i), into);
			}
		}
	}
}
