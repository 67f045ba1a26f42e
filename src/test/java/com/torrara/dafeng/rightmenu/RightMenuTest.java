/*
 * Drives the main screen's right-hand menu and each screen it opens: favourites, own comments and
 * messages with their paging, retries and article taps. It also covers the push and no-image
 * switches, clearing the cache, sharing, the update check, the about screen and the recommended
 * apps. Before each test the demo credentials are set, the start-up update dialog is dismissed and
 * the menu is opened. open() taps a menu entry, checks which screen the next Intent targets and
 * builds that screen from the same Intent, so it runs as if started from the menu. Favourites stay
 * at the backend from one test to the next, so favourites tests first clear them through direct
 * calls.
 */
package com.torrara.dafeng.rightmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.AboutActivity;
import com.torrara.dafeng.ui.CollectListActivity;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.NotifyListActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.ReconmendAppActivity;
import com.torrara.dafeng.ui.ReviewListActivity;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;

/** J38–J46: the right menu of the main screen and the screens it opens. */
public class RightMenuTest extends AppTestBase {

	private static final String USER = "13800138000";
	private static final String PWD = "abc123";

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openRightMenu() throws Exception {
		// The credentials are static fields that some tests blank or break, so they are set again
		// before every test.
		Constant.USERNAME = USER;
		Constant.PASSWORS = PWD;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// the start's own update check shows its dialog first
		waitFor("the start's update check", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Dismissing and resetting means later reads of the latest dialog see only dialogs opened
		// by the test itself.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
		// The title bar's right button opens the sliding menu, held in the static MainActivity.sm.
		main.findViewById(R.id.Linear_above_toHome2).performClick();
		assertTrue(MainActivity.sm.isMenuShowing());
	}

	@Test
	public void favouritesListOpenAndDropOnReturn() throws Exception {
		clearFavourites();
		// 1005 first and then 1001, so the list's first row is 1001, the latest favourite.
		favourite("1005");
		favourite("1001");
		final CollectListActivity list = (CollectListActivity) open(R.id.collectImageView, CollectListActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		waitRows(rows, 2);
		assertEquals("我的收藏", text(list, R.id.titleTextView));
		// Position 1 is the first data row, after the head row at 0.
		assertEquals("大丰港新增三条国际航线", text(rows.getAdapter().getView(1, null, rows), R.id.titleTextView));
		// the rows' line-count tasks end before the user taps
		final CountDownLatch drawn = new CountDownLatch(1);
		// This runnable queues behind the tasks already on the serial executor, so awaiting its
		// latch waits for them to finish. idle() then delivers their results on the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				drawn.countDown();
			}
		});
		drawn.await();
		shadowOf(Looper.getMainLooper()).idle();

		// Position 1 is the first data row, article 1001.
		rows.performItemClick(null, 1, 0);
		// The article is started for a result, so the list can react when the user comes back.
		Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("id"));
		assertEquals("101", detail.getStringExtra("columnid"));
		assertEquals("1", detail.getStringExtra("fun"));
		assertEquals("0", detail.getStringExtra("style"));
		assertEquals("我的收藏", detail.getStringExtra("title"));

		// the favourite taken away on the article page, then back
		Activity article = Robolectric.buildActivity(NewDetailActivity.class, detail).setup().get();
		// The top-right button opens the article's popup; its favourite entry toggles 1001 off.
		article.findViewById(R.id.ivTitleBtnRight).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.details_inpop_collect_tv).performClick();
		waitToast("取消收藏");
		article.findViewById(R.id.ivTitleBtnLeft).performClick();
		// Going back reports result code 2000, which marks a changed favourite.
		assertEquals(2000, shadowOf(article).getResultCode());
		// Both screens were built separately, so the result is handed to the list by hand.
		shadowOf(list).receiveResult(detail, 2000, null);
		// The list reloads without 1001, leaving only 1005.
		waitRows(rows, 1);
		assertEquals("荷兰花海郁金香盛开", text(rows.getAdapter().getView(1, null, rows), R.id.titleTextView));
	}

	@Test
	public void favouritesPageOnAndStopAtTheEnd() throws Exception {
		clearFavourites();
		// Twelve favourites make a full page of 10 and a second page of 2.
		String[] ids = { "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011", "1012" };
		for (String id : ids) {
			favourite(id);
		}
		CollectListActivity list = (CollectListActivity) open(R.id.collectImageView, CollectListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		waitRows(rows, 10);
		// The last adapter position is the foot row holding load-more.
		View more = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		more.performClick();
		waitRows(rows, 12);
		List<Map<String, Object>> asked = backend.received("securi_collectList");
		// The second tap on load-more asked for page 2.
		assertEquals("2", asked.get(asked.size() - 1).get("curpage"));
		assertNotInQuery("securi_collectList", PWD);
		// Nothing is left after page 2, so this tap only shows the load_full toast and hides
		// load-more.
		more.performClick();
		waitToast(main.getString(R.string.load_full));
		assertEquals(View.GONE, more.findViewById(R.id.load_more_layout).getVisibility());
		// Count minus the head and foot rows: 12 data rows, unchanged by the extra tap.
		assertEquals(12, rows.getAdapter().getCount() - 2);
	}

	@Test
	public void loggedOutGoesToLogin() throws Exception {
		// An empty password counts as logged out: both the favourites and the comments entries
		// start the login screen instead.
		Constant.PASSWORS = "";
		open(R.id.collectImageView, LoginActivity.class);
		open(R.id.followImageView, LoginActivity.class);
	}

	@Test
	public void favouritesNoneOrRefused() throws Exception {
		clearFavourites();
		open(R.id.collectImageView, CollectListActivity.class);
		// No favourites gives the load_empty toast.
		waitToast(main.getString(R.string.load_empty));
		// A wrong password makes the backend refuse, and the refusal's message is shown as a
		// toast.
		Constant.PASSWORS = "wrong";
		open(R.id.collectImageView, CollectListActivity.class);
		waitToast("用户名或密码错误");
	}

	@Test
	public void favouritesRefusedOfferRetryThenShowTheirRows() throws Exception {
		clearFavourites();
		favourite("1001");
		Constant.PASSWORS = "wrong";
		CollectListActivity list = (CollectListActivity) open(R.id.collectImageView, CollectListActivity.class);
		waitToast("用户名或密码错误");
		// After a refusal the loading view is hidden and the retry button is shown.
		assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.refreshBtn).getVisibility());
		// With the password restored, the refresh tap loads the one favourite.
		Constant.PASSWORS = PWD;
		list.findViewById(R.id.refresh).performClick();
		waitRows((ListView) list.findViewById(R.id.mListView), 1);
	}

	@Test
	public void myCommentsWithTheirArticle() throws Exception {
		final ReviewListActivity list = (ReviewListActivity) open(R.id.followImageView, ReviewListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		waitRows(rows, 1);
		assertEquals("跟帖", text(list, R.id.titleTextView));
		assertNotInQuery("comment/listReq", PWD);
		int at = 1;
		// The comment is searched for by its text, so its position does not matter.
		while (!"大丰港越来越好了！".equals(text(rows.getAdapter().getView(at, null, rows), R.id.comment_content_tv))) {
			at++;
		}
		View row = rows.getAdapter().getView(at, null, rows);
		// The row shows its article's title after the "[原文]" prefix.
		assertEquals("[原文]大丰港新增三条国际航线", text(row, R.id.news_title_name_tv));
		// The user name is masked in the middle: 13800138000 shows as 138****8000.
		assertEquals("138****8000", text(row, R.id.comment_username_tv));

		rows.performItemClick(null, at, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("id"));
		assertEquals("101", detail.getStringExtra("columnid"));
		assertEquals("跟帖", detail.getStringExtra("title"));
	}

	@Test
	public void messagesOpenTheirArticle() throws Exception {
		// No user name is set, yet the messages list still loads its three rows.
		Constant.USERNAME = "";
		NotifyListActivity list = (NotifyListActivity) open(R.id.messageImageView, NotifyListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		waitRows(rows, 3);
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("大丰港新增三条国际航线", text(first, R.id.notify_title_tv));
		// The first message row shows its article's title and time.
		assertEquals("2014-05-20 09:35:00", text(first, R.id.notify_time_tv));

		rows.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("1001", detail.getStringExtra("id"));
		// A message opens its article with column id "0", hideflag true and a new-task flag.
		assertEquals("0", detail.getStringExtra("columnid"));
		assertTrue(detail.getBooleanExtra("hideflag", false));
		assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Requests for the article counted before the screen starts, so the wait and get(asked)
		// see the new one.
		final int asked = backend.received("securi_newsdetail").size();
		Activity article = Robolectric.buildActivity(NewDetailActivity.class, detail).setup().get();
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				return backend.received("securi_newsdetail").size() > asked;
			}
		});
		assertEquals("1001", backend.received("securi_newsdetail").get(asked).get("articleId"));
		// The top-right actions stay hidden for an article opened from a message.
		assertEquals(View.INVISIBLE, article.findViewById(R.id.ivTitleBtnRight).getVisibility());
	}

	@Test
	public void messagesRetryAfterAFailure() throws Exception {
		// The finally brings the backend back even if the wait for the warning times out.
		backend.setDown(true);
		NotifyListActivity list;
		try {
			list = (NotifyListActivity) open(R.id.messageImageView, NotifyListActivity.class);
			waitToast(main.getString(R.string.network_warn));
		} finally {
			backend.setDown(false);
		}
		// After the failed load the retry button is offered.
		assertEquals(View.VISIBLE, list.findViewById(R.id.refreshBtn).getVisibility());
		list.findViewById(R.id.refresh).performClick();
		waitRows((ListView) list.findViewById(R.id.mListView), 3);
		// A successful retry hides the retry button again.
		assertEquals(View.GONE, list.findViewById(R.id.refreshBtn).getVisibility());
	}

	@Test
	public void messagesShownOnceAfterRetryingAFailedPage() throws Exception {
		Constant.USERNAME = "";
		NotifyListActivity list = (NotifyListActivity) open(R.id.messageImageView, NotifyListActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		waitRows(rows, 3);
		final View loading = list.findViewById(R.id.loading);
		final View retry = list.findViewById(R.id.refreshBtn);
		backend.setDown(true);
		try {
			// Position 4 is the foot row after the head row and 3 data rows; its tap asks for the
			// next page while the backend is down.
			rows.getAdapter().getView(4, null, rows).performClick();
			waitFor("the retry button", new Callable<Boolean>() {
				public Boolean call() {
					return retry.getVisibility() == View.VISIBLE;
				}
			});
		} finally {
			backend.setDown(false);
		}
		// After the failed page, refresh reloads from the first page.
		list.findViewById(R.id.refresh).performClick();
		waitFor("the first page again", new Callable<Boolean>() {
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		// The 3 messages appear once, not added again on top of the rows already shown.
		assertEquals(3, rows.getAdapter().getCount() - 2);
	}

	@Test
	public void pushAndNoImageToggles() throws Exception {
		// Both switches start from known values, whatever an earlier test left.
		PreferenceUtil.saveValue(main, Constant.NODE, "ispush", "");
		PreferenceUtil.saveValue(main, Constant.NODE, "isNoDown", false);
		View menu = menu();
		// Each tap flips ispush: "" becomes "1" and push stops, then "0" resumes it, then "1"
		// stops it again.
		menu.findViewById(R.id.yes_ImageView).performClick();
		assertEquals("1", PreferenceUtil.getValue(main, Constant.NODE, "ispush", ""));
		assertTrue(JPushInterface.pushStopped);
		menu.findViewById(R.id.yes_ImageView).performClick();
		assertEquals("0", PreferenceUtil.getValue(main, Constant.NODE, "ispush", ""));
		assertFalse(JPushInterface.pushStopped);
		menu.findViewById(R.id.yes_ImageView).performClick();
		assertTrue(JPushInterface.pushStopped);

		// no-image mode: a list's picture is not fetched and keeps its placeholder
		menu.findViewById(R.id.no_ImageView).performClick();
		assertTrue(PreferenceUtil.getValue(main, Constant.NODE, "isNoDown", false));
		// Picture requests counted before the apps screen opens, so any fetch it makes would raise
		// the count.
		int fetched = backend.received("app_weather.png").size();
		ImageView icon = appIcon();
		// The wait gives a background load time to start, and idle() runs whatever it posted,
		// before checking that nothing was fetched.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fetched, backend.received("app_weather.png").size());
		assertEquals(R.drawable.bg_zhengfangxing_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// off again: the picture loads
		menu.findViewById(R.id.no_ImageView).performClick();
		assertFalse(PreferenceUtil.getValue(main, Constant.NODE, "isNoDown", false));
		final ImageView shown = appIcon();
		waitFor("the picture", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.bg_zhengfangxing_default;
			}
		});
	}

	/** The first recommended app's icon, as the recommended apps screen shows it. */
	private ImageView appIcon() throws Exception {
		// The recommended apps screen is opened afresh from the menu on each call, so it reads the
		// current no-image setting.
		Activity apps = open(R.id.set_seven_layout, ReconmendAppActivity.class);
		final GridView grid = (GridView) apps.findViewById(R.id.rec_gridview);
		waitFor("the apps", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		return (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.menu_GridView_icon);
	}

	@Test
	public void clearCache() throws Exception {
		// 512 × 1024 = 524288 zero bytes, half of 1048576, which the menu shows as "0.5M".
		File dir = new File(Utility.getDiskCacheDir(MyApplication.context));
		FileOutputStream out = new FileOutputStream(new File(dir, "cached.bin"));
		out.write(new byte[512 * 1024]);
		out.close();
		// Pausing and resuming makes the menu measure the cache again.
		controller.pause().resume();
		View menu = menu();
		assertEquals("0.5M", text(menu, R.id.clearCacheTextView));
		menu.findViewById(R.id.set_three_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0M", text(menu, R.id.clearCacheTextView));
		// Clearing leaves the cache directory empty, and the menu shows "0M".
		assertEquals(0, dir.list().length);
	}

	@Test
	public void shareTheApp() throws Exception {
		menu().findViewById(R.id.set_six_layout).performClick();
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(sheet);
		String shown = shadowOf(sheet).getMessage().toString();
		// The share dialog's message holds both the share text and the download link.
		assertTrue(shown, shown.contains(main.getString(R.string.share_message_str)));
		assertTrue(shown, shown.contains(main.getString(R.string.share_download_url)));
		// Sharing writes the app icon as icon.jpg into the cache directory.
		assertTrue(new File(Utility.getDiskCacheDir(MyApplication.context), "icon.jpg").length() > 0);
	}

	@Test
	public void updateCheckOnDemand() throws Exception {
		menu().findViewById(R.id.set_four_layout).performClick();
		waitFor("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("大丰新闻有新版本，是否更新？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Accepting the update opens a VIEW Intent for the new APK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/dzkhd/apk/dafeng_1.1.0.apk"));

		// the installed build is the server's one
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1.0";
		try {
			menu().findViewById(R.id.set_four_layout).performClick();
			waitToast("当前是最新版本");
		} finally {
			// Restored to 1.0 so later checks in the run see the usual version.
			shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.0";
		}
		// An unreachable backend gives the network error toast instead of a dialog.
		backend.setDown(true);
		try {
			menu().findViewById(R.id.set_four_layout).performClick();
			waitToast("网络访问异常");
		} finally {
			backend.setDown(false);
		}
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		// The menu shows the version name with a "V" prefix, and the about screen adds "版本 ".
		assertEquals("V1.0", text(menu(), R.id.aboutTextView));
		Activity about = open(R.id.set_five_layout, AboutActivity.class);
		assertEquals("版本 V1.0", text(about, R.id.version_number_tv));
	}

	@Test
	public void recommendedApps() throws Exception {
		final Activity apps = open(R.id.set_seven_layout, ReconmendAppActivity.class);
		final GridView grid = (GridView) apps.findViewById(R.id.rec_gridview);
		waitFor("the apps", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("大丰天气", text(grid.getAdapter().getView(0, null, grid), R.id.menu_GridView_text));
		// The QR pager holds two pages, and each page sets its own caption.
		assertEquals(2, ((ViewPager) apps.findViewById(R.id.erweima)).getAdapter().getCount());
		assertEquals("扫码下载大丰新闻", text(apps, R.id.rec_text));
		// The right arrow moves from page 0 to page 1 and changes the caption.
		apps.findViewById(R.id.rec_right).performClick();
		assertEquals("关注大丰微信", text(apps, R.id.rec_text));
		assertEquals(1, ((ViewPager) apps.findViewById(R.id.erweima)).getCurrentItem());
		// On the last page the right arrow moves no further.
		apps.findViewById(R.id.rec_right).performClick();
		assertEquals("关注大丰微信", text(apps, R.id.rec_text));
		// a page swiped to by hand is the current one for the title and the arrows
		ViewPager pager = (ViewPager) apps.findViewById(R.id.erweima);
		pager.setCurrentItem(0);
		assertEquals("扫码下载大丰新闻", text(apps, R.id.rec_text));
		apps.findViewById(R.id.rec_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("关注大丰微信", text(apps, R.id.rec_text));

		// Position 1 is the second app, whose tap opens its APK link in a browser.
		grid.performItemClick(null, 1, 0);
		Intent link = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("/dzkhd/apk/bus.apk"));
	}

	private View menu() {
		// The right menu is the fragment in menu_frame_two.
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView();
	}

	/** Taps a right-menu entry, checks the screen it starts and starts it with that Intent. */
	private Activity open(int entry, Class<? extends Activity> screen) {
		menu().findViewById(entry).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The login screen is only checked, not built, so callers get null for it.
		if (screen == LoginActivity.class) {
			return null;
		}
		// The screen is built from the very Intent the menu started, so it sees the same extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void waitRows(final ListView rows, final int count) throws Exception {
		// one head and one foot row around the data rows
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() - 2 == count;
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Exact match on the latest toast, so an older toast with other text keeps the
				// wait going.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String text(Object in, int id) {
		// Accepts either an Activity or a View and reads the TextView with the given id inside it.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Toggles a favourite of the demo user at the backend, as the article page does. */
	private static String favourite(String id) throws Exception {
		// The same call adds an id that is not yet a favourite and removes one that is.
		return call(Constant.COLLECT_URL, new JSONObject().put("conId", id));
	}

	private static void clearFavourites() throws Exception {
		// One request with page size 100 fetches every favourite of the demo user to remove.
		JSONArray all = new JSONObject(call(Constant.COLLECTIONLIST_URL, new JSONObject().put("psize", "100")))
				.getJSONArray("obj");
		for (int i = 0; i < all.length(); i++) {
			// Each listed id is toggled off, which leaves the user with no favourites.
			favourite(all.getJSONObject(i).getString("id"));
		}
	}

	private static String call(String url, JSONObject params) throws Exception {
		// Each direct call carries the demo user's name, password and city number 4 before
		// posting.
		params.put("loginname", USER).put("pwd", PWD).put("cityNo", "4");
		return post(url, params);
	}
}
