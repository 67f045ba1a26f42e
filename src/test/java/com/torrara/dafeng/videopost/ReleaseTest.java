/*
 * Drives the micro-post feed, a post's page and the comment screen through Robolectric, starting
 * from the feed that openFeed builds from the left menu's section model. Tests read rows through
 * the adapter, click rows, the footer or a row's comment count, and take the started intent to
 * build the next activity from it. They then check the requests that backend recorded. Login is
 * static state in Constant that logIn sets, and it must be set before a row click, since that
 * click decides between the login screen and the post page. backend.setDown switches request
 * failure on and off.
 */
package com.torrara.dafeng.videopost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrara.dafeng.adapter.commentAdapter;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.entity.jsonentity.CommentInfo;
import com.torrara.dafeng.ui.FaBuDetailActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.WeiboSendActivity;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.util.constants.Constant;

/** J28 micro-post feed (left menu 微发布), J29 post page with its comments, J30 commenting on a post. */
public class ReleaseTest extends LeftMenuCase {

	/** Left menu cell 5: the first page is refresh header + 10 posts + footer. */
	ListView openFeed() throws Exception {
		// The 12 passed to show is the item count of the first page: 1 refresh header + 10 posts +
		// 1 footer.
		Context app = RuntimeEnvironment.getApplication();
		return show(FragmentControlCenter.getInstance(app).getReleaseFragmentModel(app), 12);
	}

	/**
	 * findViewById gives null for an id the row lacks, so a wrong id fails here with a
	 * NullPointerException.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Null in both static fields is the logged-out state; the app code reads these fields when a
	 * row or the send button is clicked.
	 */
	static void logIn(boolean in) {
		Constant.USERNAME = in ? "13800138000" : null;
		Constant.PASSWORS = in ? "abc123" : null;
	}

	/** The post page of the feed's row at position (logged in). */
	FaBuDetailActivity openPost(ListView feed, int position) {
		// No row view is passed; the position also serves as the row id.
		feed.performItemClick(null, position, position);
		// Takes the next started intent, and the activity is then built from that same intent so
		// its extras reach the page.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FaBuDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FaBuDetailActivity.class, intent).setup().get();
	}

	/**
	 * The list holds two items besides the comments, so 2 comments means a count of 4. Row 0 is
	 * not a comment, so the first comment sits at position 1.
	 */
	static ListView waitComments(FaBuDetailActivity page, final int count) throws Exception {
		final ListView comments = (ListView) page.findViewById(R.id.list_comment);
		waitFor(count + " comments", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return comments.getCount() == count + 2;
			}
		});
		return comments;
	}

	/** Rows show author, time, text, picture and comment count; the footer loads the last post. */
	@Test
	public void feedFromLeftMenuWithPaging() throws Exception {
		ListView feed = openFeed();
		// Position 0 is the refresh header, so position 1 is the first post.
		View first = feed.getAdapter().getView(1, null, feed);
		assertEquals("楼主：大丰小编", text(first, R.id.fromWhere));
		assertEquals("今天的大丰港，阳光明媚。", text(first, R.id.contentTextView));
		assertTrue(text(first, R.id.time).endsWith("天前"));
		assertEquals("2评论", text(first, R.id.commentNum));
		assertEquals(View.VISIBLE, first.findViewById(R.id.img).getVisibility());
		assertEquals(View.GONE, feed.getAdapter().getView(3, null, feed).findViewById(R.id.img).getVisibility());

		// With 12 items the footer is the last index, 11.
		View footer = feed.getAdapter().getView(11, null, feed);
		footer.performClick();
		// 13 items after paging means page 2 added one post, which now takes position 11 ahead of
		// the footer.
		waitCount(feed, 13);
		List<Map<String, Object>> sent = backend.received("webcomment/securi_timeline");
		assertEquals("2", sent.get(sent.size() - 1).get("page"));
		// substring(3) drops the three-character prefix "楼主：".
		assertEquals("港口工人", text(feed.getAdapter().getView(11, null, feed), R.id.fromWhere).substring(3));
		// Checks the footer view captured before the click, which hides its load-more part once no
		// page follows.
		assertEquals(View.GONE, footer.findViewById(R.id.load_more_layout).getVisibility());
	}

	/** A commenter's name shorter than a phone number shows in full. */
	@Test
	public void shortCommenterName() {
		// A two-character name is kept whole, while an 11-digit phone is masked as in the later
		// tests.
		CommentInfo c = new Gson().fromJson("{\"name\":\"小王\",\"content\":\"好\",\"ctime\":\"2014-05-20 09:00:00\"}",
				CommentInfo.class);
		View row = new commentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(c)).getView(0, null, null);
		assertEquals("楼主：小王", text(row, R.id.com_plr));
	}

	/** Logged out a row opens the login screen; logged in, the post page, whose comments load again on retry. */
	@Test
	public void postPageNeedsLoginAndRetries() throws Exception {
		ListView feed = openFeed();
		logIn(false);
		feed.performItemClick(null, 1, 1);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		logIn(true);
		// The backend goes down before the page opens, so its comment request fails while the
		// post's own fields still show.
		backend.setDown(true);
		final FaBuDetailActivity page = openPost(feed, 1);
		assertEquals("楼主：大丰小编", text(page.getWindow().getDecorView(), R.id.fromWhere));
		assertEquals("今天的大丰港，阳光明媚。", text(page.getWindow().getDecorView(), R.id.contentTextView));
		waitFor("the retry button", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.refreshBtn).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("网络访问异常，请检查网络", ShadowToast.getTextOfLatestToast());

		backend.setDown(false);
		// With the backend back up, this click asks for the comments again.
		page.findViewById(R.id.refresh).performClick();
		ListView comments = waitComments(page, 2);
		View newest = comments.getAdapter().getView(1, null, comments);
		assertEquals("想去看看。", text(newest, R.id.com_context));
		// 13700137000 shows as 137****7000: the first 3 and the last 4 digits are kept.
		assertEquals("楼主：137****7000", text(newest, R.id.com_plr));
		assertEquals(View.GONE, page.findViewById(R.id.refreshBtn).getVisibility());
		List<Map<String, Object>> sent = backend.received("webcomment/show");
		assertEquals("801", sent.get(sent.size() - 1).get("weiboid"));
	}

	/**
	 * The row's comment count opens the comment screen: the counter counts down from 140, blank text is refused,
	 * logged out the server's refusal keeps the screen, logged in the comment is kept and listed on the post page.
	 */
	@Test
	public void commentOnPost() throws Exception {
		ListView feed = openFeed();
		feed.getAdapter().getView(2, null, feed).findViewById(R.id.commentNum).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("802", intent.getStringExtra("id"));
		final WeiboSendActivity send = Robolectric.buildActivity(WeiboSendActivity.class, intent).setup().get();
		TextView left = (TextView) send.findViewById(R.id.textview_share_left);
		assertEquals("还可以输入140字", left.getText().toString());
		EditText edit = (EditText) send.findViewById(R.id.editText_content);
		// Baseline count of send requests, used to prove that blank text sends nothing.
		int sent = backend.received("webcomment/securi_sendcmt").size();

		// Three spaces count as blank text.
		edit.setText("   ");
		send.findViewById(R.id.button_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, backend.received("webcomment/securi_sendcmt").size());

		edit.setText("小麋鹿好可爱");
		// "小麋鹿好可爱" is 6 characters, so the counter falls from 140 to 134.
		assertEquals("还可以输入134字", left.getText().toString());
		logIn(false);
		send.findViewById(R.id.button_send).performClick();
		waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "请先登陆".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the refusal the screen stays open, so the same screen can send again once logged
		// in.
		assertFalse(send.isFinishing());

		logIn(true);
		send.findViewById(R.id.button_send).performClick();
		waitFor("the screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return send.isFinishing();
			}
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The password must not appear in the send request's query.
		assertNotInQuery("webcomment/securi_sendcmt", "abc123");

		// Post 802 lists exactly one comment, the one just sent.
		ListView comments = waitComments(openPost(feed, 2), 1);
		View mine = comments.getAdapter().getView(1, null, comments);
		assertEquals("小麋鹿好可爱", text(mine, R.id.com_context));
		// 13800138000 is masked as 138****8000.
		assertEquals("楼主：138****8000", text(mine, R.id.com_plr));
	}
}
