/*
 * Checks the news section's tabs that are not plain columns. Tab 1 lists a fixed column through
 * the usual list request. Tabs 3 and 4 read county feeds from the "news_service.php" and
 * "content.php" paths. Each test opens one tab, checks the first row's title and the last recorded
 * request, then taps a row and checks the Intent it starts. For the county feeds, that Intent is
 * used to start the article screen, whose title, time and WebView body are read back. A request
 * for an unknown article id is checked for its refusal.
 */
package com.torrara.dafeng.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.R;

/** J14: the special tabs of 新闻资讯: 新华社发布 (a fixed column), 如皋 and 如东 (the county feeds). */
public class SpecialTabsTest extends NewsTestBase {

	@Test
	public void xinhuaTabListsItsFixedColumnAndOpensTheArticle() throws Exception {
		startMain();
		ListView list = openTab(1, 2);
		// Exactly two rows, the whole fixed column.
		assertEquals(2, rows(list));
		assertEquals("新华社：长三角一体化提速", title(list, 0));
		Map<String, Object> sent = last("article/securi_news");
		// The tab asks for its fixed column 5001, not the column of the surrounding section.
		assertEquals("5001|1|0", sent.get("columnId") + "|" + sent.get("fun") + "|" + sent.get("style"));

		list.performItemClick(null, 2, 2);
		Bundle b = started().getExtras();
		// The article keeps its column 5001 and takes the tab's name as its title.
		assertEquals("5101|5001|新华社发布", b.get("id") + "|" + b.get("columnid") + "|" + b.get("title"));
	}

	@Test
	public void ruGaoTabListsTheCountyFeedAndOpensTheArticleWithItsKeys() throws Exception {
		startMain();
		ListView list = openTab(3, 3);
		assertEquals(3, rows(list));
		assertEquals("如皋长寿节开幕", title(list, 0));
		Map<String, Object> sent = last("news_service.php");
		// The county list asks with op news_list for page 1 of size 10, passing the sn key.
		assertEquals("news_list|10|1|YOUR_SN_KEY", sent.get("op") + "|" + sent.get("pSize") + "|" + sent.get("page")
				+ "|" + sent.get("sn"));
		// The load-more part of the footer is hidden for this three-row feed.
		assertEquals(View.GONE, footer(list).getVisibility());

		list.performItemClick(null, 2, 2);
		Intent tap = started();
		Bundle b = tap.getExtras();
		// The tapped row passes op news_detail and the sn key, and hideBtnFlag true hides the
		// article's action buttons.
		assertEquals("7002|如皋|news_detail|YOUR_SN_KEY|true", b.get("id") + "|" + b.get("title") + "|" + b.get("op")
				+ "|" + b.get("sn") + "|" + b.get("hideBtnFlag"));
		String body = article(tap, "如皋花木大世界迎客", "2014-05-19 09:00:00");
		assertTrue(body, body.contains("盆景精品展吸引游客。"));
		sent = last("news_service.php");
		// The article screen asks for the tapped row's id with op news_detail.
		assertEquals("news_detail|7002|YOUR_SN_KEY", sent.get("op") + "|" + sent.get("id") + "|" + sent.get("sn"));
	}

	@Test
	public void ruDongTabListsTheBareArrayFeedAndOpensTheArticle() throws Exception {
		startMain();
		ListView list = openTab(4, 3);
		assertEquals(3, rows(list));
		assertEquals("如东小洋口温泉节开幕", title(list, 0));
		Map<String, Object> sent = last("content.php");
		// This feed pages by count and offset instead of a page number; the first request starts
		// at offset 0.
		assertEquals("10|0", sent.get("count") + "|" + sent.get("offset"));

		list.performItemClick(null, 1, 1);
		Intent tap = started();
		assertEquals("7101", tap.getStringExtra("id"));
		String body = article(tap, "如东小洋口温泉节开幕", "2014-05-20 10:00:00");
		assertTrue(body, body.contains("海滨温泉度假季启动。"));
		// The article screen asks content.php for the tapped row's id.
		assertEquals("7101", last("content.php").get("id"));
	}

	@Test
	public void countyArticleRefusedShowsItsMessageAndTheRetry() throws Exception {
		// The Intent is built the way a county row's tap builds it, but with an id the feed
		// refuses.
		Intent missing = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("id", "7999")
				.putExtra("op", "news_detail").putExtra("sn", "YOUR_SN_KEY").putExtra("hideBtnFlag", true);
		final NewDetailActivity page = Robolectric.buildActivity(NewDetailActivity.class, missing).setup().get();
		waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The retry button becoming visible marks the end of the refused load.
				return page.findViewById(R.id.refreshBtn).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("新闻不存在", ShadowToast.getTextOfLatestToast());
		// The loading view is hidden once the refusal has arrived.
		assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
	}

	/** Opens the county article the tap started; once its title and time show, the body its WebView got. */
	private static String article(Intent tap, final String title, String time) throws Exception {
		// setup() runs the screen through create, start and resume, so its load begins at once.
		final NewDetailActivity page = Robolectric.buildActivity(NewDetailActivity.class, tap).setup().get();
		waitFor("the article", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title.equals(((TextView) page.findViewById(R.id.detail_title_martext)).getText().toString());
			}
		});
		assertEquals(time, ((TextView) page.findViewById(R.id.detail_time_tv)).getText().toString());
		// like, favourite, comment and share stay hidden
		assertEquals(View.GONE, page.findViewById(R.id.layout_zan).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.linear_bottom_edit).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.ivTitleBtnRight).getVisibility());
		// Robolectric's WebView shadow keeps the last loadDataWithBaseURL call; its data is the
		// article body.
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	private static Map<String, Object> last(String path) {
		List<Map<String, Object>> sent = backend.received(path);
		return sent.get(sent.size() - 1);
	}

	/** The title a row draws (the rows sit below the list's own header). */
	private static String title(ListView list, int row) {
		// getHeaderViewsCount() is added so row 0 is the first data row, however many headers the
		// list has.
		int position = row + list.getHeaderViewsCount();
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.titleTextView)).getText().toString();
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last position; only its load-more part is returned.
		return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.load_more_layout);
	}

	private static Intent started() {
		// Every tap in these tests must open the article screen; the check fails the test
		// otherwise.
		Intent intent = nextStarted();
		assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
