/*
 * Starts MainActivity with and without a cached user: without one it must launch the login screen,
 * with one it shows the first tab and loads orders.
 */
package com.rallarex.android.misichu.merchant.controller;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.user.LoginActivity;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsLoginWhenNobodyIsLoggedIn() {
		MainActivity main = start(MainActivity.class);
		LoginActivity login = next(main, LoginActivity.class);
		assertEquals("获取验证码", text(login, R.id.getcode));
	}

	@Test
	public void loggedInStartShowsOrders() {
		login();
		final MainActivity main = start(MainActivity.class);
		assertEquals(0, main.getRadioCheckedIndex());
		// More than one adapter entry and a wait-tab label with a count mean both the orders and
		// the counts arrived.
		waitUntil(() -> ((ListView) main.findViewById(R.id.order_list)).getAdapter().getCount() > 1
				&& text(main, R.id.wait).startsWith("待接单("));
	}
}
