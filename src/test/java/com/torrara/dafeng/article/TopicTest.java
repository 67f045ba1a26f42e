/*
 * Robolectric tests of SeminarActivity opened for topic 1002. They check the topic header, the
 * rows listing each group's name followed by its items, and the screen each item type opens. They
 * also check row rebinding in SeminarAdapter and a pull-down refresh after a failed load. The list
 * starts with a pull header and a banner, so the first topic row is at position 2.
 */
package com.torrara.dafeng.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.adapter.SeminarAdapter;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.PicPreviewActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.SeminarActivity;
import com.torrara.dafeng.ui.VideoPlayActivity;
import com.torrara.dafeng.util.constants.Constant;

/** The topic page as a NewItemFragment row with isTopic 1 opens it. */
public class TopicTest extends AppTestBase {

	private SeminarActivity open() {
		Intent i = new Intent();
		i.putExtra("id", "1002");
		i.putExtra("filelistitem", "1002.jpg");
		i.putExtra("title", "大丰要闻");
		i.putExtra("fileContent", "");
		return Robolectric.buildActivity(SeminarActivity.class, i).setup().get();
	}

	/**
	 * More than three rows means topic content has arrived, since the failed load in
	 * pullRefreshesAfterFailedLoad leaves exactly three.
	 */
	private static void waitRows(final ListView list) throws Exception {
		waitFor("topic rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 3;
			}
		});
	}

	private static String title(ListView list, int position) {
		return ((SeminarListInfo) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void showsTopicGroupsAndOpensItems() throws Exception {
		SeminarActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		waitRows(list);
		assertEquals("专题", ArticleTest.text(a, R.id.ivTitleName));
		assertEquals("专题：聚焦大丰两会", ArticleTest.text(a, R.id.txt_title));
		// The summary is indented with two ideographic spaces (U+3000).
		assertEquals("\u3000\u3000人大代表、政协委员共商发展大计。", ArticleTest.text(a, R.id.contenttxt));
		// pull header, banner, then each group's name and its items
		String[] rows = { "会议动态", "两会开幕 代表热议民生", "政府工作报告解读", "代表风采", "代表风采：扎根基层二十年",
				"麋鹿保护区迎来产仔季", "视频：大丰新闻联播" };
		for (int r = 0; r < rows.length; r++) {
			assertEquals(rows[r], title(list, r + 2));
		}
		// Group-name rows such as position 2 are disabled, so they cannot be clicked.
		assertFalse(list.getAdapter().isEnabled(2));
		// Position 3 is an article and opens NewDetailActivity with its id, column and fun; 7 is a
		// gallery and 8 a video, each checked by its extras.
		list.performItemClick(null, 3, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1101", next.getStringExtra("id"));
		assertEquals("102", next.getStringExtra("columnid"));
		assertEquals("1", next.getStringExtra("fun"));
		list.performItemClick(null, 7, 0);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(PicPreviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003a.jpg,1003b.jpg,1003c.jpg", next.getStringExtra("filelistitem"));
		list.performItemClick(null, 8, 0);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Constant.VIDEO_URL + "1006.mp4", next.getStringExtra("url"));
	}

	@Test
	public void topicRowsRebindRecycledRows() {
		// The same six items used for RelatedNewsAdapter must rebind the same way in
		// SeminarAdapter.
		ArticleTest.assertRebinds(new SeminarAdapter(RuntimeEnvironment.getApplication(), ArticleTest.rebindItems(),
				new ArrayList<SeminarListInfo>()));
	}

	@Test
	public void pullRefreshesAfterFailedLoad() throws Exception {
		backend.setDown(true);
		SeminarActivity a;
		try {
			a = open();
			waitFor("failure toast", new Callable<Boolean>() {
				public Boolean call() {
					return "网络访问异常，请检查网络".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			backend.setDown(false);
		}
		ListView list = (ListView) a.findViewById(R.id.mListView);
		assertEquals(3, list.getCount());
		// A drag from y 10 to y 600 pulls the list down. The refresh it triggers must fill the
		// topic rows and make at least a second topic request.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 600, 0));
		waitRows(list);
		assertEquals("会议动态", title(list, 2));
		assertTrue(backend.received("article/securi_topicdetails").size() >= 2);
	}
}
