package com.torrara.dafeng.news;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.R;

/** The main screen as the app opens it, and the section tabs and lists inside its content. */
public abstract class NewsTestBase extends AppTestBase {

	protected MainActivity main;
	private ActivityController<MainActivity> controller;

	/**
	 * Each test starts its own MainActivity, which closeMain tears down.
	 */
	protected void startMain() throws Exception {
		// the menu's section models are kept for the process: a fresh process's, as MainCase does
		Field models = FragmentControlCenter.class.getDeclaredField("instance");
		models.setAccessible(true);
		// "instance" is static, so set(null, …) needs no object.
		models.set(null, null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/** The section models are cached app-wide: the screen is closed so the next test can show them again. */
	@After
	public void closeMain() {
		// The backend comes back up even when a test failed while it was down, so the next test
		// isn't affected.
		backend.setDown(false);
		// The controller is null when a test never started the main screen.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	protected Fragment section() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected ViewPager pager() {
		return (ViewPager) section().getView().findViewById(R.id.pager);
	}

	/** The tab texts the indicator shows, once there are tabs. */
	protected List<String> tabs() throws Exception {
		waitFor("tabs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getView() is null until the section's view exists, and the tabs come once the
				// pager's adapter has pages.
				return section().getView() != null && pager().getAdapter().getCount() > 0;
			}
		});
		List<String> r = new ArrayList<String>();
		texts(section().getView().findViewById(R.id.indicator), r);
		return r;
	}

	/** Taps tab i and waits until its list shows at least rows rows. */
	protected ListView openTab(int i, final int rows) throws Exception {
		tabs();
		// The indicator's first child is the strip with one view per tab, so tab i is child i.
		ViewGroup strip = (ViewGroup) ((ViewGroup) section().getView().findViewById(R.id.indicator)).getChildAt(0);
		strip.getChildAt(i).performClick();
		// This is the tag a FragmentPagerAdapter gives the page at position i. The lookup relies
		// on that scheme.
		final Fragment page = section().getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + pager().getId() + ":" + i);
		waitFor("rows of tab " + i, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) page.getView().findViewById(R.id.mListView);
				// The adapter stays null until the page has set up its list.
				return list.getAdapter() != null && rows(list) >= rows;
			}
		});
		return (ListView) page.getView().findViewById(R.id.mListView);
	}

	protected static int rows(ListView list) {
		// Only data rows count: headers and footers are taken off.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static Intent nextStarted() {
		// Each call takes the next recorded start off the queue, and gives null when there is
		// none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
