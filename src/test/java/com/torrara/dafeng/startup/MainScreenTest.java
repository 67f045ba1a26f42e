/*
 * Robolectric tests of the main screen and of the work its start triggers against the fake
 * backend: side menus, the title, double Back to exit, column fetch and storage, version-check
 * dialogs, channel upload, the bottom banner and the left menu's sections. startMain clears
 * FragmentControlCenter's static instance by reflection before each build, so every test gets
 * freshly built section models, as in a new process. Waits count backend requests before an
 * action, poll until the count grows, then idle the main looper so the answer's handling runs.
 * Some tests turn the backend down to show that stored data is used.
 */
package com.torrara.dafeng.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.dbhelper.TableMenudb;
import com.torrara.dafeng.fragment.InteractionFragment;
import com.torrara.dafeng.fragment.ReleaseFragment;
import com.torrara.dafeng.fragment.RightFragment;
import com.torrara.dafeng.fragment.ServiceFragment;
import com.torrara.dafeng.fragment.VideoFragment;
import com.torrara.dafeng.ui.LeftFragment;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.NewFragment;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;

/**
 * The main screen and what its start joins: menus, title, leaving, column sync, update check, channel upload,
 * bottom banner and the left menu's sections.
 */
public class MainScreenTest extends AppTestBase {

	private Application app;

	@Before
	public void setUp() {
		// Read in each test, since Robolectric sets up a new application for every test.
		app = RuntimeEnvironment.getApplication();
	}

	/** The main screen as the splash, the guide or the ad open it, in a new process. */
	private static MainActivity startMain() throws Exception {
		// the menu's section models are kept for the process, built with its first main screen
		Field models = FragmentControlCenter.class.getDeclaredField("instance");
		// Setting the static field to null drops the models kept from an earlier test's main
		// screen, so this start builds them again with its own fragments.
		models.setAccessible(true);
		models.set(null, null);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits until the backend answered one more call ending with path than before, and the answer was handled. */
	private static void answered(final String path, final int before) throws Exception {
		waitFor(path, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.received(path).size() > before;
			}
		});
		// The sleep lets the worker thread that received the answer post its handling before the
		// main looper is idled.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String title(MainActivity main) {
		// the left menu has a "title" too: the content's sits beside the menu buttons
		View bar = (View) main.findViewById(R.id.Linear_above_toHome).getParent();
		return ((TextView) bar.findViewById(R.id.title)).getText().toString();
	}

	private static String texts(View view) {
		// Depth-first, each TextView's text followed by "|": tabs A and B give "A|B|". A tree
		// without text gives the empty string.
		String s = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}

	private static String tabs(final MainActivity main) throws Exception {
		waitFor("the news tabs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The tabs appear after the columns are loaded, so an empty indicator means they
				// are not ready yet.
				return texts(main.findViewById(R.id.indicator)).length() > 0;
			}
		});
		return texts(main.findViewById(R.id.indicator));
	}

	private static void back(MainActivity main) {
		// A full press, down then up, as a device sends it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenHoldsContentAndBothMenusAndLeavesOnBackTwice() throws Exception {
		MainActivity main = startMain();
		assertTrue(content(main) instanceof NewFragment);
		assertEquals(main.getString(R.string.main_left_menu_xwzx), title(main));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LeftFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two) instanceof RightFragment);
		main.findViewById(R.id.Linear_above_toHome).performClick();
		// Each top button opens a menu, and Back closes it without counting towards leaving, so no
		// toast has been shown yet.
		assertTrue(MainActivity.sm.isMenuShowing());
		back(main);
		assertFalse(MainActivity.sm.isMenuShowing());
		main.findViewById(R.id.Linear_above_toHome2).performClick();
		assertTrue(MainActivity.sm.isMenuShowing());
		back(main);
		assertFalse(MainActivity.sm.isMenuShowing());
		assertEquals(0, ShadowToast.shownToastCount());

		// The first Back shows the exit hint. After three seconds of looper time the window has
		// passed, so the next Back only shows the hint again: two toasts, and the screen stays
		// open.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// This manager allows every permission but throws on System.exit, so the third Back,
		// inside the window, ends in a caught SecurityException instead of stopping the JVM. It is
		// removed in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			back(main);
			fail("the second Back within 2 s leaves");
		} catch (SecurityException e) {
			// The started flag is already cleared when the exit is reached.
			assertFalse(FusionCode.mainStartedFlag);
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void columnsAreFetchedStoredAndReadBackAtTheNextStart() throws Exception {
		// An empty table and no cached entity make the columns come from the backend.
		new TableMenudb(app).deleteAllTableMenu();
		Constant.tableEntity = null;
		String news = "大丰要闻|新华社发布|社会民生|如皋|如东|";
		assertEquals(news, tabs(startMain()));
		// Storing runs separately from showing the tabs, hence the wait until the table holds all
		// 16 columns.
		waitFor("the columns in t_table_menu", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new TableMenudb(app).getAllTableMenu().getObj().size() == 16;
			}
		});
		assertEquals(16, Constant.tableEntity.getObj().size());

		// With the cache cleared and the backend down, the second start can take its 16 columns
		// only from the table, and it shows the same tabs.
		Constant.tableEntity = null;
		backend.setDown(true);
		try {
			MainActivity second = startMain();
			assertEquals(16, Constant.tableEntity.getObj().size());
			assertEquals(news, tabs(second));
		} finally {
			backend.setDown(false);
		}
	}

	@Test
	public void newerVersionBringsTheOptionalUpdateDialog() throws Exception {
		startMain();
		waitFor("the update dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String tip = app.getString(R.string.dialog_update_tip).replace("##", app.getString(R.string.app_name));
		assertEquals(tip, shadowOf(dialog).getMessage());
		// The optional dialog keeps its negative button visible.
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Earlier started activities are cleared, so the next one read is the one the positive
		// button opens.
		shadowOf(app).clearNextStartedActivities();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/dzkhd/apk/dafeng_1.1.0.apk"));
	}

	@Test
	public void otherMajorVersionForcesTheUpdateAndAnEqualOneAsksNothing() throws Exception {
		// 0.9 differs in its major part from the offered 1.1.0, so the dialog cannot be cancelled
		// and has no negative button.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		int before = backend.received("apkupdate/forceUpdate").size();
		startMain();
		answered("apkupdate/forceUpdate", before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// With the recorded dialogs reset and 1.1.0 installed, the version equals the offered one;
		// the second answer, counted from before + 1, brings no dialog.
		ShadowAlertDialog.reset();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
		startMain();
		answered("apkupdate/forceUpdate", before + 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void channelIsUploadedWithTheDeviceId() throws Exception {
		int before = backend.received("apkDownload/securi_count").size();
		startMain();
		answered("apkDownload/securi_count", before);
		List<Map<String, Object>> sent = backend.received("apkDownload/securi_count");
		// The last upload is the one this start sent, since answered waited for the count to rise.
		Map<String, Object> upload = sent.get(sent.size() - 1);
		assertEquals("dafeng_official", upload.get("appStoreID"));
		assertEquals("4", upload.get("cityNo"));
		assertTrue(upload.get("deviceId").toString().length() > 0);
	}

	@Test
	public void bottomBannerShowsOpensItsLinkAndCloses() throws Exception {
		MainActivity main = startMain();
		final View banner = main.findViewById(R.id.relative_adv);
		waitFor("the banner", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner.getVisibility() == View.VISIBLE;
			}
		});
		// The height scales 100 of a 720-wide layout to the screen width: 1080 wide gives 150.
		assertEquals((int) (MyApplication.screenWidth * 100.0f / 720.0f), banner.getLayoutParams().height);
		shadowOf(app).clearNextStartedActivities();
		banner.findViewById(R.id.img_adv).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/dzkhd/bmfw/dfqckyskb.htm"));
		// Closing hides the whole banner, not only its image.
		banner.findViewById(R.id.img_close).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void noImageModeSetInAnEarlierRunFetchesNoBanner() throws Exception {
		// Saved before the start, as an earlier run would have. The ad request is still answered,
		// but no banner image is fetched and the banner stays hidden.
		PreferenceUtil.saveValue(app, Constant.NODE, "isNoDown", true);
		int asked = backend.received("advertise/get").size();
		int fetched = backend.received("ad_bar.jpg").size();
		MainActivity main = startMain();
		answered("advertise/get", asked);
		assertEquals(fetched, backend.received("ad_bar.jpg").size());
		assertEquals(View.GONE, main.findViewById(R.id.relative_adv).getVisibility());
	}

	@Test
	public void leftMenuEntriesSwitchToTheirSections() throws Exception {
		MainActivity main = startMain();
		GridView grid = (GridView) main.findViewById(R.id.main_left_menuGridView);
		// By grid position: the expected fragment class, the Plate argument of the first four
		// entries and the IS_SHOW flag after each switch.
		Class<?>[] sections = { NewFragment.class, NewFragment.class, NewFragment.class, NewFragment.class,
				VideoFragment.class, ReleaseFragment.class, ServiceFragment.class, InteractionFragment.class };
		String[] plates = { "12", "13", "27", "19" };
		boolean[] times = { true, false, false, false, true, true, true, true };
		assertEquals(sections.length, grid.getAdapter().getCount());
		// Runs from the last entry to the first, so the news column shown at start is switched
		// away from and shown again last.
		for (int i = sections.length - 1; i >= 0; i--) {
			// The menu is opened before each click, and the switch must close it again.
			MainActivity.sm.showMenu();
			grid.performItemClick(null, i, i);
			// 100 ms of looper time lets the switch's posted work run before the content is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Fragment shown = content(main);
			assertEquals(sections[i], shown.getClass());
			if (i < plates.length) {
				assertEquals(plates[i], shown.getArguments().getString("Plate"));
			}
			assertEquals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemTitle"), title(main));
			assertEquals(times[i], FusionCode.IS_SHOW);
			assertFalse(MainActivity.sm.isMenuShowing());
		}
		// a section shown before shows its tabs again
		assertEquals("大丰要闻|新华社发布|社会民生|如皋|如东|", tabs(main));
	}
}
