package com.torrara.dafeng.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
		assertEquals(2, rows(list));
		assertEquals("新华社：长三角一体化提速", title(list, 0));
		Map<String, Object> sent = last("article/securi_news");
		assertEquals("5001|1|0", sent.get("columnId") + "|" + sent.get("fun") + "|" + sent.get("style"));

		list.performItemClick(null, 2, 2);
		Bundle b = started();
		assertEquals("5101|5001|新华社发布", b.get("id") + "|" + b.get("columnid") + "|" + b.get("title"));
	}

	@Test
	public void ruGaoTabListsTheCountyFeedAndOpensTheArticleWithItsKeys() throws Exception {
		startMain();
		ListView list = openTab(3, 3);
		assertEquals(3, rows(list));
		assertEquals("如皋长寿节开幕", title(list, 0));
		Map<String, Object> sent = last("news_service.php");
		assertEquals("news_list|10|1|YOUR_SN_KEY", sent.get("op") + "|" + sent.get("pSize") + "|" + sent.get("page")
				+ "|" + sent.get("sn"));
		assertEquals(View.GONE, footer(list).getVisibility());

		list.performItemClick(null, 2, 2);
		Bundle b = started();
		assertEquals("7002|如皋|news_detail|YOUR_SN_KEY|true", b.get("id") + "|" + b.get("title") + "|" + b.get("op")
				+ "|" + b.get("sn") + "|" + b.get("hideBtnFlag"));
	}

	@Test
	public void ruDongTabListsTheBareArrayFeedAndItsRowsOpenNothing() throws Exception {
		startMain();
		ListView list = openTab(4, 3);
		assertEquals(3, rows(list));
		assertEquals("如东小洋口温泉节开幕", title(list, 0));
		Map<String, Object> sent = last("content.php");
		assertEquals("10|0", sent.get("count") + "|" + sent.get("offset"));
		assertFalse(list.performItemClick(null, 1, 1));
		assertNull(nextStarted());
	}

	private static Map<String, Object> last(String path) {
		List<Map<String, Object>> sent = backend.received(path);
		return sent.get(sent.size() - 1);
	}

	/** The title a row draws (the rows sit below the list's own header). */
	private static String title(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.titleTextView)).getText().toString();
	}

	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.load_more_layout);
	}

	private static Bundle started() {
		Intent intent = nextStarted();
		assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getExtras();
	}
}
