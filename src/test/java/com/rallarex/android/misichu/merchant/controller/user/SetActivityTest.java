/*
 * Opens settings from the third tab of MainActivity, checks the help and statement web pages, then
 * logs out. After log-out the user cache must be empty, settings and the open web page must finish
 * while main stays, and main must ask for LoginActivity with request code 2. The server must also
 * answer the old token with code 10002. retCode sends one request with a given token and polls
 * until its callback has the result.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.RadioGroup;

import com.rallarex.android.common.http.Http;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.http.ResultCallBack;
import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.URL;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class SetActivityTest extends AppTest {

	@Test
	public void helpStatementAndLogOut() {
		login();
		String token = UserCache.getUser().getAccessToken();
		MainActivity main = start(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(2).performClick();
		// The tab switch is carried out through the main looper; idling it puts set_layout in
		// place before it is clicked.
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.set_layout).performClick();
		SetActivity set = next(main, SetActivity.class);

		set.findViewById(R.id.help).performClick();
		assertEquals("帮助", text(next(set, WebViewActivity.class), R.id.title));
		set.findViewById(R.id.statement).performClick();
		WebViewActivity statement = next(set, WebViewActivity.class);
		assertEquals("免责声明", text(statement, R.id.title));
		// The screen receives URL.STATEMENT as its "URL" extra, while the page it loads is
		// expected to be the agreement page under the server's base URL.
		assertEquals(URL.STATEMENT, statement.getIntent().getStringExtra("URL"));
		assertEquals(server.baseUrl() + "agreement/merchant_agreement.htm",
				shadowOf((WebView) statement.findViewById(R.id.webview)).getLastLoadedUrl());

		set.findViewById(R.id.login_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.out).performClick();
		assertEquals("退出成功", toast());
		assertNull(UserCache.getUser());
		// Log-out finishes both the settings screen and the web page still open above it, but not
		// main, which then starts the login request.
		assertTrue(set.isFinishing() && statement.isFinishing());
		assertFalse(main.isFinishing());
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
		// the stand-in has forgotten the token (the log-out request runs off the main thread)
		waitUntil(() -> "10002".equals(retCode(token)));
	}

	/**
	 * Posts to URL.MONEY with only the accessToken and returns the retCode of the reply. The
	 * one-element array lets the anonymous callback hand the result out. Only onSuccess fills that
	 * slot.
	 */
	private static String retCode(String token) {
		final Result[] result = new Result[1];
		AjaxParams params = new AjaxParams();
		params.put("accessToken", token);
		Http.getHttp().post(URL.MONEY, params, new ResultCallBack() {
			@Override
			public void onSuccess(Result r) {
				result[0] = r;
			}
		});
		// The reply arrives asynchronously, so the slot is polled until it is set.
		waitUntil(() -> result[0] != null);
		return result[0].getRetCode();
	}
}
