/*
 * Robolectric tests of the main screen's news sections, built on startMain, tabs, section, pager
 * and openTab from NewsTestBase. Each entry of the left menu grid must show its columns as tabs,
 * with the right fragment class per tab. When the menu is neither cached nor in memory, it must be
 * fetched, with a retry button after a failure, and stored in TableMenudb. A section chosen before
 * the menu request fails must remain the section shown.
 */
package com.torrara.dafeng.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.torrara.dafeng.dbhelper.TableMenudb;
import com.torrara.dafeng.fragment.NewItemFragment;
import com.torrara.dafeng.fragment.RuGaoFragment;
import com.torrara.dafeng.fragment.RudongFragment;
import com.torrara.dafeng.fragment.VideoFragment;
import com.torrara.dafeng.fragment.WapFragment;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;

/** J12: the four news sections of the left menu, one tab per column of the section. */
public class NewFragmentTest extends NewsTestBase {

	@Test
	public void eachSectionOfTheLeftMenuShowsItsColumnsAsTabs() throws Exception {
		startMain();
		assertEquals(Arrays.asList("大丰要闻", "新华社发布", "社会民生", "如皋", "如东"), tabs());
		Class<?>[] kinds = { NewItemFragment.class, WapFragment.class, NewItemFragment.class, RuGaoFragment.class,
				RudongFragment.class };
		for (int i = 0; i < kinds.length; i++) {
			// Pager pages are found by the tag FragmentPagerAdapter gives them:
			// "android:switcher:", the pager's id, then the position.
			Fragment page = section().getChildFragmentManager().findFragmentByTag(
					"android:switcher:" + pager().getId() + ":" + i);
			assertEquals(kinds[i], page.getClass());
		}

		GridView grid = (GridView) main.findViewById(R.id.main_left_menuGridView);
		// Each row is {grid position, first tab, second tab, column id}; position 0 comes last to
		// return to the first section.
		String[][] sections = { { "1", "人文大丰", "大丰风光", "131" }, { "2", "招商信息", "园区动态", "271" },
				{ "3", "景点推荐", "旅游资讯", "191" }, { "0", "大丰要闻", "新华社发布", "101" } };
		for (String[] s : sections) {
			int position = Integer.parseInt(s[0]);
			grid.performItemClick(null, position, position);
			assertEquals(s[1] + "," + s[2], tabs().get(0) + "," + tabs().get(1));
			openTab(0, 1);
			List<Map<String, Object>> sent = backend.received("article/securi_news");
			// After the tab opens, the latest news request must carry the section's column id, for
			// example 131 for position 1.
			assertEquals(s[3], sent.get(sent.size() - 1).get("columnId"));
		}
	}

	@Test
	public void withoutACachedMenuItLoadsItAndOffersRetryOnFailure() throws Exception {
		// Both the static menu and its database copy are cleared, so the screen has to request the
		// menu from the backend.
		Constant.tableEntity = null;
		new TableMenudb(RuntimeEnvironment.getApplication()).deleteAllTableMenu();
		backend.setDown(true);
		startMain();
		final View loading = section().getView().findViewById(R.id.loading);
		final View retry = section().getView().findViewById(R.id.refreshBtn);
		waitFor("the retry button", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return retry.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(main.getString(R.string.network_warn), ShadowToast.getTextOfLatestToast());

		backend.setDown(false);
		section().getView().findViewById(R.id.refresh).performClick();
		// Tapping retry shows loading and hides the retry button at once, before any reply
		// arrives.
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, retry.getVisibility());
		waitFor("the menu", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, retry.getVisibility());
		assertNotNull(Constant.tableEntity);
		assertEquals(5, tabs().size());
		// The fetched menu is saved: the database holds 16 columns, and 5 of them are shown as
		// tabs.
		assertEquals(16, new TableMenudb(RuntimeEnvironment.getApplication()).getAllTableMenu().getObj().size());
	}

	@Test
	public void leavingBeforeTheMenuFailsShowsNothingOfIt() throws Exception {
		Constant.tableEntity = null;
		new TableMenudb(RuntimeEnvironment.getApplication()).deleteAllTableMenu();
		backend.setDown(true);
		final int asked = backend.received("securi_tagColumn").size();
		// the backend answers no call while its lock is held: the user opens 微视 before the menu fails
		synchronized (backend) {
			startMain();
			((GridView) main.findViewById(R.id.main_left_menuGridView)).performItemClick(null, 4, 4);
		}
		waitFor("the menu calls of the screen and the section", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.received("securi_tagColumn").size() >= asked + 2;
			}
		});
		// The sleep and the looper idle let the failed replies reach the UI before the check that
		// the chosen section, a VideoFragment, is still shown.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VideoFragment.class, section().getClass());
	}
}
