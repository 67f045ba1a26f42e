/*
 * Drives the account screens under Robolectric against the shared backend replacement, building
 * each next screen from the intent the previous one started. Helpers type into fields, click and
 * idle the main looper for local checks, and use waitFor to poll until a screen starts, finishes
 * or a toast shows, since server answers come back on worker threads. Login state lives in
 * Constant's static fields, shared by every test and the app. Registration and reset share one
 * chain: fromLogin, askCode, checkCode, then SetPswActivity.
 */
package com.torrara.dafeng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvorio.cnml.CNMLManager;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.ServiceActivity;
import com.torrara.dafeng.ui.login.CodeActivity;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.ui.login.RegisActivity;
import com.torrara.dafeng.ui.login.SetPswActivity;
import com.torrara.dafeng.ui.login.SuccessActivity;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.constants.Constant;

/** J33–J37: log in, register, reset a forgotten password, the terms, log out. */
public class AccountTest extends MainCase {

	/**
	 * Constant's user fields are static and outlive a test, so each test starts logged out
	 * whatever the one before left.
	 */
	@Before
	public void loggedOut() {
		Constant.USERNAME = "";
		Constant.PASSWORS = "";
	}

	@Test
	public void loginKeepsTheUserAndRemembers() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((CheckBox) login.findViewById(R.id.login_remember_checkbox)).setChecked(true);
		// With the box ticked, a later login screen should come back filled with both the number
		// and the password.
		login(login, "13800138000", "abc123");
		// The answer arrives off the main thread, so the test waits for the screen to finish
		// before reading the stored user.
		waitFinished(login);
		assertEquals("13800138000", Constant.USERNAME);
		assertEquals("abc123", Constant.PASSWORS);
		assertEquals(100, shadowOf(login).getResultCode());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		assertEquals("13800138000", text(again, R.id.login_username_et));
		assertEquals("abc123", text(again, R.id.login_password_et));
		// Fails if any call to that path carried the password in its query, or if no call was made
		// at all.
		assertNotInQuery("user/securi_login", "abc123");

		// not remembered: the password is not kept
		((CheckBox) again.findViewById(R.id.login_remember_checkbox)).setChecked(false);
		login(again, "13800138000", "abc123");
		waitFinished(again);
		// The default question mark would come back for a missing key; an empty string means the
		// password entry was overwritten with empty.
		assertEquals("", PreferenceUtil.getValue(again, Constant.NODE, "password", "?"));
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		// An empty number is refused before any call, so the toast is already there after the
		// click's idle.
		login(login, "", "abc123");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A wrong password needs the backend's answer, so this toast is waited for.
		login(login, "13800138000", "wrong");
		waitToast("用户名或密码错误");
		// The backend is one static instance for the whole run; the finally brings it back up even
		// if the wait times out, so later tests are not left without a server.
		backend.setDown(true);
		try {
			login(login, "13800138000", "abc123");
			waitToast("网络请求失败");
		} finally {
			backend.setDown(false);
		}
		assertFalse(login.isFinishing());
		assertEquals("", Constant.USERNAME);
	}

	@Test
	public void registeredNumberLogsIn() throws Exception {
		// Each registering test uses its own number, since one backend serves every test;
		// 13800138000 is expected to be registered already.
		String phone = "13900000001";
		Activity code = askCode(fromLogin(R.id.login_regis_tv), phone);
		click(code, R.id.regis_codesubim_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// checkCode types the code the backend recorded for this number and opens the password
		// screen.
		Activity setPsw = checkCode(code, phone);

		// Mismatched entries are refused first; the field is then corrected and the email is
		// checked next.
		type(setPsw, R.id.setpsw_newpsw_et, "pass1");
		type(setPsw, R.id.setpsw_querypsw_et, "pass2");
		click(setPsw, R.id.setpsw_btn);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(setPsw, R.id.setpsw_querypsw_et, "pass1");
		type(setPsw, R.id.five_email_et, "not-a-mail");
		click(setPsw, R.id.setpsw_btn);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(setPsw, R.id.five_email_et, "a@b.cn");
		// DatePickerDialog months count from zero: updateDate(1990, 4, 4) picks the fifth month,
		// which the request carries as 1990-05-04.
		click(setPsw, R.id.four_birthday_et);
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		birthday.updateDate(1990, 4, 4);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(setPsw, R.id.woman_rb);
		click(setPsw, R.id.setpsw_btn);
		Intent success = waitStarted(setPsw, SuccessActivity.class);
		// received keeps every call to the path, so the last entry is this registration.
		List<Map<String, Object>> sent = backend.received("user/securi_reguser_new");
		assertEquals("0", sent.get(sent.size() - 1).get("userSex"));
		assertEquals("1990-05-04", sent.get(sent.size() - 1).get("userBirthday"));
		// the password travels in the POST body, not in the URL's query
		List<String> queries = backend.queries("user/securi_reguser_new");
		assertFalse(queries.get(queries.size() - 1).contains("pass1"));
		// The success screen shows its registration layout for this flow; the reset flow below
		// expects the reset layout instead.
		Activity done = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
		assertTrue(done.findViewById(R.id.setpsw_regis_layout).isShown());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login(login, phone, "pass1");
		waitFinished(login);
		assertEquals(phone, Constant.USERNAME);
	}

	@Test
	public void resetPasswordReplacesTheOld() throws Exception {
		String phone = "13800138001";
		// The forgotten-password path refuses unknown numbers, so the number is registered first.
		register(phone, "old1");
		Activity setPsw = checkCode(askCode(fromLogin(R.id.login_fogetpsw_tv), phone), phone);
		assertFalse(setPsw.findViewById(R.id.three_sex_ll).isShown());
		type(setPsw, R.id.setpsw_newpsw_et, "new1");
		type(setPsw, R.id.setpsw_querypsw_et, "new1");
		click(setPsw, R.id.setpsw_btn);
		Intent success = waitStarted(setPsw, SuccessActivity.class);
		assertTrue(Robolectric.buildActivity(SuccessActivity.class, success).setup().get()
				.findViewById(R.id.setpsw_resetpsw_layout).isShown());
		// the verified code is used up: the same screen again is refused
		Activity again = Robolectric.buildActivity(SetPswActivity.class, success).setup().get();
		type(again, R.id.setpsw_newpsw_et, "new2");
		type(again, R.id.setpsw_querypsw_et, "new2");
		click(again, R.id.setpsw_btn);
		waitToast("密码重置失败");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login(login, phone, "old1");
		waitToast("用户名或密码错误");
		login(login, phone, "new1");
		waitFinished(login);
		assertNotInQuery("user/securi_resetpwd", "new1");
	}

	@Test
	public void codeRequestRefusals() throws Exception {
		RegisActivity regis = fromLogin(R.id.login_regis_tv);
		type(regis, R.id.regis_phone_et, "1380013800");
		click(regis, R.id.regis_getCode_btn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(regis, R.id.regis_phone_et, "13800138000");
		// The first click clears the terms box, which this refusal shows starts ticked; the second
		// click ticks it again.
		click(regis, R.id.regis_checkbox);
		click(regis, R.id.regis_getCode_btn);
		assertEquals("请阅读注册条款", ShadowToast.getTextOfLatestToast());
		click(regis, R.id.regis_checkbox);
		click(regis, R.id.regis_getCode_btn);
		// With valid input the backend refuses a number that is already registered.
		waitToast("该手机号已注册，请直接登陆。");

		RegisActivity reset = fromLogin(R.id.login_fogetpsw_tv);
		assertEquals("找回密码", text(reset, R.id.titleTextView));
		type(reset, R.id.regis_phone_et, "13700000000");
		click(reset, R.id.regis_getCode_btn);
		waitToast("该手机号未注册");
		assertNull(shadowOf(reset).getNextStartedActivity());
	}

	@Test
	public void wrongCodeAndCountdown() throws Exception {
		String phone = "13900000002";
		Activity code = askCode(fromLogin(R.id.login_regis_tv), phone);
		assertEquals(phone, text(code, R.id.code_phone_tv));
		// Picks a code that cannot match: if the backend sent 000000 the test types 000001,
		// otherwise 000000.
		type(code, R.id.code_et, "000000".equals(backend.smsCode(phone)) ? "000001" : "000000");
		click(code, R.id.regis_codesubim_btn);
		waitToast("验证码错误");
		// Advances the main looper's clock past the countdown without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("验证码已过期，请重新获取", text(code, R.id.code_count_tv));
	}

	@Test
	public void termsOpenFromRegister() throws Exception {
		RegisActivity regis = fromLogin(R.id.login_regis_tv);
		click(regis, R.id.id_server);
		Intent terms = shadowOf(regis).getNextStartedActivity();
		assertEquals(ServiceActivity.class.getName(), terms.getComponent().getClassName());
		Activity service = Robolectric.buildActivity(ServiceActivity.class, terms).setup().get();
		ArrayList<View> shown = new ArrayList<View>();
		// Looks for the terms text across the whole window; exactly one shown view must hold it.
		service.getWindow().getDecorView().findViewsWithText(shown, "使用本应用即表示您同意以下条款", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).isShown());
		click(service, R.id.backImageView);
		assertTrue(service.isFinishing());
	}

	@Test
	public void logoutFromTheRightMenu() throws Exception {
		// Set before the main screen starts, these make it come up logged in.
		Constant.USERNAME = "13800138000";
		Constant.PASSWORS = "abc123";
		MainActivity main = startMain();
		main.findViewById(R.id.Linear_above_toHome2).performClick();
		View logout = main.findViewById(R.id.id_btn_login_out);
		assertTrue(logout.isShown());
		logout.performClick();
		assertEquals("你确定要注销吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Constant.USERNAME);
		assertEquals(View.GONE, logout.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.id_btn_login).getVisibility());
		assertEquals("请登录", ((TextView) main.findViewById(R.id.logintxtView)).getText().toString());
		// The logout report is sent in the background, so every report received on
		// userBehavior/securi_add is scanned for the logout type and this user.
		waitFor("the logout report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Map<String, Object> r : backend.received("userBehavior/securi_add")) {
					if ("c016".equals(r.get("operateType")) && "13800138000".equals(r.get("userName"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Registers a number through the screens, from the code request on. */
	private void register(String phone, String pwd) throws Exception {
		Activity setPsw = checkCode(askCode(fromLogin(R.id.login_regis_tv), phone), phone);
		type(setPsw, R.id.setpsw_newpsw_et, pwd);
		type(setPsw, R.id.setpsw_querypsw_et, pwd);
		click(setPsw, R.id.setpsw_btn);
		waitStarted(setPsw, SuccessActivity.class);
	}

	/**
	 * Each call builds a fresh login screen and returns the RegisActivity its link started, for
	 * either registration or password reset.
	 */
	private RegisActivity fromLogin(int link) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		// SetPswActivity registers through CNMLManager, which the start (WelcomeActivity) sets up
		CNMLManager.getInstance().initCNML(login, "4", Constant.USERNAME);
		click(login, link);
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// is read once.
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(RegisActivity.class, next).setup().get();
	}

	private Activity askCode(RegisActivity regis, String phone) throws Exception {
		type(regis, R.id.regis_phone_et, phone);
		click(regis, R.id.regis_getCode_btn);
		Intent code = waitStarted(regis, CodeActivity.class);
		assertNotNull(backend.smsCode(phone));
		return Robolectric.buildActivity(CodeActivity.class, code).setup().get();
	}

	private Activity checkCode(Activity code, String phone) throws Exception {
		type(code, R.id.code_et, backend.smsCode(phone));
		click(code, R.id.regis_codesubim_btn);
		return Robolectric.buildActivity(SetPswActivity.class, waitStarted(code, SetPswActivity.class)).setup().get();
	}

	private static void login(Activity login, String phone, String pwd) {
		type(login, R.id.login_username_et, phone);
		type(login, R.id.login_password_et, pwd);
		click(login, R.id.login_btn);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Idling runs what the click posted to the main thread, so local checks and toasts are visible
	 * right after; answers from worker threads still need waitFor.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for the next screen started from the given activity; the one-element array lets the
	 * callback hand the intent out, and its class name is then checked against the expected
	 * screen.
	 */
	private static Intent waitStarted(final Activity from, Class<?> screen) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(screen.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static void waitFinished(final Activity a) throws Exception {
		waitFor("finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * Only the latest toast is compared, so a toast shown after the expected one and before a poll
	 * makes the wait time out.
	 */
	private static void waitToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
