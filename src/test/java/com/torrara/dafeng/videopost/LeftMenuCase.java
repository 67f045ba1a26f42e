package com.torrara.dafeng.videopost;

import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.controller.FragmentModel;
import com.torrara.dafeng.ui.R;

/**
 * Shows a left-menu model's fragment as MainActivity.switchContent does (replace in a content frame), in a plain
 * FragmentActivity: FragmentControlCenter keeps each model's fragment for the process, and MainActivity's cached
 * first column (a fragment with child fragments) cannot be added again after its first activity is gone.
 */
abstract class LeftMenuCase extends AppTestBase {

	private ActivityController<FragmentActivity> host;

	ListView show(FragmentModel model, final int items) throws Exception {
		// a phone is used by touch: no list row is selected, as on a device
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// model.mFragment is the same instance in every test, so the previous host must have been
		// destroyed first (closeHost).
		host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, model.mFragment)
				.commit();
		final FragmentActivity activity = host.get();
		// The list fills from the backend off the main thread, and the wait is for the exact
		// count.
		waitFor(items + " list items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(R.id.mListView);
				return list != null && list.getCount() == items;
			}
		});
		return (ListView) activity.findViewById(R.id.mListView);
	}

	static void waitCount(final ListView list, final int items) throws Exception {
		waitFor(items + " list items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == items;
			}
		});
	}

	/** Destroying the host lets the cached fragment be shown again by the next test. */
	@After
	public void closeHost() {
		// host stays null when a test never called show.
		if (host != null) {
			// Runs the lifecycle in order, which removes the cached fragment from this host.
			host.pause().stop().destroy();
		}
	}
}
