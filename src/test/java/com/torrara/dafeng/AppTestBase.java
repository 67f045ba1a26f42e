package com.torrara.dafeng;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.torrara.dafeng.util.Utility;

import backend.BackendServer;

/**
 * Base of the app's tests: one backend replacement on 127.0.0.1 for the whole run, the app pointed at it before any
 * app class reads its server settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		// The backend is static and shared by every test class in the run; only the first class
		// starts it and points the app at it.
		if (backend == null) {
			backend = BackendServer.start(0, null);
			backend.pointAppHere();
		}
	}

	/** A password travels in a request's body only: no query of the calls to pathEnd holds it. */
	protected static void assertNotInQuery(String pathEnd, String pwd) {
		for (String query : backend.queries(pathEnd)) {
			assertFalse(query, query.contains(pwd));
		}
		// Checked after the loop so that a path never called fails instead of passing with nothing
		// to check.
		assertFalse("no call to " + pathEnd, backend.queries(pathEnd).isEmpty());
	}

	/** Calls the backend as the app does: the parameters in the POST body's sign; the answer's body. */
	protected static String post(String url, JSONObject params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("sign=" + Utility.jsonToStr(params)).getBytes("UTF-8"));
		Scanner in = new Scanner(c.getInputStream(), "UTF-8");
		// With "\\A" as delimiter, next() returns the whole body as one token; an empty body
		// throws NoSuchElementException.
		String answer = in.useDelimiter("\\A").next();
		in.close();
		return answer;
	}

	/** Runs the main looper until the condition holds; answers arrive from worker threads. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Work posted to the main thread runs only when the looper is idled, so it is idled on
			// every round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition met on the last round still passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
