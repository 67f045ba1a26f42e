/*
 * Opens the main screen's left menu, picks the service entry and checks that each row of the
 * service list starts UrlActivity with that row's url and title, fetching every url but the first
 * from the backend. UrlActivity is then driven alone: its title and loaded url, the progress text,
 * links kept in the WebView, the back key walking history, and a full-screen video view that ends
 * by itself.
 */
package com.torrara.dafeng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.UrlActivity;
import com.torrara.dafeng.util.constants.Constant;

/** J19–J20: the citizen-service entries of the left menu and the in-app web page. */
public class ServiceTest extends MainCase {

	@Test
	public void eachEntryOpensItsPage() throws Exception {
		MainActivity main = startMain();
		// Linear_above_toHome opens the left menu, which must be showing before its grid is used.
		main.findViewById(R.id.Linear_above_toHome).performClick();
		AdapterView<?> menu = (AdapterView<?>) main.findViewById(R.id.main_left_menuGridView);
		assertTrue(menu.isShown());
		// Position 6, with no row view, is the service entry that brings up service_listview.
		menu.performItemClick(null, 6, 6);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.service_listview);
		assertTrue(list.isShown());
		// Listed in the rows' order: row i must open urls[i].
		String[] urls = { Constant.DFCYDH_URL, Constant.GJCLX_URL, Constant.DFQCKYSKB_URL, Constant.YCHCLCSK_URL,
				Constant.JCCGHBXX_URL, Constant.YCJCJGHBXX_URL };
		assertEquals(urls.length, list.getCount());
		for (int i = 0; i < urls.length; i++) {
			// A fresh row from the adapter gives both the view to click and the title the started
			// intent should carry, without relying on laid-out children.
			View row = list.getAdapter().getView(i, null, list);
			list.performItemClick(row, i, i);
			Intent page = shadowOf(main).getNextStartedActivity();
			assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra("url"));
			String title = ((TextView) row.findViewById(R.id.service_item_name)).getText().toString();
			assertEquals(title, page.getStringExtra("title"));
			if (i > 0) { // the others are pages of the app's own server
				assertTrue(urls[i], fetch(urls[i]).contains("<h1>"));
			}
		}
	}

	@Test
	public void pageShowsTitleProgressAndWalksBack() throws Exception {
		Intent intent = new Intent().putExtra("url", Constant.GJCLX_URL).putExtra("title", "公交车路线");
		UrlActivity page = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
		assertEquals("公交车路线", ((TextView) page.findViewById(R.id.ivTitleName)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.htmlWebView);
		ShadowWebView shadow = shadowOf(web);
		// Creating the screen is expected to load the given url straight away.
		assertEquals(Constant.GJCLX_URL, shadow.getLastLoadedUrl());

		TextView progress = (TextView) page.findViewById(R.id.progressTextView);
		// Calling the chrome client directly stands in for page progress: 40 shows 40% and 100
		// hides the text.
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("40%", progress.getText().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, progress.getVisibility());

		// a link stays in the WebView; back walks its history before leaving the screen
		String link = Constant.DFQCKYSKB_URL;
		// A true return means the app loads the link itself in the same WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		// With history available, back goes back once in the page and the screen stays open; the
		// back image closes it regardless.
		shadow.setCanGoBack(true);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(!page.isFinishing());
		page.findViewById(R.id.backImageView).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void videoLeavingFullScreenByItselfShowsThePageAgain() throws Exception {
		Intent intent = new Intent().putExtra("url", Constant.GJCLX_URL).putExtra("title", "公交车路线");
		UrlActivity page = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
		WebChromeClient chrome = shadowOf((WebView) page.findViewById(R.id.htmlWebView)).getWebChromeClient();
		// An array, so the anonymous callback can record that it ran.
		final boolean[] hidden = { false };
		chrome.onShowCustomView(new View(page), new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		// Showing the custom view hides the page content and shows the full-screen container.
		View content = page.findViewById(R.id.main_content), full = page.findViewById(R.id.fullscreen_custom_content);
		assertEquals(View.INVISIBLE, content.getVisibility());
		assertEquals(View.VISIBLE, full.getVisibility());
		chrome.onHideCustomView(); // the video ends
		// Hiding must restore both containers and tell the callback.
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, full.getVisibility());
		assertTrue(hidden[0]);
	}

	/**
	 * Asserts status 200 and returns the whole body, read as one token with the \A delimiter; an
	 * empty body fails with an exception.
	 */
	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}
}
