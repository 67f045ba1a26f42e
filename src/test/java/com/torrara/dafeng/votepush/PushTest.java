/*
 * Simulates a tapped push notification by broadcasting JPush's notification-opened intent with a
 * JSON extras string. It checks which screen the broadcast starts, then builds that screen from
 * the started intent and waits for its content to load from the backend. The @Before method clears
 * FusionCode.mainStartedFlag and the login, so the back button on a pushed screen starts
 * WelcomeActivity. Setting the flag shows that back then only closes the screen. The vote tests
 * set a device id before voting.
 */
package com.torrara.dafeng.votepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.ui.InteractionPushDetailActivity;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.PicPreviewPushActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.SeminarActivity;
import com.torrara.dafeng.ui.WelcomeActivity;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;

/** A tapped push notification (J47) and the pushed screens it opens (J48, J49). */
public class PushTest extends AppTestBase {

	private Application app;

	/**
	 * With mainStartedFlag false the pushed screens behave as if the main screen were not running.
	 * Blank credentials mean no one is logged in.
	 */
	@Before
	public void mainNotRunning() {
		app = RuntimeEnvironment.getApplication();
		FusionCode.mainStartedFlag = false;
		Constant.USERNAME = "";
		Constant.PASSWORS = "";
	}

	@Test
	public void articlePushOpensArticlePage() throws Exception {
		// typeId 1 together with columnId starts the article page, and columnId reaches it as the
		// "columnid" extra.
		Intent next = tap("{\"typeId\":\"1\",\"contentId\":\"1001\",\"edition\":\"1\",\"columnId\":\"101\"}",
				NewDetailActivity.class);
		assertEquals("101", next.getStringExtra("columnid"));
		final Activity page = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				return "大丰港新增三条国际航线".equals(text(page, R.id.detail_title_martext));
			}
		});
		backToLauncher(page, R.id.ivTitleBtnLeft);
	}

	@Test
	public void picturePushOpensPushedPictureSet() throws Exception {
		// Same typeId as the article push, but with a numeric edition 10 and no columnId, and this
		// push starts the picture set instead.
		Intent next = tap("{\"typeId\":\"1\",\"contentId\":\"1003\",\"edition\":10}", PicPreviewPushActivity.class);
		final Activity page = Robolectric.buildActivity(PicPreviewPushActivity.class, next).setup().get();
		waitFor("the pictures", new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) page.findViewById(R.id.viewer);
				// The pager has no adapter until the pictures load, so the null check has to come
				// first.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
			}
		});
		assertEquals("麋鹿保护区迎来产仔季", text(page, R.id.txt_pic_title));
		assertEquals("鹿妈妈与幼崽", text(page, R.id.txt_pic_content));
		// The contentId from the push is sent to the backend as articleId.
		assertEquals("1003", last("article/securi_3SmallDetail").get("articleId"));
		backToLauncher(page, R.id.img_back);

		// with the main screen running, back only closes the screen
		FusionCode.mainStartedFlag = true;
		// Rebuilt from the same intent, so only the flag differs from the first run.
		Activity again = Robolectric.buildActivity(PicPreviewPushActivity.class, next).setup().get();
		again.findViewById(R.id.img_back).performClick();
		assertTrue(again.isFinishing());
		// With the flag set, back starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void votePushOpensPushedVote() throws Exception {
		final Activity page = pushedVote("301");
		ViewGroup options = (ViewGroup) page.findViewById(R.id.zxhd_votedetails_item_layout);
		assertEquals("您最喜欢大丰哪个景点？", text(page, R.id.zxhd_votedetails_title_iv));
		assertEquals("单选", text(page, R.id.zxhd_votedetails_isOp_iv));

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is set before voting; VoteTest shows it being sent as the vote's "ip".
		shadowOf(tm).setDeviceId("860000000000009");
		((CheckBox) options.getChildAt(0).findViewById(R.id.zxhd_votedetails_item_cb)).setChecked(true);
		page.findViewById(R.id.vote_btn).performClick();
		// The label is built once, before waiting starts, so it shows the toast that was present
		// at that moment.
		waitFor("the vote (" + ShadowToast.getTextOfLatestToast() + ")", new Callable<Boolean>() {
			public Boolean call() {
				return "投票成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		backToLauncher(page, R.id.ivTitleBtnLeft);
	}

	@Test
	public void pushedVoteWithNoVotesHasNoShares() throws Exception {
		// Vote 313 has no votes yet, so each of its three options must show "0%".
		final Activity page = pushedVote("313");
		ViewGroup options = (ViewGroup) page.findViewById(R.id.zxhd_votedetails_item_layout);
		page.findViewById(R.id.voteresult_btn).performClick();
		waitFor("the results", new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.backtovote_btn).getVisibility() == View.VISIBLE;
			}
		});
		for (int i = 0; i < 3; i++) {
			assertEquals("0%", ((TextView) options.getChildAt(i).findViewById(R.id.zxhd_votedetails_item_result_tv)).getText().toString());
		}
	}

	@Test
	public void topicPushOpensTopicPage() throws Exception {
		// typeId 3 starts the topic page.
		Intent next = tap("{\"typeId\":\"3\",\"contentId\":\"1002\"}", SeminarActivity.class);
		final Activity page = Robolectric.buildActivity(SeminarActivity.class, next).setup().get();
		waitFor("the topic", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) page.findViewById(R.id.mListView)).getAdapter().getCount() > 2;
			}
		});
		backToLauncher(page, R.id.ivTitleBtnLeft);
	}

	/** The pushed vote page a tapped vote notification opens, once its three options show. */
	private Activity pushedVote(String id) throws Exception {
		// typeId 2 starts the pushed vote page for the given contentId.
		Intent next = tap("{\"typeId\":\"2\",\"contentId\":\"" + id + "\"}", InteractionPushDetailActivity.class);
		Activity page = Robolectric.buildActivity(InteractionPushDetailActivity.class, next).setup().get();
		final ViewGroup options = (ViewGroup) page.findViewById(R.id.zxhd_votedetails_item_layout);
		waitFor("the options", new Callable<Boolean>() {
			public Boolean call() {
				return options.getChildCount() == 3;
			}
		});
		return page;
	}

	/** Delivers a tapped notification with these extras; the screen it starts, as a push starts it. */
	private Intent tap(String extras, Class<?> screen) {
		// Action and category as a tapped JPush notification carries them, so the app's receiver
		// takes the broadcast.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.torrara.dafeng.ui");
		push.putExtra(JPushInterface.EXTRA_MSG_ID, "9001").putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(push);
		// Runs the main looper so the receiver has handled the broadcast before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("pushFlag", false));
		// The screen is started from a receiver, a non-activity context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		return next;
	}

	/**
	 * With mainStartedFlag false, back both finishes the page and starts WelcomeActivity.
	 */
	private void backToLauncher(Activity page, int back) {
		page.findViewById(back).performClick();
		assertTrue(page.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The newest recorded request for the call; with no recorded request, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static Map<String, Object> last(String call) {
		List<Map<String, Object>> sent = backend.received(call);
		return sent.get(sent.size() - 1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
