/*
 * Checks that requests refused for an unknown access token clear the cached user, show a toast and
 * open LoginActivity, and that a further refusal after that opens no second login screen.
 */
package com.rallarex.android.misichu.merchant.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.rallarex.android.common.http.Http;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.controller.MainActivity;
import com.rallarex.android.misichu.merchant.controller.user.LoginActivity;
import com.rallarex.android.misichu.merchant.entity.User;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;

public class NewResultCallBackTest extends AppTest {

	@Test
	public void unknownTokenOpensLoginOnce() {
		// A token the server does not know makes every request from MainActivity fail on the
		// token.
		UserCache.putUser(Result.toObj("{\"accessToken\":\"stale\"}", User.class));
		MainActivity main = start(MainActivity.class); // its requests all get 10002
		waitUntil(() -> UserCache.getUser() == null);
		assertEquals("请重新登录", toast());
		next(main, LoginActivity.class);

		// one more refusal, awaited: no second login page
		final int[] done = new int[1];
		AjaxParams params = new AjaxParams();
		params.put("accessToken", "stale");
		Http.getHttp().post(URL.MONEY, params, new NewResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				// super.onSuccess does the handling under test; the counter only marks that it
				// ran.
				super.onSuccess(result);
				done[0]++;
			}

			@Override
			public void onResultSuccess(Result result) {
			}
		});
		waitUntil(() -> done[0] == 1);
		// next above consumed the first started intent, so any new login start would show here.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
