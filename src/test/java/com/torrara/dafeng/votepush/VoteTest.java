/*
 * Tests the left menu's vote list and the vote page it opens, going through MainActivity as a user
 * would. openVoteList clicks menu cell 7 and waits until the list holds the vote adapter. openRow
 * returns the for-result intent, and openDetail builds the vote page from it and waits for the
 * options. The rules are checked against the requests that backend records for LIST and VOTE,
 * using the device id set by setImei and the static login in Constant. @Before clears the
 * FragmentControlCenter singleton so each test rebuilds the menu's sections.
 */
package com.torrara.dafeng.votepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrara.dafeng.AppTestBase;
import com.torrara.dafeng.adapter.InteractionListAdapter;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.entity.jsonentity.InteractionObj;
import com.torrara.dafeng.ui.InteractionDetailActivity;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.util.constants.Constant;

/** The votes of the left menu: the list (J31) and the vote page it opens (J32). */
public class VoteTest extends AppTestBase {

	/**
	 * Call keys passed to backend.received: the list request and the vote request.
	 */
	private static final String LIST = "interactive/securi_interactiveList";
	private static final String VOTE = "interactive/securi_interactiveTp";

	@Before
	public void freshProcess() throws Exception {
		// the menu's section models (and their fragments) are kept for the process
		Field models = FragmentControlCenter.class.getDeclaredField("instance");
		// Needed unless the field is public.
		models.setAccessible(true);
		models.set(null, null);
		// Blank credentials mean logged out; voteRules logs in only partway through.
		Constant.USERNAME = "";
		Constant.PASSWORS = "";
	}

	@Test
	public void voteListFromLeftMenu() throws Exception {
		final MainActivity main = openVoteList();
		final ListView list = (ListView) main.findViewById(R.id.mListView);
		// 10 rows means 12 adapter items minus the header and footer.
		assertEquals(10, rows(list));
		String live = texts(row(list, 1)), closed = texts(row(list, 3));
		// The row text is the assertion message, so a failure shows what the row held.
		assertTrue(live, live.contains("您最喜欢大丰哪个景点？") && live.contains("进行中") && live.contains("娱乐"));
		assertTrue(closed, closed.contains("已结束") && closed.contains("5人") && closed.contains("投票时间：2014-01-20 - 2014-02-20"));
		// 303 is the id of row 3, so its picture request shows that the row pictures are loading.
		waitFor("the row picture", new Callable<Boolean>() {
			public Boolean call() {
				return !backend.received("imagefile/303.jpg").isEmpty();
			}
		});

		// load more: the footer row
		row(list, list.getAdapter().getCount() - 1).performClick();
		// Page 2 adds 3 rows, giving 13.
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 13;
			}
		});
		assertEquals("2", last(LIST).get("curpage"));

		// refresh: pull the list down; the first page replaces the list
		final int sent = backend.received(LIST).size();
		pull(list);
		waitFor("the refresh", new Callable<Boolean>() {
			public Boolean call() {
				// Both checks are needed: the new LIST request proves the pull caused the reload,
				// and 10 rows proves page 1 replaced the list.
				return backend.received(LIST).size() > sent && rows(list) == 10;
			}
		});
		assertEquals("1", last(LIST).get("curpage"));

		list.performItemClick(row(list, 3), 3, 3);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(InteractionDetailActivity.class.getName(), started.intent.getComponent().getClassName());
		// Keeps only the low 16 bits, so any bits a fragment-started request adds above them do
		// not matter.
		assertEquals(100, started.requestCode & 0xffff);
		assertEquals("303", ((InteractionObj) started.intent.getSerializableExtra("interactionObj")).getId());
	}

	@Test
	public void votePageVotesOnceAndRaisesListCount() throws Exception {
		// Each test uses its own device id, so a vote recorded for one device in one test cannot
		// turn up as "您已投票" in another.
		setImei("860000000000001");
		MainActivity main = openVoteList();
		ListView list = (ListView) main.findViewById(R.id.mListView);
		// Takes the digits between "| " and "人" in the row text; "… | 12人 | …" gives 12.
		int count = Integer.parseInt(texts(row(list, 1)).replaceAll(".*\\| (\\d+)人.*", "$1"));
		ShadowActivity.IntentForResult started = openRow(main, 1);
		Activity detail = openDetail(started.intent);
		String page = texts(detail.getWindow().getDecorView());
		assertTrue(page, page.contains("您最喜欢大丰哪个景点？") && page.contains("单选"));
		assertEquals(3, options(detail).getChildCount());

		option(detail, 1).setChecked(true);
		vote(detail, "投票成功");
		// Checking the option at index 1 sends opt "3012".
		assertEquals("3012", last(VOTE).get("opt"));
		assertEquals("860000000000001", last(VOTE).get("ip"));
		assertEquals((count + 1) + "人", text(detail, R.id.zxhd_votedetails_count_tv));
		// A second vote from the same device is refused.
		vote(detail, "您已投票");

		// results: each option's share
		detail.findViewById(R.id.voteresult_btn).performClick();
		// A final copy for the anonymous Callable.
		final Activity shown = detail;
		waitFor("the results", new Callable<Boolean>() {
			public Boolean call() {
				return shown.findViewById(R.id.backtovote_btn).getVisibility() == View.VISIBLE;
			}
		});
		int sum = 0;
		for (int i = 0; i < 3; i++) {
			TextView share = (TextView) options(detail).getChildAt(i).findViewById(R.id.zxhd_votedetails_item_result_tv);
			assertEquals(View.VISIBLE, share.getVisibility());
			// In the results view each option's checkbox is hidden and its share shows.
			assertEquals(View.GONE, option(detail, i).getVisibility());
			sum += Integer.parseInt(share.getText().toString().replace("%", ""));
		}
		// The shares, read as whole numbers without "%", must add up to exactly 100.
		assertEquals(100, sum);

		detail.findViewById(R.id.ivTitleBtnLeft).performClick();
		// Back sets result code 100.
		assertEquals(100, shadowOf(detail).getResultCode());
		// The result is handed to the main activity by hand, and the list row then shows the
		// raised count.
		shadowOf(main).receiveResult(started.intent, 100, shadowOf(detail).getResultIntent());
		assertTrue(texts(row(list, 1)).contains((count + 1) + "人"));
	}

	@Test
	public void voteRules() throws Exception {
		setImei("860000000000002");
		// nothing chosen is refused; a single-choice vote keeps one tick
		MainActivity main = openVoteList();
		Activity single = openDetail(openRow(main, 1).intent);
		int sent = backend.received(VOTE).size();
		single.findViewById(R.id.vote_btn).performClick();
		assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
		option(single, 0).setChecked(true);
		option(single, 2).setChecked(true);
		// Checking option 2 unchecked option 0 on this single-choice vote.
		assertFalse(option(single, 0).isChecked());
		assertEquals(sent, backend.received(VOTE).size());

		// a vote that asks for a login opens the login page first
		final Activity multi = openDetail(openRow(main, 2).intent);
		// its results while nobody has voted: no option has a share
		multi.findViewById(R.id.voteresult_btn).performClick();
		waitFor("the results", new Callable<Boolean>() {
			public Boolean call() {
				return multi.findViewById(R.id.backtovote_btn).getVisibility() == View.VISIBLE;
			}
		});
		for (int i = 0; i < 3; i++) {
			assertEquals("0%", ((TextView) options(multi).getChildAt(i).findViewById(R.id.zxhd_votedetails_item_result_tv)).getText().toString());
		}
		multi.findViewById(R.id.backtovote_btn).performClick();
		option(multi, 0).setChecked(true);
		option(multi, 1).setChecked(true);
		// On this vote both ticks stay.
		assertTrue(option(multi, 0).isChecked());
		multi.findViewById(R.id.vote_btn).performClick();
		// With nobody logged in, the vote button starts the login page and sends no request.
		assertEquals(LoginActivity.class.getName(), shadowOf(multi).getNextStartedActivity().getComponent().getClassName());
		assertEquals(sent, backend.received(VOTE).size());

		Constant.USERNAME = "13800138000";
		Constant.PASSWORS = "abc123";
		vote(multi, "投票成功");
		assertEquals("13800138000", last(VOTE).get("loginname"));
		// The password must not appear in the vote request's query.
		assertNotInQuery(VOTE, "abc123");
		// Both chosen options are sent in opt, joined by commas.
		assertEquals(2, last(VOTE).get("opt").toString().split(",").length);

		// the same login on another device has voted already
		setImei("860000000000003");
		// The new device id rules out a per-device refusal, so this refusal must come from the
		// login.
		Activity again = openDetail(openRow(main, 2).intent);
		option(again, 2).setChecked(true);
		vote(again, "您已投票");
	}

	@Test
	public void closedVoteShowsOnlyItsResults() throws Exception {
		// The intent is taken while the backend is still up, and the backend goes down before the
		// detail page loads.
		Intent intent = openRow(openVoteList(), 3).intent;
		backend.setDown(true);
		Activity detail = Robolectric.buildActivity(InteractionDetailActivity.class, intent).setup().get();
		waitFor("the failure", new Callable<Boolean>() {
			public Boolean call() {
				return "网络访问异常，请检查网络".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		backend.setDown(false);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.refreshBtn).getVisibility());
		detail.findViewById(R.id.refresh).performClick();
		// waitForOptions accepts any count above zero; this closed vote has 2 options, not 3.
		waitForOptions(detail);

		assertEquals("投票结果", text(detail, R.id.zxhd_votedetails_isOp_iv));
		ImageView state = (ImageView) detail.findViewById(R.id.zxhd_votedetails_state_iv);
		// Compares the drawable's source resource, not its pixels.
		assertEquals(R.drawable.zxhd_over_pic, shadowOf(state.getDrawable()).getCreatedFromResId());
		// Only the option names and their shares show; the checkboxes are left out because collect
		// skips them.
		assertEquals("在大丰 | 80% | 回老家 | 20%", texts(options(detail)));
		assertEquals(View.GONE, option(detail, 0).getVisibility());
		for (int id : new int[] { R.id.vote_btn, R.id.voteresult_btn, R.id.backtovote_btn }) {
			assertEquals(View.GONE, detail.findViewById(id).getVisibility());
		}
	}

	/** A vote without a picture name, its dates without a time of day, still shows its row. */
	@Test
	public void rowWithoutPictureOrTimes() {
		// The JSON gives no picture name, and its dates have no time of day.
		InteractionObj vote = new Gson().fromJson("{\"id\":\"399\",\"title\":\"新投票\",\"validBegin\":\"2014-01-20\","
				+ "\"validEnd\":\"2014-02-20\"}", InteractionObj.class);
		View row = new InteractionListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(vote)).getView(0, null, null);
		assertTrue(texts(row), texts(row).contains("投票时间：2014-01-20 - 2014-02-20"));
	}

	/** Main screen, the left menu's 在线互动 cell, its list loaded. */
	private static MainActivity openVoteList() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView menu = (GridView) main.findViewById(R.id.main_left_menuGridView);
		// Cell 7 is 在线互动; its child view is passed as the clicked view.
		menu.performItemClick(menu.getChildAt(7), 7, 7);
		waitFor("the vote list", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.mListView);
				// Other screens use R.id.mListView as well, so the wrapped adapter type is what
				// proves this list is the vote list.
				return list != null && list.getAdapter() instanceof HeaderViewListAdapter
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof InteractionListAdapter
						&& rows(list) > 0;
			}
		});
		return main;
	}

	private static ShadowActivity.IntentForResult openRow(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.mListView);
		list.performItemClick(row(list, position), position, position);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	private static Activity openDetail(Intent intent) throws Exception {
		Activity detail = Robolectric.buildActivity(InteractionDetailActivity.class, intent).setup().get();
		waitForOptions(detail);
		return detail;
	}

	private static void waitForOptions(final Activity detail) throws Exception {
		// More than zero, not exactly 3, because a closed vote can have fewer options.
		waitFor("the options", new Callable<Boolean>() {
			public Boolean call() {
				return options(detail).getChildCount() > 0;
			}
		});
	}

	private static void vote(Activity detail, final String answer) throws Exception {
		// Clears old toasts, so a toast left from an earlier action cannot end the wait before
		// this click is answered.
		ShadowToast.reset();
		detail.findViewById(R.id.vote_btn).performClick();
		waitFor(answer, new Callable<Boolean>() {
			public Boolean call() {
				return answer.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * A downward drag from y 10 to y 800, with events 100 ms apart, and then a release, which is
	 * enough to trigger the refresh.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	private static void setImei(String imei) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(imei);
	}

	private static Map<String, Object> last(String call) {
		List<Map<String, Object>> sent = backend.received(call);
		return sent.get(sent.size() - 1);
	}

	/**
	 * Every list here has one header and one footer around its rows, so 12 items give 10 rows.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/**
	 * Builds a new view for the position instead of returning the one on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static ViewGroup options(Activity detail) {
		return (ViewGroup) detail.findViewById(R.id.zxhd_votedetails_item_layout);
	}

	private static CheckBox option(Activity detail, int i) {
		return (CheckBox) options(detail).getChildAt(i).findViewById(R.id.zxhd_votedetails_item_cb);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the shown text views under view, joined by " | ". */
	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	/**
	 * Walks the tree depth first and skips any view that is not VISIBLE, together with all its
	 * children. CheckBox extends TextView, so it is excluded by name, and empty texts are dropped.
	 * The separator goes only between texts, so "A", "" and "B" give "A | B".
	 */
	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && !(view instanceof CheckBox) && ((TextView) view).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
