/*
 * Robolectric tests drive NewDetailActivity the way a news-list row opens it, against the backend
 * fake from AppTestBase. They check the rendered article, the screens its related items open,
 * likes, favourites, comments, sharing, text size, and retry after a failed load. Each test opens
 * a page through open, which keeps the controller so a later intent can reach the same page, and
 * waits for the loading view to hide before asserting. Login state lives in the static
 * Constant.USERNAME and Constant.PASSWORS fields: loggedOut clears them before every test, and
 * logIn sets them mid-test. The static helpers here are also used by the other test classes of
 * this package.
 */
package com.torrara.dafeng.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.adapter.RelatedNewsAdapter;
import com.torrara.dafeng.entity.jsonentity.TableEntity;
import com.torrara.dafeng.entity.jsonentity.TableObj;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.PicPreviewActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.ReviewListActivity;
import com.torrara.dafeng.ui.SeminarActivity;
import com.torrara.dafeng.ui.VideoPlayActivity;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.util.constants.Constant;

/** The article page as a NewItemFragment row opens it (id, fun "1", style "0", columnid, title, newsDes, imgUrl). */
public class ArticleTest extends AppTestBase {

	/**
	 * Controller of the most recently opened page; each open call overwrites it, so
	 * controller.newIntent only reaches the last page built.
	 */
	private ActivityController<NewDetailActivity> controller;

	/**
	 * The credentials are static and shared across tests and classes, so they are reset to empty
	 * strings before each test rather than trusted from a previous one.
	 */
	@Before
	public void loggedOut() {
		logIn("", "");
	}

	/**
	 * Sets the credentials directly instead of going through LoginActivity, so the next request
	 * the page makes carries them.
	 */
	static void logIn(String user, String pwd) {
		Constant.USERNAME = user;
		Constant.PASSWORS = pwd;
	}

	/**
	 * Builds the extras a list row passes: fun "1", style "0", column 101, and an image URL from
	 * SMALL_URL plus the id (id 1001 gives SMALL_URL + "1001.jpg"). It then runs create, start and
	 * resume and returns once loading is over.
	 */
	private NewDetailActivity open(String id) throws Exception {
		Intent i = new Intent();
		i.putExtra("id", id);
		i.putExtra("fun", "1");
		i.putExtra("style", "0");
		i.putExtra("columnid", "101");
		i.putExtra("title", "大丰要闻");
		i.putExtra("newsDes", "摘要");
		i.putExtra("imgUrl", Constant.SMALL_URL + id + ".jpg");
		controller = Robolectric.buildActivity(NewDetailActivity.class, i).setup();
		final NewDetailActivity a = controller.get();
		// The article arrives asynchronously, so nothing can be asserted until the loading view is
		// GONE; failedLoadRetries shows a failed load also lets this wait end, with the retry
		// button visible.
		waitFor("article " + id, new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text already satisfies
	 * the wait; tests rely on each awaited text being new.
	 */
	static void waitToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Callers read the current count of requests to path first and pass count + 1, so the wait
	 * ends after exactly one more request arrives.
	 */
	private static void waitCalls(final String path, final int n) throws Exception {
		waitFor(path, new Callable<Boolean>() {
			public Boolean call() {
				return backend.received(path).size() >= n;
			}
		});
	}

	/** Opens the title bar's pop-up menu and taps one of its entries. */
	private static void menu(Activity a, int entry) {
		// The right title button opens a popup window, and the entry is looked up in the latest
		// popup's content view, so this click must come first.
		a.findViewById(R.id.ivTitleBtnRight).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry)
				.performClick();
	}

	/**
	 * Each call takes the next started intent off the shadow's queue, so successive clicks are
	 * checked in the order they started screens.
	 */
	private static Class<?> started(Activity a) throws Exception {
		return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each row is {edition, small picture height, small picture width, source}. Items 0 to 2 have
	 * edition 9, with sizes 200x400, 300x400 and empty/null. Items 3 and 4 have no edition and
	 * differ only by source. Item 5 has edition Constant.WEISHI.
	 */
	static List<SeminarListInfo> rebindItems() {
		String[][] fields = { { "9", "200", "400", null }, { "9", "300", "400", null }, { "9", "", null, null },
				{ null, null, null, "大丰日报" }, { null, null, null, null }, { Constant.WEISHI, null, null, null } };
		SeminarListInfo[] items = new SeminarListInfo[fields.length];
		for (int i = 0; i < fields.length; i++) {
			items[i] = new SeminarListInfo();
			items[i].setTitle("标题");
			items[i].setSummary("摘要");
			items[i].setIsTopic(2);
			items[i].setEdition(fields[i][0]);
			items[i].setSmallpicHeight(fields[i][1]);
			items[i].setSmallpicWidth(fields[i][2]);
			items[i].setSource(fields[i][3]);
		}
		return Arrays.asList(items);
	}

	/** Rows of rebindItems: banners 0-1 share a row, 2 has no sizes, plain 3-4 share a row, 5 is a flagged video. */
	static void assertRebinds(Adapter adapter) {
		View row = adapter.getView(0, null, null);
		int first = row.findViewById(R.id.headImageView3).getLayoutParams().height;
		// Row 1 is bound into row 0's view, so the height must be recomputed on rebind: 300 over
		// 400 must give a taller image than 200 over 400.
		row = adapter.getView(1, row, null);
		assertTrue(row.findViewById(R.id.headImageView3).getLayoutParams().height > first);
		// Item 2 has an empty height and a null width; it is only rendered, so any exception while
		// binding fails the test.
		adapter.getView(2, null, null);
		row = adapter.getView(3, null, null);
		assertEquals("来源：大丰日报", ((TextView) row.findViewById(R.id.detail_source_tv)).getText().toString());
		// Row 4 reuses row 3's view: the source line set for row 3 must be hidden again when row 4
		// has no source.
		assertEquals(View.GONE, adapter.getView(4, row, null).findViewById(R.id.detail_source_tv).getVisibility());
		// Edition WEISHI must make the video marker visible.
		row = adapter.getView(5, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.contentTextView_shiping).getVisibility());
	}

	@Test
	public void relatedRowsRebindRecycledRows() {
		assertRebinds(new RelatedNewsAdapter(RuntimeEnvironment.getApplication(), rebindItems(), null));
	}

	@Test
	public void readsArticleWithRelatedItems() throws Exception {
		NewDetailActivity a = open("1001");
		assertEquals(View.VISIBLE, a.findViewById(R.id.scrollview).getVisibility());
		assertEquals("大丰要闻", text(a, R.id.ivTitleName));
		assertEquals("大丰港新增三条国际航线", text(a, R.id.detail_title_martext));
		assertEquals("05-20 09:30", text(a, R.id.detail_time_tv));
		assertEquals("来源：大丰日报", text(a, R.id.detail_source_tv));
		assertEquals("12人赞过", text(a, R.id.zan));
		// Only the form of the count, digits followed by the suffix, is checked, not the number
		// itself.
		assertTrue(text(a, R.id.commetncount_tv).matches("\\d+评论"));
		// The body goes to the WebView through loadDataWithBaseURL; the HTML must hold the article
		// text and an inline rule making images fill the width.
		String html = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("大丰港本月起开通") && html.contains("width:100%;height:auto;"));
		ListView related = (ListView) a.findViewById(R.id.mListView1);
		// For article 1001, related row 0 opens the gallery and row 1 the video player; each
		// started() call consumes one intent.
		related.performItemClick(null, 0, 0);
		assertEquals(PicPreviewActivity.class, started(a));
		related.performItemClick(null, 1, 0);
		assertEquals(VideoPlayActivity.class, started(a));
		// without its own list, an article relates the newest of its column: 1001, topic 1002, gallery 1003
		a = open("1010");
		related = (ListView) a.findViewById(R.id.mListView1);
		Class<?>[] screens = { NewDetailActivity.class, SeminarActivity.class, PicPreviewActivity.class };
		// Positions follow the order in the comment above: article, topic, gallery.
		for (int p = 0; p < screens.length; p++) {
			related.performItemClick(null, p, 0);
			assertEquals(screens[p], started(a));
		}
	}

	@Test
	public void relatedArticleLoadsInThisPage() throws Exception {
		final NewDetailActivity a = open("1010");
		((ListView) a.findViewById(R.id.mListView1)).performItemClick(null, 0, 0);
		// The click starts an intent and returns the page to its loading state at once, with the
		// retry button hidden, before the new content arrives.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.refreshBtn).getVisibility());
		// singleTop: the open page loads the related article
		controller.newIntent(next);
		// Waiting on the loading view works here only because the click made it visible again.
		waitFor("article 1001", new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, a.findViewById(R.id.refreshBtn).getVisibility());
		assertEquals("大丰港新增三条国际航线", text(a, R.id.detail_title_martext));
	}

	@Test
	public void moreRecommendedOpensThatArticle() throws Exception {
		// The column menu is a static shared by every test, so it is saved and restored in
		// finally. A single column, 102 with fun "1" and style "0", is installed, and the started
		// intent's columnid and fun are checked against it.
		TableEntity menuBefore = Constant.tableEntity;
		TableObj column = new TableObj();
		column.setId("102");
		column.setFun("1");
		column.setStyle("0");
		Constant.tableEntity = new TableEntity();
		Constant.tableEntity.setObj(java.util.Collections.singletonList(column));
		try {
			final NewDetailActivity a = open("1001");
			// The recommended links are TextViews added to this layout; child 0 is article 1101.
			LinearLayout links = (LinearLayout) a.findViewById(R.id.details_morecommend_tv_layout);
			assertEquals("两会开幕 代表热议民生", ((TextView) links.getChildAt(0)).getText().toString());
			links.getChildAt(0).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("1101", next.getStringExtra("id"));
			assertEquals("102", next.getStringExtra("columnid"));
			assertEquals("更多推荐", next.getStringExtra("title"));
			assertEquals("1", next.getStringExtra("fun"));
			// singleTop: the open page takes the new extras and loads that article
			controller.newIntent(next);
			// The wait is on the headline changing to article 1101's title, and the time checked
			// after it comes from that article too.
			waitFor("article 1101", new Callable<Boolean>() {
				public Boolean call() {
					return text(a, R.id.detail_title_martext).equals("两会开幕 代表热议民生");
				}
			});
			assertEquals("05-19 12:00", text(a, R.id.detail_time_tv));
		} finally {
			Constant.tableEntity = menuBefore;
		}
	}

	@Test
	public void bodyVideoLinkPlaysInPlayer() throws Exception {
		NewDetailActivity a = open("1006");
		String html = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		String url = Constant.VIDEO_URL + "1006.mp4";
		// Video links in article 1006's body are rewritten: no href remains, and the link calls
		// goMarket on the bridge registered as "android", passing VIDEO_URL + "1006.mp4".
		assertFalse(html.contains("href="));
		assertTrue(html.contains("android.goMarket('" + url + "')"));
		// what the page's script calls: a bridge method the WebView exposes only when annotated
		Object bridge = shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("android");
		Method goMarket = bridge.getClass().getMethod("goMarket", String.class);
		assertTrue(goMarket.isAnnotationPresent(JavascriptInterface.class));
		// setAccessible lets the reflective call work even when the bridge class itself is not
		// public.
		goMarket.setAccessible(true);
		// Invoking the method as the page's script would must start VideoPlayActivity.
		goMarket.invoke(bridge, url);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
		// A player built from that intent must have set the same URL on its VideoView and started
		// playback.
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		assertEquals(url, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void likeAndUnlikePerDevice() throws Exception {
		// Article 1012 starts with zero likes and the test stays logged out, so likes work without
		// an account.
		final NewDetailActivity a = open("1012");
		assertEquals("0人赞过", text(a, R.id.zan));
		a.findViewById(R.id.zan_img).performClick();
		waitFor("like", new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.zan).equals("1人赞过");
			}
		});
		ImageView icon = (ImageView) a.findViewById(R.id.zan_img);
		// The icon switches to z_1 when liked and back to z after unliking.
		assertEquals(R.drawable.z_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A fresh page reloads from the backend, so seeing "1人赞过" proves the like was stored and
		// not only shown.
		final NewDetailActivity again = open("1012");
		assertEquals("1人赞过", text(again, R.id.zan));
		again.findViewById(R.id.zan_img).performClick();
		waitFor("unlike", new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.zan).equals("0人赞过");
			}
		});
		icon = (ImageView) again.findViewById(R.id.zan_img);
		assertEquals(R.drawable.z, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void favouriteAfterLoginThenUnfavourite() throws Exception {
		NewDetailActivity a = open("1011");
		// Logged out, the favourite entry starts LoginActivity for result with request code 100
		// and sends nothing.
		menu(a, R.id.details_inpop_collect_tv);
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100, login.requestCode);
		// LoginActivity sets the user and answers 100: the article reloads for that user
		logIn("13800138000", "abc123");
		// The article requests are counted before the result is delivered, so the wait below ends
		// on the reload it causes.
		int loads = backend.received("article/securi_newsdetail").size();
		shadowOf(a).receiveResult(login.intent, 100, null);
		waitCalls("article/securi_newsdetail", loads + 1);
		List<Map<String, Object>> sent = backend.received("article/securi_newsdetail");
		// The reload carries the new login name.
		assertEquals("13800138000", sent.get(sent.size() - 1).get("loginname"));
		// The same entry toggles: the first tap adds the favourite and the second removes it, each
		// confirmed by its own toast.
		menu(a, R.id.details_inpop_collect_tv);
		waitToast("收藏成功");
		menu(a, R.id.details_inpop_collect_tv);
		waitToast("取消收藏");
		// Per assertNotInQuery, neither the article requests nor the favourite requests may carry
		// the password in their query.
		assertNotInQuery("article/securi_newsdetail", "abc123");
		assertNotInQuery("collect/securi_collect", "abc123");
		// Back in the title bar finishes the page with result code 2000.
		a.findViewById(R.id.ivTitleBtnLeft).performClick();
		assertEquals(2000, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void commentAfterLogin() throws Exception {
		NewDetailActivity a = open("1013");
		EditText box = (EditText) a.findViewById(R.id.xwzx_writecomment_et);
		box.setText("好新闻");
		// Sending while logged out starts LoginActivity for request 100 and does not post the
		// comment.
		a.findViewById(R.id.xwzx_sendcomment_iv).performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100, login.requestCode);
		logIn("13800138000", "abc123");
		box.setText("");
		a.findViewById(R.id.xwzx_sendcomment_iv).performClick();
		// The empty-text toast is read without waiting, so this check runs synchronously on the
		// click, before any request.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		box.setText("好新闻");
		a.findViewById(R.id.xwzx_sendcomment_iv).performClick();
		// On success the box is cleared, and the last sendcmt request carries the text as summary
		// and the article id as conId.
		waitToast("评论成功，请等待管理员审核");
		assertEquals("", box.getText().toString());
		List<Map<String, Object>> sent = backend.received("comment/securi_sendcmt");
		assertEquals("好新闻", sent.get(sent.size() - 1).get("summary"));
		assertEquals("1013", sent.get(sent.size() - 1).get("conId"));
		assertNotInQuery("comment/securi_sendcmt", "abc123");
	}

	@Test
	public void commentCountOpensCommentsAfterLogin() throws Exception {
		NewDetailActivity a = open("1001");
		// The comment count opens LoginActivity while logged out and ReviewListActivity once
		// logged in.
		a.findViewById(R.id.commetncount_tv).performClick();
		assertEquals(LoginActivity.class, started(a));
		logIn("13800138000", "abc123");
		a.findViewById(R.id.commetncount_tv).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReviewListActivity.class.getName(), next.getComponent().getClassName());
		final ReviewListActivity list = Robolectric.buildActivity(ReviewListActivity.class, next).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.mListView);
		// Besides comments the list holds two extra rows, so more than 2 rows means at least one
		// comment has loaded.
		waitFor("comments", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() > 2;
			}
		});
		assertEquals("评论", text(list, R.id.titleTextView));
		// Position getCount() - 2 is the last comment, just above the load-more footer that ends
		// the list.
		assertEquals("大丰港越来越好了！", ((com.torrara.dafeng.entity.jsonentity.ReviewListObj) rows.getItemAtPosition(
				rows.getCount() - 2)).getSummary());
	}

	@Test
	public void shareSheetGetsArticle() throws Exception {
		NewDetailActivity a = open("1001");
		menu(a, R.id.details_inpop_fx);
		// The share sheet is an AlertDialog whose message lists key=value lines. Text comes from
		// the newsDes extra, the link is the share page for id 1001, and the image is the small
		// picture URL.
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		String shown = shadowOf(sheet).getMessage().toString();
		String link = Constant.SERVER_URL_NOAPI + "share/1001.htm";
		assertTrue(shown, shown.contains("title=大丰港新增三条国际航线\ntext=摘要\nurl=" + link));
		assertTrue(shown, shown.contains("image=" + Constant.SMALL_URL + "1001.jpg"));
		// SMS gets title, text and link in one
		sheet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the SMS dialog open before its message is read.
		shadowOf(Looper.getMainLooper()).idle();
		String sms = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(sms, sms.contains("text=大丰港新增三条国际航线\n摘要\n" + link));
	}

	@Test
	public void textSizeFromDialog() throws Exception {
		NewDetailActivity a = open("1001");
		WebSettings settings = ((WebView) a.findViewById(R.id.webView)).getSettings();
		menu(a, R.id.details_inpop_textsize_tv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// There are five sizes, largest first; position 0 sets LARGEST and position 2 sets NORMAL.
		ListView sizes = (ListView) dialog.findViewById(R.id.listView1);
		assertEquals(5, sizes.getCount());
		assertEquals("特大号字", sizes.getItemAtPosition(0));
		sizes.performItemClick(null, 0, 0);
		assertEquals(WebSettings.TextSize.LARGEST, settings.getTextSize());
		// Picking a size closes the dialog.
		assertFalse(dialog.isShowing());
		// After the second pick, at least one more article request must follow.
		int loads = backend.received("article/securi_newsdetail").size();
		menu(a, R.id.details_inpop_textsize_tv);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 2, 0);
		assertEquals(WebSettings.TextSize.NORMAL, settings.getTextSize());
		waitCalls("article/securi_newsdetail", loads + 1);
	}

	@Test
	public void failedLoadRetries() throws Exception {
		// The backend is down only while the page opens, and it is restored in finally so later
		// tests see it up even if open throws.
		backend.setDown(true);
		final NewDetailActivity a;
		try {
			a = open("1001");
		} finally {
			backend.setDown(false);
		}
		// A failed load leaves the retry button visible and shows the network-error toast.
		assertEquals(View.VISIBLE, a.findViewById(R.id.refreshBtn).getVisibility());
		assertEquals("网络访问异常，请检查网络", ShadowToast.getTextOfLatestToast());
		// The refresh view inside the retry button reloads; success is seen as the content scroll
		// view becoming visible and the retry button hiding.
		a.findViewById(R.id.refresh).performClick();
		waitFor("reload", new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, a.findViewById(R.id.refreshBtn).getVisibility());
		assertEquals("大丰港新增三条国际航线", text(a, R.id.detail_title_martext));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// A wrong password is set before opening. The favourite request is refused with the
		// server's message, and after that, sending a comment shows the log-in toast instead of
		// posting.
		logIn("13800138000", "wrong");
		NewDetailActivity a = open("1001");
		menu(a, R.id.details_inpop_collect_tv);
		waitToast("用户名密码错误");
		((EditText) a.findViewById(R.id.xwzx_writecomment_et)).setText("好");
		a.findViewById(R.id.xwzx_sendcomment_iv).performClick();
		waitToast("请登陆");
	}
}
