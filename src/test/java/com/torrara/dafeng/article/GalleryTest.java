/*
 * Robolectric tests of the two picture gallery screens. The pushed gallery must accept a tap on
 * its pager before any picture has loaded. The regular gallery must show the caption and page
 * number of each page, hide and restore its bars on taps, and close from its back button. tap
 * sends a down and an up at one point 50 ms apart, then advances the main looper by a second so
 * that delayed handling of the tap runs before any assertion.
 */
package com.torrara.dafeng.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.adapter.GalleryViewPager;
import com.torrara.dafeng.ui.PicPreviewActivity;
import com.torrara.dafeng.ui.PicPreviewPushActivity;
import com.torrara.dafeng.ui.R;

/** The picture gallery as a NewItemFragment row with edition 10 opens it. */
public class GalleryTest extends AppTestBase {

	private static void tap(GalleryViewPager pager) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The pushed gallery's pager takes a tap while it has no pictures yet. */
	@Test
	public void pushedGalleryTakesTapBeforePictures() throws Exception {
		Intent i = new Intent().putExtra("pushFlag", true).putExtra("id", "1003");
		// With the backend down, no picture ever arrives, so the tap lands on an empty pager; the
		// test passes as long as nothing throws.
		backend.setDown(true);
		try {
			PicPreviewPushActivity a = Robolectric.buildActivity(PicPreviewPushActivity.class, i).setup().visible().get();
			tap((GalleryViewPager) a.findViewById(R.id.viewer));
		} finally {
			backend.setDown(false);
		}
	}

	@Test
	public void swipeCaptionsTapAndBack() throws Exception {
		Intent i = new Intent();
		// Pictures form a comma-separated list and captions are split on ###, matched by index:
		// page 2 of 3 shows the second caption.
		i.putExtra("filelistitem", "1003a.jpg,1003b.jpg,1003c.jpg");
		i.putExtra("title", "麋鹿保护区迎来产仔季");
		i.putExtra("fileContent", "鹿妈妈与幼崽###湿地上的鹿群###保护区工作人员巡护");
		final PicPreviewActivity a = Robolectric.buildActivity(PicPreviewActivity.class, i).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片聚焦", ArticleTest.text(a, R.id.pic_title_tv));
		assertEquals("麋鹿保护区迎来产仔季", ArticleTest.text(a, R.id.txt_pic_title));
		assertEquals("1/3", ArticleTest.text(a, R.id.txt_pic_pagenum));
		assertEquals("鹿妈妈与幼崽", ArticleTest.text(a, R.id.txt_pic_content));
		final GalleryViewPager pager = (GalleryViewPager) a.findViewById(R.id.viewer);
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", ArticleTest.text(a, R.id.txt_pic_pagenum));
		assertEquals("湿地上的鹿群", ArticleTest.text(a, R.id.txt_pic_content));
		// Tapping waits until the current page's image has been loaded into mCurrentView.
		waitFor("picture", new Callable<Boolean>() {
			public Boolean call() {
				return pager.mCurrentView.getDrawable() != null;
			}
		});
		// The first tap hides the top bar and the caption area; the second shows the top bar
		// again.
		tap(pager);
		assertEquals(View.GONE, a.findViewById(R.id.relative_top).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.relative_msg).getVisibility());
		tap(pager);
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative_top).getVisibility());
		a.findViewById(R.id.img_back).performClick();
		assertTrue(a.isFinishing());
	}
}
