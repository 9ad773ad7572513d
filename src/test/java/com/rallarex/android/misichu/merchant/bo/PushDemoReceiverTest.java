/*
 * Sends the push broadcast the app listens for, with an order payload, while no activity is
 * running, and checks that the order flag is stored and one notification is posted.
 */
package com.rallarex.android.misichu.merchant.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rallarex.android.common.cache.BooleanCache;
import com.rallarex.android.misichu.merchant.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushDemoReceiverTest extends AppTest {

	/** An order push while no screen is open (app in the background): flag and notification. */
	@Test
	public void orderPushWithNoScreenOpen() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.rallarex.android.misichu.merchant.PUSH").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "{\"type\":\"order\",\"message\":\"新订单\"}".getBytes()));
		// sendBroadcast only queues delivery; idling the main looper lets the receiver run before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BooleanCache.is("MERCHANTORDER", false));
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
	}
}
