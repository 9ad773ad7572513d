/*
 * Walks a first login. MainActivity asks for LoginActivity with request code 2, and the test
 * starts that recorded intent itself. It then covers the agreement page, rejection of a bad
 * number, sending a code with its countdown, a wrong code and the right code. Last, it feeds
 * RESULT_OK back to main, which must show tab 0 with orders loaded.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.controller.MainActivity;
import com.rallarex.android.misichu.server.MerchantServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

public class LoginActivityTest extends AppTest {

	@Test
	public void logInFromTheStart() {
		MainActivity main = start(MainActivity.class);
		// Robolectric only records the request for a result, so the test takes the recorded intent
		// and starts the login screen from it.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, asked.requestCode);
		LoginActivity login = start(LoginActivity.class, asked.intent);
		EditText mobile = login.findViewById(R.id.mobile);
		EditText code = login.findViewById(R.id.code);
		TextView getcode = login.findViewById(R.id.getcode);
		TextView button = login.findViewById(R.id.login);

		login.findViewById(R.id.agreement).performClick();
		WebViewActivity web = next(login, WebViewActivity.class);
		assertEquals("用户使用协议", text(web, R.id.title));
		assertEquals(server.baseUrl() + "agreement/merchant_agreement.htm", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		mobile.setText("2586700123");
		getcode.performClick();
		assertEquals("请输入正确的手机号码", toast());
		// A number the screen rejects never reaches the server: no code is recorded for it.
		assertNull(server.lastCode("2586700123"));

		mobile.setText(MerchantServer.SEED_MOBILE);
		getcode.performClick();
		// Once the send is accepted, the button text becomes a seconds countdown, and the button
		// stays unclickable while it runs.
		waitUntil(() -> getcode.getText().toString().matches("\\d+秒"));
		assertEquals("验证码发送中", toast());
		assertFalse(getcode.isClickable());
		String right = server.lastCode(MerchantServer.SEED_MOBILE);

		code.setText("123");
		// A 3-character code keeps the login button disabled, while a 4-character one enables it.
		assertFalse(button.isClickable());
		// Picks a 4-digit code that differs from the real one: 1111 if the real code is 0000,
		// otherwise 0000.
		code.setText(right.equals("0000") ? "1111" : "0000");
		assertTrue(button.isClickable());
		button.performClick();
		waitUntil(() -> "验证码错误".equals(toast()));
		assertNull(UserCache.getUser());

		// Idling 60 s of looper time runs the whole countdown, after which the text and
		// clickability are restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getcode.getText().toString());
		assertTrue(getcode.isClickable());

		code.setText(right);
		button.performClick();
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNotNull(UserCache.getUser().getAccessToken());

		// Hands main the result as if LoginActivity had returned OK. Main is then expected on its
		// first tab with more than one order row.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals(0, main.getRadioCheckedIndex());
		waitUntil(() -> {
			ListView orders = main.findViewById(R.id.order_list);
			return orders != null && orders.getAdapter().getCount() > 1;
		});
	}
}
