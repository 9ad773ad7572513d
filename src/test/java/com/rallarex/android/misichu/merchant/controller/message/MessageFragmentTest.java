/*
 * Checks the main screen's message state. It covers unread flags in BooleanCache under two keys,
 * the messages-tab dot, the badges on the order and system tabs, the notification for an order
 * push, and client-id registration. Pushes are broadcasts of the app's PUSH action: action 10001
 * carries a JSON payload as UTF-8 bytes, and 10002 carries a client id. push idles the main looper
 * after sending, so the receiver has run before the assertions.
 */
package com.rallarex.android.misichu.merchant.controller.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rallarex.android.common.cache.BooleanCache;
import com.rallarex.android.common.cache.StringCache;
import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class MessageFragmentTest extends AppTest {

	/**
	 * Cache keys of the order and system unread flags.
	 */
	private static final String ORDER = "MERCHANTORDER", SYSTEM = "MERCHANTSYSTEM";

	@Test
	public void messagesBadgesAndPushes() {
		login();
		MainActivity main = start(MainActivity.class);
		View dot = main.findViewById(R.id.message_dot);
		// the seed has 3 unread order messages and 1 unread system message
		waitUntil(() -> BooleanCache.is(ORDER, false) && BooleanCache.is(SYSTEM, false));
		// With unread messages the dot shows while another tab is open.
		assertEquals(View.VISIBLE, dot.getVisibility());

		((RadioGroup) main.findViewById(R.id.option)).getChildAt(1).performClick();
		assertEquals(View.GONE, dot.getVisibility());
		waitUntil(() -> rows(main) == 6);
		assertFalse(BooleanCache.is(ORDER, true));
		// Showing the order list clears the order flag and badge, while the system badge stays
		// until that list is opened.
		assertEquals(View.GONE, badge(main, R.id.order).getVisibility());
		assertEquals(View.VISIBLE, badge(main, R.id.system).getVisibility());

		main.findViewById(R.id.system_message).performClick();
		waitUntil(() -> rows(main) == 3);
		// rows that showed order messages now show system ones: only the system icon
		ListView list = main.findViewById(R.id.listview);
		for (int i = 0; i < 3; i++) {
			// Rows are reused between the two lists, so each reused row must hide the order icon,
			// named order_messge in the layout.
			assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.order_messge).getVisibility());
		}
		assertFalse(BooleanCache.is(SYSTEM, true));
		assertEquals(View.GONE, badge(main, R.id.system).getVisibility());

		// an order push while the system list is shown: order badge and a notification
		push(main, "order", "您有一笔新订单（1020），请及时接单");
		assertTrue(BooleanCache.is(ORDER, false));
		assertEquals(View.VISIBLE, badge(main, R.id.order).getVisibility());
		List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Exactly one notification carries the pushed text.
		assertEquals(1, shown.size());
		assertEquals("您有一笔新订单（1020），请及时接单", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// a system push on the orders tab: the tab's dot
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(0).performClick();
		push(main, "system", "平台公告");
		assertTrue(BooleanCache.is(SYSTEM, false));
		assertEquals(View.VISIBLE, dot.getVisibility());
		// shown again, the messages tab reloads its order list and badges the system tab
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(1).performClick();
		waitUntil(() -> rows(main) == 6 && !BooleanCache.is(ORDER, true));
		assertEquals(View.VISIBLE, badge(main, R.id.system).getVisibility());

		// Action 10002 registers the client id; the server must receive it, and the id is also
		// cached under CLIENTID.
		main.sendBroadcast(intent(main).putExtra("action", 10002).putExtra("clientid", "cid-7"));
		waitUntil(() -> server.clientIds().contains("cid-7"));
		assertEquals("cid-7", StringCache.get("CLIENTID"));
	}

	private static Intent intent(Context context) {
		// The package is set so the broadcast reaches this app's own receiver.
		return new Intent("com.rallarex.android.misichu.merchant.PUSH").setPackage(context.getPackageName());
	}

	private static void push(Context context, String type, String message) {
		// The JSON is built by concatenation, so type and message must not contain quotes or
		// backslashes.
		String json = "{\"type\":\"" + type + "\",\"message\":\"" + message + "\"}";
		context.sendBroadcast(intent(context).putExtra("action", 10001)
				.putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rows(MainActivity main) {
		ListView list = main.findViewById(R.id.listview);
		// -1 while no list view exists yet, so waits keep polling instead of failing.
		return list == null ? -1 : rows(list);
	}

	/** The BadgeView sits beside its target in the frame that replaced it. */
	private static View badge(MainActivity main, int target) {
		// Child 0 of that frame is the target and child 1 is the badge.
		return ((ViewGroup) main.findViewById(target).getParent()).getChildAt(1);
	}
}
