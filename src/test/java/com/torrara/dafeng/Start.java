package com.torrara.dafeng;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torrara.dafeng.ui.GuideActivity;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.WelcomeActivity;

/**
 * The app's start here (not a test of the suite; the README's start command runs it): the backend replacement on
 * 127.0.0.1, WelcomeActivity launched as the launcher does, each screen it opens started in turn until the main
 * screen shows, then what the main screen shows is printed and a picture of it written to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		// native graphics set up their JNI class table on the first file decode: let the main thread do it, not
		// the image loader's worker threads (on Arm a first decode there aborts or hangs the run)
		File probe = new File("target/probe.png");
		FileOutputStream probeOut = new FileOutputStream(probe);
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, probeOut);
		probeOut.close();
		// The decoded bitmap is unused; only this thread making the first decode matters.
		BitmapFactory.decodeFile(probe.getPath());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity current = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		System.out.println("screen: " + current.getClass().getSimpleName());
		// Up to 600 rounds of 100 ms of looper time, about 60 s, with a short real sleep so worker
		// threads can answer.
		for (int i = 0; i < 600 && !(current instanceof MainActivity); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			// A started activity is not run by itself here: each intent is taken once and its
			// screen built by hand.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(screen, next).setup().get();
				System.out.println("screen: " + screen.getSimpleName());
			}
			if (current instanceof GuideActivity) {
				// swipe to the last page and tap it, as a first-time user does
				ViewPager pager = (ViewPager) current.findViewById(R.id.guide_pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
				// Only children with click listeners are tapped, so the page that moves on is
				// reached without knowing its view.
				for (int c = 0; c < pager.getChildCount(); c++) {
					if (pager.getChildAt(c).hasOnClickListeners()) {
						pager.getChildAt(c).performClick();
					}
				}
			}
		}
		final MainActivity main = (MainActivity) current;
		waitFor("the first column's list", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				AbsListView list = (AbsListView) main.findViewById(R.id.mListView);
				// Waits for more than 2 rows, not just for the list view to exist.
				return list != null && list.getCount() > 2;
			}
		});
		// activity_left has a "title" too: the content's own one sits beside the menu buttons
		View titleBar = (View) main.findViewById(R.id.Linear_above_toHome).getParent();
		System.out.println("title: " + ((TextView) titleBar.findViewById(R.id.title)).getText());
		System.out.println("menu: " + texts(main.findViewById(R.id.main_left_menuGridView)));
		System.out.println("tabs: " + texts(main.findViewById(R.id.indicator)));
		System.out.println("list: " + texts(main.findViewById(R.id.mListView)));

		View root = main.getWindow().getDecorView();
		// Measured and laid out at the window's current size so the picture shows the latest
		// layout; a width or height of 0 makes createBitmap throw.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden or gone views are skipped with their children, so only what is on screen is
		// printed.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Empty texts are skipped; the others are joined with " | ", with none before the
			// first.
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
