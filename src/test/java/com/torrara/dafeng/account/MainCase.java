package com.torrara.dafeng.account;

import java.lang.reflect.Field;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.ui.MainActivity;

/**
 * Tests that start the main screen: the left menu's section fragments are kept for the process by
 * FragmentControlCenter, so each main screen gets fresh ones, as in a fresh process, and is closed afterwards.
 */
abstract class MainCase extends AppTestBase {

	private ActivityController<MainActivity> main;

	MainActivity startMain() throws Exception {
		// Clearing the static "instance" field makes the next main screen build new fragments;
		// renaming that field breaks this at run time.
		Field models = FragmentControlCenter.class.getDeclaredField("instance");
		models.setAccessible(true);
		models.set(null, null);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	@After
	public void closeMain() {
		// Null when the test never started the main screen.
		if (main != null) {
			main.pause().stop().destroy();
		}
	}
}
