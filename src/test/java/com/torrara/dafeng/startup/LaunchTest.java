/*
 * Robolectric tests of the launch path against the fake backend shared through AppTestBase. The
 * splash is built as the launcher builds it, and the tests wait for its launch-ad request and for
 * the activity it starts, then build that activity from the returned intent. Helpers poll with
 * waitFor because screens start activities and send reports from worker threads. Request counts
 * are taken before an action so that a check looks only at what that action sent. The first-start
 * test depends on order: the second launch follows a finished guide, and finishing the guide
 * stores the version name.
 */
package com.torrara.dafeng.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvorio.cnml.CNMLManager;
import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.controller.AutoShowPager;
import com.torrara.dafeng.ui.AdvActivity;
import com.torrara.dafeng.ui.GuideActivity;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.WelcomeActivity;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;

/**
 * The way in: process set-up, the splash and its routing, the guide, the launch ad and the behaviour reports.
 */
public class LaunchTest extends AppTestBase {

	/**
	 * The version name that the install and start reports and the guide's stored preference are
	 * compared against.
	 */
	private static String version() {
		return Utility.getVersionName(RuntimeEnvironment.getApplication());
	}

	/** The screen the last started screen opened next (screens open it from worker threads). */
	private static Intent next() throws Exception {
		// A one-slot array lets the anonymous Callable pass its result out, because it can only
		// capture final locals.
		final Intent[] next = new Intent[1];
		waitFor("the next screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity takes the intent off the started list, so each call of
				// next() yields the following started screen; the poll repeats until one has been
				// started.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Launches the splash as the launcher does and lets its animations end; returns the screen it opens. */
	private static Intent launch() throws Exception {
		// Counted before the splash is built, so the wait below sees this launch's ad request and
		// not one from an earlier launch or test.
		final int ads = backend.received("advertise/get").size();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// the ad answer comes while the animations run
		waitFor("the launch ad request", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.received("advertise/get").size() > ads;
			}
		});
		// The sleep gives the worker thread time to post the handled ad answer to the main looper;
		// idling then advances the looper clock three seconds, so the splash's posted and delayed
		// work runs.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = next();
		// Both images are visible once the animations end, and the splash finishes itself after
		// opening the next screen.
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.one_ImageView).getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.four_ImageView).getVisibility());
		assertTrue(welcome.isFinishing());
		return next;
	}

	/** Swipes the guide to its last page and taps it. */
	private static void finishGuide(GuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// Starts at 1 because the pager opens on page 0; idling after each move runs whatever the
		// page change posts.
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Clicks each held child page that has a click listener, so the tap does not depend on
		// where the last page sits among the pager's children.
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).hasOnClickListeners()) {
				pager.getChildAt(c).performClick();
			}
		}
	}

	/** The reports of one behaviour type (an entry of operateType) sent since the count given. */
	private static Map<String, Object> report(final String type, final int since) throws Exception {
		final Object[] found = new Object[1];
		waitFor("report " + type, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<Map<String, Object>> sent = backend.received("userBehavior/securi_add");
				// Only reports from index since onward are scanned; with since 4 and six sent,
				// entries 4 and 5. When several match, the last one is kept.
				for (Map<String, Object> r : sent.subList(since, sent.size())) {
					if (type.equals(r.get("operateType"))) {
						found[0] = r;
					}
				}
				return found[0] != null;
			}
		});
		return (Map<String, Object>) found[0];
	}

	@Test
	public void processSetUp() {
		// MyApplication registers itself as the instance and records the display size in static
		// fields when the process starts.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, MyApplication.screenWidth);
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, MyApplication.screenHeight);
		// the share set-up leaves the app icon in the disk cache
		assertTrue(new File(Utility.getDiskCacheDir(app), "icon.png").length() > 0);
		// app and getInstance() are the same object, so these identity checks show that repeated
		// calls hand back the same utilities.
		assertSame(app.getHttpUtils(), MyApplication.getInstance().getHttpUtils());
		assertSame(app.getBitmapUtils(), MyApplication.getInstance().getBitmapUtils());
	}

	@Test
	public void firstStartGoesToTheGuideTheNextToTheAdOrMain() throws Exception {
		// Counted before the launch, so the install report is looked for only among reports sent
		// after this point.
		int since = backend.received("userBehavior/securi_add").size();
		Intent guide = launch();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		String[] types = RuntimeEnvironment.getApplication().getResources().getStringArray(
				com.lorvorio.httputil.R.array.operateType);
		// the first start of this version is reported as an install
		assertEquals(version(), report(types[13], since).get("appVersion"));
		// Finishing the guide stores the version; next() then takes the main screen the guide
		// opens off the list, so the following launch() reads the splash's own target.
		finishGuide(Robolectric.buildActivity(GuideActivity.class, guide).setup().get());
		next();

		// Same version, second launch: the guide is skipped and, with the fake backend's ad
		// answer, the splash opens AdvActivity with type 2 and the answer's image and link.
		Intent adv = launch();
		assertEquals(AdvActivity.class.getName(), adv.getComponent().getClassName());
		assertEquals(2, adv.getIntExtra("type", -1));
		assertEquals(Constant.BIG_URL + "ad_welcome.jpg", adv.getStringExtra("imgUrl"));
		assertEquals(Constant.SERVER_URL_NOAPI + "bmfw/gjclx.htm", adv.getStringExtra("hrefUrl"));

		// With the backend down the splash opens the main screen; finally turns the backend back
		// on for later tests.
		backend.setDown(true);
		try {
			assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		} finally {
			backend.setDown(false);
		}
	}

	@Test
	public void guideStoresTheVersionAndOpensMain() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// The dot row has one dot per guide page.
		assertEquals(pager.getAdapter().getCount(), ((LinearLayout) guide.findViewById(R.id.guide_dot_layout)).getChildCount());
		// A fresh test has no stored version, so the empty default comes back before the guide is
		// finished.
		assertEquals("", PreferenceUtil.getValue(guide, Constant.NODE, "VersionName", ""));
		finishGuide(guide);
		// The last page index is count - 1, for example 2 for three pages.
		assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
		assertEquals(version(), PreferenceUtil.getValue(guide, Constant.NODE, "VersionName", ""));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** The guide's auto pager, set up as the guide sets it up: one page stays put; a swipe while it runs back stays within the pages. */
	@Test
	public void autoPagerStaysWithinThePages() {
		final List<Integer> sent = new ArrayList<Integer>();
		// The handler records each message's what instead of queueing it, so each tick reports the
		// page it would switch to.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				sent.add(msg.what);
				return true;
			}
		};
		final TimerTask[] task = new TimerTask[1];
		// The Timer keeps the task instead of scheduling it, so each run() below is one tick
		// driven by the test.
		Timer timer = new Timer() {
			@Override
			public void schedule(TimerTask t, long delay, long period) {
				task[0] = t;
			}
		};
		try {
			// One page: three ticks send page 0 each time.
			new AutoShowPager(handler, timer, true, 0, 1, 0).autoShow();
			for (int n = 0; n < 3; n++) {
				task[0].run();
			}
			assertEquals(Arrays.asList(0, 0, 0), sent);

			sent.clear();
			AutoShowPager pager = new AutoShowPager(handler, timer, true, 0, 3, 0);
			pager.autoShow();
			for (int n = 0; n < 7; n++) {
				if (n == 3) {
					// swiped to the last page just after the pager went back to the first
					pager.setCurdotpos(2);
				}
				task[0].run();
			}
			// Three pages: ticks 0 to 2 send 1, 2, 0. After the position is set to 2, the ticks
			// send 1, 0, then 1, 2, so the sequence never leaves 0..2.
			assertEquals(Arrays.asList(1, 2, 0, 1, 0, 1, 2), sent);
		} finally {
			// Ends the thread that a java.util.Timer starts when it is constructed.
			timer.cancel();
		}
	}

	@Test
	public void launchAdShowsItsImageOpensItsLinkThenMain() throws Exception {
		String href = Constant.SERVER_URL_NOAPI + "bmfw/gjclx.htm";
		// These are the extras the splash passes after the ad answer, so the ad screen is built
		// here without the splash.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvActivity.class)
				.putExtra("imgUrl", Constant.BIG_URL + "ad_welcome.jpg").putExtra("hrefUrl", href).putExtra("type", 2);
		AdvActivity adv = Robolectric.buildActivity(AdvActivity.class, intent).setup().get();
		final ImageView image = (ImageView) adv.findViewById(R.id.img_adv);
		// Waits until the image loaded from the fake backend is set before tapping it.
		waitFor("the ad image", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		image.performClick();
		// The tap opens hrefUrl as an ACTION_VIEW intent.
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(href, browser.getDataString());

		// Five seconds of looper time let the ad's delayed move on run; next() already took the
		// browser intent, so this one is the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void startReportCarriesDeviceDataAndTheLocation() throws Exception {
		// The expected latitude and longitude come only from this property; clearing it in finally
		// keeps it out of later tests.
		System.setProperty("AMAP_LOCATION", "33.25,120.5");
		try {
			int since = backend.received("userBehavior/securi_add").size();
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			String[] types = welcome.getResources().getStringArray(com.lorvorio.httputil.R.array.operateType);
			Map<String, Object> start = report(types[23], since);
			assertEquals("33.25", start.get("latitude"));
			assertEquals("120.5", start.get("longitude"));
			assertEquals("dafeng_official", start.get("appStoreID"));
			assertEquals(version(), start.get("appVersion"));
			assertNotNull(start.get("deviceID"));
			// For example, a 480 by 800 pixel screen is sent as 480*800.
			assertEquals(MyApplication.screenWidth + "*" + MyApplication.screenHeight, start.get("deviceResolution"));
		} finally {
			System.clearProperty("AMAP_LOCATION");
		}
	}

	@Test
	public void voteAndFavouriteUrlsAreReportedAsTheirBehaviour() throws Exception {
		// The welcome screen supplies the resources that hold the operateType array the reports
		// carry.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		String[] types = welcome.getResources().getStringArray(com.lorvorio.httputil.R.array.operateType);
		// Both lookups share since; each scans every report after it and matches by type, so the
		// vote report cannot hide the favourite one.
		int since = backend.received("userBehavior/securi_add").size();
		CNMLManager.getInstance().checkUpOperateType(Constant.ZXHDVOTE_URL, "vote7", "reader");
		assertEquals("vote7", report(types[12], since).get("operateObjID"));
		CNMLManager.getInstance().checkUpOperateType(Constant.COLLECT_URL, "fav8", "reader");
		assertEquals("fav8", report(types[0], since).get("operateObjID"));
	}
}
