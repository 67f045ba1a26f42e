/*
 * Exercises a news column's list inside the main screen: loading when its tab is shown, paging at
 * the end, pull-to-refresh, taps on rows and the banner, and failed loads. Each test starts the
 * main screen through NewsTestBase and opens a tab. It then drives the list by selection, touches
 * or clicks. It checks both the rows shown and the parameters of the requests recorded for
 * "article/securi_news". Helpers shift data rows by two positions, one for the list's own header
 * and one for the banner row.
 */
package com.torrara.dafeng.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.HeadlinesListAdapter;
import com.torrara.dafeng.entity.jsonentity.HeadlinesListInfo;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.PicPreviewActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.SeminarActivity;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.widget.bander.ViewFlow;

/** J13: a column's list (大丰要闻, 13 articles, 2 of them in the banner), paged by 10. */
public class NewItemFragmentTest extends NewsTestBase {

	@Test
	public void listLoadsOnShowPagesAtTheEndAndRefreshesOnPull() throws Exception {
		// Requests recorded so far; columns(before) looks only at those sent after this point.
		int before = backend.received("article/securi_news").size();
		startMain();
		// Returns once tab 0's list shows at least 10 data rows.
		final ListView list = openTab(0, 10);
		assertEquals(10, rows(list));
		assertEquals("1001", id(list, 0));
		Map<String, Object> first = last();
		// The fields are joined into one string so a mismatch shows all of them: column 101, page
		// 1 of size 10, not a refresh.
		assertEquals("101|1|0|10|1|0", first.get("columnId") + "|" + first.get("fun") + "|" + first.get("style") + "|"
				+ first.get("psize") + "|" + first.get("curpage") + "|" + first.get("isrefsh"));
		// Column 102 belongs to the third tab, which is opened only at the end of this test, so
		// its list must not have been fetched yet.
		assertFalse(columns(before).contains("102"));

		// Reaching the last row asks for the next page: 13 articles at 10 per page leave 3 for
		// page 2, so the list grows to 13.
		scrollToEnd(list);
		waitRows(list, 13);
		assertEquals("2", last().get("curpage"));
		// Thirteen distinct ids show that page 2 added new rows instead of repeating page 1.
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < 13; i++) {
			ids.add(id(list, i));
		}
		assertEquals(13, ids.size());
		// Page 2 was short, so nothing is left to load and the load-more part of the footer is
		// hidden.
		assertEquals(View.GONE, footer(list).findViewById(R.id.load_more_layout).getVisibility());

		// Back to the top and idle, so the header is in reach before the drag starts.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Counted before the pull, so exactly one refresh request is expected afterwards.
		int sent = backend.received("article/securi_news").size();
		// the drag first scrolls the list's own (flat) header into view, then pulls it down
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_MOVE, 700);
		// Releasing after the long pull to 700 starts the refresh.
		touch(list, MotionEvent.ACTION_UP, 700);
		// The refresh replaces the 13 rows with a fresh first page of 10.
		waitRows(list, 10);
		assertEquals(sent + 1, backend.received("article/securi_news").size());
		assertEquals("1", last().get("curpage"));
		// After the reload more pages remain, so load-more shows again.
		assertEquals(View.VISIBLE, footer(list).findViewById(R.id.load_more_layout).getVisibility());

		// Tab 2's list asks for column 102 once it is opened.
		openTab(2, 3);
		assertTrue(columns(before).contains("102"));
	}

	@Test
	public void rowsOpenTopicGalleryOrArticleAndTheBannerTurnsAndOpensItsArticle() throws Exception {
		startMain();
		ListView list = openTab(0, 10);
		// Data row 1 opens the topic screen. A null fileContent would join as "null", so the
		// trailing empty field means an empty string.
		Bundle b = click(list, 1, SeminarActivity.class);
		assertEquals("1002|新闻资讯|1002.jpg|", b.get("id") + "|" + b.get("title") + "|" + b.get("filelistitem") + "|"
				+ b.get("fileContent"));
		b = click(list, 2, PicPreviewActivity.class);
		// A gallery gets its pictures joined by commas and its captions joined by "###", one
		// caption per picture.
		assertEquals("麋鹿保护区迎来产仔季|1003a.jpg,1003b.jpg,1003c.jpg|鹿妈妈与幼崽###湿地上的鹿群###保护区工作人员巡护",
				b.get("title") + "|" + b.get("filelistitem") + "|" + b.get("fileContent"));
		assertEquals("航拍大丰海滨湿地", click(list, 3, PicPreviewActivity.class).get("title"));
		b = click(list, 0, NewDetailActivity.class);
		// An article row passes its picture as Constant.SMALL_URL plus the file name, together
		// with the column id and the summary.
		assertEquals("1001|1|0|101|新闻资讯|大丰港本月起开通至韩国、日本的三条集装箱航线。|" + Constant.SMALL_URL + "1001.jpg",
				b.get("id") + "|" + b.get("fun") + "|" + b.get("style") + "|" + b.get("columnid") + "|"
						+ b.get("title") + "|" + b.get("newsDes") + "|" + b.get("imgUrl"));

		// The banner is the ViewFlow inside the list's header rows.
		ViewFlow banner = (ViewFlow) list.findViewById(R.id.viewflow);
		assertEquals("大丰港新增三条国际航线", bannerTitle(banner));
		banner.getSelectedView().performClick();
		Intent intent = nextStarted();
		assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		b = intent.getExtras();
		// The banner passes the big picture URL instead of the small one, and hideBtnFlag false.
		assertEquals("1001|1|0|新闻资讯|false|101|" + Constant.BIG_URL + "1001.jpg", b.get("id") + "|" + b.get("fun")
				+ "|" + b.get("style") + "|" + b.get("title") + "|" + b.get("hideBtnFlag") + "|" + b.get("columnid")
				+ "|" + b.get("imgUrl"));

		// Advancing the main looper 5000 ms lets the banner turn on its own to the next item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("专题：聚焦大丰两会", bannerTitle(banner));
		banner.getSelectedView().performClick();
		// The second banner item, a topic, starts nothing.
		assertNull(nextStarted());
	}

	@Test
	public void aTapOnTheBannerRowOpensNothing() throws Exception {
		startMain();
		ListView list = openTab(0, 10);
		assertEquals(View.VISIBLE, list.findViewById(R.id.PictureGuidLayout).getVisibility());
		// Position 1 is the banner row, just below the list's own header at 0, so a tap there must
		// start no screen.
		list.performItemClick(null, 1, 1);
		assertNull(nextStarted());
	}

	@Test
	public void aFailedLoadWarnsAndLoadMoreAsksForTheFailedPageAgain() throws Exception {
		startMain();
		ListView list = openTab(0, 10);
		// The backend is down before scrolling, so the request for page 2 fails.
		backend.setDown(true);
		scrollToEnd(list);
		waitFor("the warning", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.getString(R.string.network_warn).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The failed request still asked for page 2, and the 10 rows already shown stay.
		assertEquals("2", last().get("curpage"));
		assertEquals(10, rows(list));

		backend.setDown(false);
		// A footer tap retries. curpage is again 2, so the failed page is asked for again instead
		// of page 3.
		footer(list).performClick();
		waitRows(list, 13);
		assertEquals("2", last().get("curpage"));

		// Clears earlier toasts so the wait below sees only the new warning.
		ShadowToast.reset();
		backend.setDown(true);
		// A minimum of 0 rows makes openTab wait only for the adapter, since the load is meant to
		// fail.
		final ListView other = openTab(2, 0);
		waitFor("the warning", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(main.getString(R.string.network_warn), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(other));
	}

	/** A plain row recycled for an item without source hides the source line; a banner without sizes binds. */
	@Test
	public void rowsRebindSourceAndBindBannersWithoutSizes() {
		// Three items: item 0 has a source, item 1 has none, and item 2 is a banner item whose
		// small-picture height is empty.
		HeadlinesListInfo[] items = { new HeadlinesListInfo(), new HeadlinesListInfo(), new HeadlinesListInfo() };
		for (HeadlinesListInfo item : items) {
			item.setTitle("标题");
		}
		items[0].setSource("大丰日报");
		items[2].setEdition(Constant.TONGLAN);
		items[2].setSmallpicHeight("");
		// The adapter is built directly with the application context and no further callback
		// object.
		HeadlinesListAdapter adapter = new HeadlinesListAdapter(MyApplication.context, Arrays.asList(items), null);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.detail_source_tv).getVisibility());
		// Row 0's view is reused for item 1, which has no source, so the source line must turn
		// from shown to hidden.
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.detail_source_tv).getVisibility());
		// Passes as long as binding the banner item with an empty height does not throw.
		adapter.getView(2, null, null);
	}

	/**
	 * The last recorded list request; it throws if none has been sent.
	 */
	private static Map<String, Object> last() {
		List<Map<String, Object>> sent = backend.received("article/securi_news");
		return sent.get(sent.size() - 1);
	}

	/** The columns of the lists asked for since the first from requests. */
	private static List<Object> columns(int from) {
		List<Object> r = new ArrayList<Object>();
		List<Map<String, Object>> sent = backend.received("article/securi_news");
		// The sublist from index from to the end holds only the requests sent since that count was
		// taken.
		for (Map<String, Object> p : sent.subList(from, sent.size())) {
			r.add(p.get("columnId"));
		}
		return r;
	}

	private static String id(ListView list, int row) {
		// +2 skips the list's own header and the banner row, so row 0 is the first article.
		return ((HeadlinesListInfo) list.getItemAtPosition(row + 2)).getId();
	}

	/** Scrolls to the last row, as a user does, and lets the list lay out. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2); // the footer can't be selected
		// Runs main-looper tasks due within 100 ms so the list lays out and can react to reaching
		// the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last position.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	private static String bannerTitle(ViewFlow banner) {
		// The caption of the banner item currently shown.
		return ((TextView) banner.getSelectedView().findViewById(R.id.viewflowindicTextView)).getText().toString();
	}

	/** Taps data row row (below the list's own header and the banner); the screen it starts and its extras. */
	private static Bundle click(ListView list, int row, Class<?> screen) {
		// Position and id are both row + 2, matching the offset used by id().
		list.performItemClick(null, row + 2, row + 2);
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent.getExtras();
	}

	private static void touch(ListView list, int action, float y) {
		// A single-pointer event at x 50, with the same down and event time. It is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exact count, not a minimum, so a refresh that shrinks the list to 10 is also
				// waited for.
				return rows(list) == n;
			}
		});
	}
}
