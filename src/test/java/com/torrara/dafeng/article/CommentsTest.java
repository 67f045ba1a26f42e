/*
 * A Robolectric test of ReviewListActivity's paging. It posts eleven comments to an article
 * through the backend, then checks a ten-comment first page, a failed load-more, the retry
 * button's reload from page one, and the end-of-list footer. It also checks that, in the user's
 * own list, a page refused for bad credentials is requested again. The list always holds two rows
 * besides the comments, the last being the load-more footer, and both waitRows and loadMore rely
 * on this.
 */
package com.torrara.dafeng.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.ReviewListActivity;
import com.torrara.dafeng.util.constants.Constant;

/** An article's comments, as the article's comment count opens them (flage "1", conId). */
public class CommentsTest extends AppTestBase {

	/**
	 * flage "1" lists the comments of conId; the test later uses flage "0" for the logged-in
	 * user's own comments.
	 */
	private static ListView open(String conId) {
		Intent i = new Intent();
		i.putExtra("flage", "1");
		i.putExtra("conId", conId);
		ReviewListActivity a = Robolectric.buildActivity(ReviewListActivity.class, i).setup().get();
		return (ListView) a.findViewById(R.id.mListView);
	}

	/**
	 * Waits for exactly rows comments plus the two extra rows: 10 comments give a count of 12.
	 */
	private static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(rows + " comments", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows + 2;
			}
		});
	}

	/** Scrolls to the last row, bringing the footer row on screen, and taps the footer. */
	private static void loadMore(ListView list) {
		// Selecting count - 2 scrolls to the last comment. The footer view is then built directly
		// from the adapter so its click can be fired.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	@Test
	public void pagesWithLoadMore() throws Exception {
		// Article 1009 has no comments, so its list shows the empty-data toast.
		open("1009");
		ArticleTest.waitToast("暂无数据");
		// Eleven comments are one more than a page holds, so the second page has exactly one.
		for (int n = 1; n <= 11; n++) {
			JSONObject p = new JSONObject();
			p.put("cityId", "4");
			p.put("conId", "1008");
			p.put("summary", "评论" + n);
			p.put("loginname", "13800138000");
			p.put("pwd", "abc123");
			post(Constant.COMMENT_URL, p);
		}
		final ListView list = open("1008");
		waitRows(list, 10);
		// a failed page keeps load-more and asks for the same page again
		backend.setDown(true);
		try {
			loadMore(list);
			ArticleTest.waitToast("网络访问异常，请检查网络");
		} finally {
			backend.setDown(false);
		}
		// the retry button shown then reloads the list from its first page, once
		View retry = ((View) list.getParent()).findViewById(R.id.refreshBtn);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.findViewById(R.id.refresh).performClick();
		waitFor("the reload", new Callable<Boolean>() {
			public Boolean call() {
				return ((View) list.getParent()).findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		assertEquals(10 + 2, list.getCount());
		loadMore(list);
		waitRows(list, 11);
		// That single comment came from a request for curpage 2.
		assertEquals("2", backend.received("comment/listReqById").get(backend.received("comment/listReqById").size() - 1)
				.get("curpage"));
		// A further load-more finds nothing: the count stays at 11 and the footer's load-more
		// layout is hidden.
		loadMore(list);
		ArticleTest.waitToast("已加载全部数据");
		waitRows(list, 11);
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals(View.GONE, footer.findViewById(R.id.load_more_layout).getVisibility());

		// the writer's own comments: a page refused (the password changed meanwhile) is asked again
		ArticleTest.logIn("13800138000", "abc123");
		ReviewListActivity mine = Robolectric.buildActivity(ReviewListActivity.class, new Intent().putExtra("flage", "0"))
				.setup().get();
		ListView own = (ListView) mine.findViewById(R.id.mListView);
		waitRows(own, 10);
		// Changing the password makes the next page request be refused.
		ArticleTest.logIn("13800138000", "changed");
		loadMore(own);
		ArticleTest.waitToast("用户名或密码错误");
		ArticleTest.logIn("13800138000", "abc123");
		final int asked = backend.received("comment/listReq").size();
		loadMore(own);
		waitFor("the page again", new Callable<Boolean>() {
			public Boolean call() {
				return backend.received("comment/listReq").size() > asked;
			}
		});
		// The credentials are static, so they are cleared before the last assertion.
		ArticleTest.logIn("", "");
		// The first request after logging back in asks for page 2 again, not page 3.
		assertEquals("2", backend.received("comment/listReq").get(asked).get("curpage"));
	}
}
