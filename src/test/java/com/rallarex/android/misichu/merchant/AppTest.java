/*
 * Base for Robolectric tests: before each test a MerchantServer is started and its base URL placed
 * in the merchant.host system property; afterwards all activities are finished, the property
 * cleared and the server stopped. Helpers log in through UserBo, idle the main looper while
 * requests finish on other threads, start activities, read view text, count list rows, write a PNG
 * to a given file and query the server directly as the seed merchant.
 */
package com.rallarex.android.misichu.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.manager.ActivityManager;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.entity.User;
import com.rallarex.android.misichu.server.MerchantServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Starts the server's stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Bytes of a fixed PNG image, decoded once; writePng copies them to a file.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJ"
			+ "AAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	protected MerchantServer server;

	@Before
	public void startServer() throws Exception {
		server = MerchantServer.start();
		System.setProperty("merchant.host", server.baseUrl());
	}

	@After
	public void stopServer() {
		ActivityManager.getInstance().finishAll();
		System.clearProperty("merchant.host");
		server.stop();
	}

	/** Idles the main looper until the condition holds; requests run on other threads. */
	public static void waitUntil(Callable<Boolean> condition) {
		// Ten-second deadline, measured from the first call.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Idling runs posted main-thread work, such as callbacks delivered by background
				// requests, before the condition is read.
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				// Fails with "timed out" once the deadline passes without the condition holding.
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(5);
			}
		} catch (Exception e) {
			// Checked exceptions from the condition or the sleep are wrapped so callers need not
			// declare them; assertion errors are not Exceptions and pass through as they are.
			throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
		}
	}

	/** Logs the given number in through UserBo, as LoginActivity does. */
	protected void login(String mobile) {
		final Result[] result = new Result[1];
		UserBo.getCheckCode(mobile, callBack(result));
		waitUntil(() -> result[0] != null);
		// Cleared so the second wait sees the login result, not the check-code one.
		result[0] = null;
		// server.lastCode returns the code issued for this number by the getCheckCode call above.
		UserBo.login(mobile, server.lastCode(mobile), callBack(result));
		waitUntil(() -> result[0] != null);
		// Storing the user in UserCache is what lets later screens start logged in.
		UserCache.putUser(result[0].getObj(User.class));
	}

	protected void login() {
		login(MerchantServer.SEED_MOBILE);
	}

	protected static NewResultCallBack callBack(final Result[] result) {
		return new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result r) {
				result[0] = r;
			}
		};
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	/** Starts the activity that from last asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless from started an activity of exactly class cls.
		assertTrue("started " + intent, intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		return start(cls, intent);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Rows a list shows, without its header and footer views. */
	protected static int rows(ListView list) {
		// getCount includes header and footer views, so they are subtracted: one header and three
		// items give 4 - 1 - 0 = 3.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Writes a small PNG where a picker's result points. */
	protected static void writePng(Uri file) throws IOException {
		Files.write(new File(file.getPath()).toPath(), PNG);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the stand-in holds: the data of a call made as the seed merchant. */
	protected JSONObject data(String path, String... keyValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// keyValues alternate key then value; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		String body = server.call(MerchantServer.SEED_MOBILE, path, params);
		// The data field is wrapped under key d so array and object results both come back as a
		// JSONObject; callers read getJSONArray or getJSONObject of d.
		return new JSONObject("{\"d\":" + new JSONObject(body).get("data").toString() + "}");
	}
}
