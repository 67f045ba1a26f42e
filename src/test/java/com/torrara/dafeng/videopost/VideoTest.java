package com.torrara.dafeng.videopost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.dbhelper.Screendb;
import com.torrara.dafeng.dbhelper.Topdb;
import com.torrara.dafeng.entity.jsonentity.HeadlinesEntity;
import com.torrara.dafeng.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.dafeng.entity.jsonentity.ScreenEntity;
import com.torrara.dafeng.entity.jsonentity.ScreenObj;
import com.torrara.dafeng.ui.PlayActivityNew;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.widget.bander.ViewFlow;

import backend.BackendServer;

/** J15 video list (left menu 微视) and J16 its player. */
public class VideoTest extends LeftMenuCase {

	/** Left menu cell 4: the first page of column 14 is refresh header + banner + 10 rows + footer. */
	ListView openVideoList() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The 13 rows are the refresh header, the banner, 10 videos and the footer. So videos are
		// at 2 to 11 and the footer is at 12.
		return show(FragmentControlCenter.getInstance(app).getCreenFragmentModel(app), 13);
	}

	static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
	}

	/** The tapped row opens the player on that row's video with the column's title. */
	@Test
	public void listFromLeftMenuAndRowOpensPlayer() throws Exception {
		ListView list = openVideoList();
		assertEquals("微视：麋鹿奔跑", title(list, 2));
		assertEquals("微视：麋鹿回归", title(list, 11));

		// Position 3 is the second video row, 1402, titled 港口日出.
		list.performItemClick(null, 3, 3);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayActivityNew.class.getName(), play.getComponent().getClassName());
		assertEquals(Constant.VIDEO_URL + "1402.mp4", play.getStringExtra("url"));

		PlayActivityNew player = Robolectric.buildActivity(PlayActivityNew.class, play).setup().get();
		// The player title is the column name, and the name line is the row's title.
		assertEquals("微视", ((TextView) player.findViewById(R.id.video_title_tv)).getText().toString());
		assertEquals("微视：港口日出", ((TextView) player.findViewById(R.id.video_name_tv)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		assertEquals(Constant.VIDEO_URL + "1402.mp4", video.getVideoURIString());
		// The player starts playback during setup, without a tap.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	/** Banner items open the player only when isClick is "1" (1401 yes, 1403 no). */
	@Test
	public void bannerOpensPlayerOnlyForClickableItems() throws Exception {
		ListView list = openVideoList();
		ViewFlow banner = (ViewFlow) list.findViewById(R.id.viewflow);
		assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
		// With two banner items, index 2001 selects the second (1403, not clickable) and 2000 the
		// first (1401). The large index stays clear of the banner's start.
		banner.setSelection(2 * 1000 + 1);
		banner.getSelectedView().performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		banner.setSelection(2 * 1000);
		banner.getSelectedView().performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Constant.VIDEO_URL + "1401.mp4", play.getStringExtra("url"));
		assertEquals("微视：麋鹿奔跑", play.getStringExtra("name"));
	}

	/** A tap on the banner row, above the rows, opens nothing. */
	@Test
	public void bannerRowTapOpensNothing() throws Exception {
		// Position 1 is the banner row. Its item click must not start the player.
		openVideoList().performItemClick(null, 1, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Paging: the footer loads page 2 (2 rows, then no more); a failed load steps the page back, so the retry asks again. */
	@Test
	public void loadMoreAndRetry() throws Exception {
		final ListView list = openVideoList();
		View footer = list.getAdapter().getView(12, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_layout).getVisibility());

		// The first load-more is made to fail so that the retry can be checked.
		backend.setDown(true);
		footer.performClick();
		waitFor("the failure toast", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "网络访问异常，请检查网络".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		backend.setDown(false);
		footer.performClick();
		// 15 rows are the first page's 13 plus the 2 rows of page 2.
		waitCount(list, 15);
		List<Map<String, Object>> sent = backend.received("article/securi_news");
		// Both the failed request and the retry asked for page 2. The failure stepped the page
		// back instead of moving on to 3.
		assertEquals("2", sent.get(sent.size() - 1).get("curpage"));
		assertEquals("2", sent.get(sent.size() - 2).get("curpage"));
		assertEquals("微视：港城新貌", title(list, 13));
		// A page shorter than 10 rows hides the load-more footer.
		assertEquals(View.GONE, footer.findViewById(R.id.load_more_layout).getVisibility());
	}

	/** A video published after the list was shown: pulling the list down shows it in the first row on screen. */
	@Test
	public void refreshShowsNewRows() throws Exception {
		final ListView list = openVideoList();
		// The bundled data plus one newer video are served by a second server, so the refresh sees
		// an answer the first load did not.
		JsonObject data = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("/backend/data.json"), "UTF-8")).getAsJsonObject();
		JsonObject video = new JsonObject();
		video.addProperty("id", "1499");
		video.addProperty("columnid", "14");
		video.addProperty("ctime", "2014-05-21 20:00:00");
		video.addProperty("title", "微视：新上线");
		data.getAsJsonArray("articles").add(video);
		File file = File.createTempFile("videos", ".json");
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(data.toString());
		out.close();
		// The port is read back with getPort(), not taken from the 0 passed here.
		BackendServer later = BackendServer.start(0, file.getPath());
		String url = Constant.GETARTICLE_URL;
		// Only the article URL is redirected. It is restored in finally so later tests use the
		// shared backend.
		Constant.GETARTICLE_URL = "http://127.0.0.1:" + later.getPort() + "/dzkhd/api/article/securi_news?sign=";
		try {
			assertEquals("微视：麋鹿奔跑", shownTitle(list, 2));
			// pull the list down past its header and let go
			long t = SystemClock.uptimeMillis();
			// The list gets the events directly. Dragging y from 0 to 1000 pulls well past the
			// header before release.
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
			waitFor("the new video on screen", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "微视：新上线".equals(shownTitle(list, 2));
				}
			});
			// The old first video has moved down one row.
			assertEquals("微视：麋鹿奔跑", shownTitle(list, 3));
		} finally {
			Constant.GETARTICLE_URL = url;
			later.stop();
		}
	}

	/** A video answer of one row (no "video" field when video is null), parsed as the list parses it. */
	static ScreenEntity screen(String id, String video) {
		// The JSON is written with single quotes and turned into double quotes afterwards, so no
		// value here may contain a quote.
		String row = "{'columnid':'14','ctime':'2014-05-20','id':'" + id + "','isClick':'1','isHot':'0','isTj':'0',"
				+ "'iscollect':'0','originalpic':'o.jpg','smallpic':'s.jpg','summary':'s','title':'t'"
				+ (video == null ? "" : ",'video':'" + video + "'") + "}";
		return (ScreenEntity) JsonController.getInstance().getScreenInfo(null,
				("{'code':'2000','obj':{'list':[" + row + "],'top':[]}}").replace('\'', '"'));
	}

	/** The local tables for video rows and top rows: a batch that cannot be stored is reported, each lookup gives its own rows. */
	@Test
	public void cacheTablesKeepAndGiveBackTheirRows() {
		Screendb screens = new Screendb(RuntimeEnvironment.getApplication());
		screens.deleteAllScreen();
		screens.insertScreen(screen("1401", "1401.mp4"), "0", "3", "14");
		screens.insertScreen(screen("1101", "1101.mp4"), "0", "3", "11");
		try {
			// A row without a video must throw, not count as stored. The size check below shows it
			// left no row behind.
			screens.insertScreen(screen("1402", null), "0", "3", "14");
			fail("a row without video was taken as stored");
		} catch (IllegalArgumentException expected) {
		}
		// Rows are looked up by all three keys, so the column-11 row is not returned for column
		// 14.
		List<ScreenObj> rows = screens.getScreenEntity("0", "3", "14");
		assertEquals(1, rows.size());
		assertEquals("1401", rows.get(0).getId());

		Topdb tops = new Topdb(RuntimeEnvironment.getApplication());
		tops.deleteAllTop();
		Gson gson = new Gson();
		// an answer without obj stores nothing
		tops.insertTop(gson.fromJson("{\"code\":\"2000\"}", HeadlinesEntity.class), "1", "0", "11");
		tops.insertTop(gson.fromJson(("{'code':'2000','obj':{'top':[{'columnid':'11','id':'1101','isClick':'1',"
				+ "'isHot':'0','isTj':'0','iscollect':'0','originalpic':'o.jpg','title':'t'}]}}").replace('\'', '"'),
				HeadlinesEntity.class), "1", "0", "11");
		List<HeadlinesTopInfo> all = tops.getAllTop();
		assertEquals(1, all.size());
		assertEquals("1101", all.get(0).getId());
	}

	/** The title in the row view on screen at position, after the list has been laid out. */
	static String shownTitle(ListView list, int position) {
		// Idling the main looper lets the layout and posted list updates run before the children
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Children are indexed from the first visible position, not from the adapter position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
	}
}
