/*
 * Drives the order detail screen through its state buttons and helper screens. act clicks a button
 * and waits for its toast, state reads the order's state from the server, and shown tests
 * visibility. The tests cover accepting, dispatching and signing; calling the customer, the map
 * distance and cancelling; and which buttons and rows each state shows, including a move the
 * server refuses.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

public class OrderActivityTest extends AppTest {

	static OrderActivity open(String id) {
		OrderActivity a = start(OrderActivity.class, new Intent().putExtra("ID", id));
		// The order number is shown only once the detail has loaded, so waiting for it guards the
		// checks that follow.
		waitUntil(() -> text(a, R.id.order_num).endsWith(id));
		return a;
	}

	String state(String id) throws Exception {
		return data("merchant/order_info.htm", "orderId", id).getJSONObject("d").getString("state");
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void act(Activity a, int button, String toast) {
		a.findViewById(button).performClick();
		waitUntil(() -> toast.equals(toast()));
	}

	@Test
	public void acceptDispatchAndSignFromTheList() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.order_list);
		// The list is in place once its first name is 黄蕾, the row that opens order 1015.
		waitUntil(() -> OrderFragmentTest.names(list).startsWith("黄蕾 "));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		OrderActivity order = next(main, OrderActivity.class);
		waitUntil(() -> text(order, R.id.state).equals("待接单"));
		assertEquals("订单编号：1015", text(order, R.id.order_num));

		// Each step moves the server state, receive then dispatch then finish, and swaps the
		// visible button for the next one.
		act(order, R.id.orders, "接单成功");
		assertEquals("receive", state("1015"));
		assertTrue(shown(order, R.id.send) && !shown(order, R.id.orders));
		act(order, R.id.send, "配送成功");
		assertEquals("dispatch", state("1015"));
		assertTrue(shown(order, R.id.sign) && !shown(order, R.id.send));
		act(order, R.id.sign, "签收成功");
		assertEquals("finish", state("1015"));
		assertEquals("已完成", text(order, R.id.state));
		// the income of the order is the newest money detail
		String detail = data("merchant/fund_details.htm", "startNum", "0").getJSONArray("d")
				.getJSONObject(0).getString("id");
		// The newest money detail's id is looked up in turn, and its orderId must be the order
		// just signed.
		assertEquals("1015", data("merchant/my_detail.htm", "id", detail).getJSONObject("d").getString("orderId"));
	}

	@Test
	public void callSeeTheKitchenAndCancel() throws Exception {
		login();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.2862); // ~1000 m north of the kitchen (30.2772, 120.1405)
		here.setLongitude(120.1405);
		// GPS is enabled with no fix yet; the fix is supplied only after the map screen opens.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		OrderActivity order = open("1001");

		order.findViewById(R.id.phone_layout).performClick();
		// The call starts only after the confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent call = shadowOf(order).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13600001111", call.getDataString());

		order.findViewById(R.id.address_layout).performClick();
		OrderAddressActivity map = next(order, OrderAddressActivity.class);
		// the first fix fails (no GPS yet); the distance comes from the next one
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// One second of main-looper time lets the screen ask again and get the fix now set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> text(map, R.id.distance).endsWith("米"));
		int metres = Integer.parseInt(text(map, R.id.distance).replace("米", ""));
		// About 1000 metres; the band from 900 to 1100 allows for distance rounding, and the
		// message carries the value.
		assertTrue(metres + "", metres > 900 && metres < 1100);
		assertEquals("西湖区文三路90号", text(map, R.id.address));
		long made = data("merchant/order_info.htm", "orderId", "1001").getJSONObject("d").getLong("createTime");
		// The map shows the order's createTime as HH:mm in the default time zone.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(made)), text(map, R.id.time));
		// The map is closed so the remaining clicks go to the detail screen.
		map.finish();

		order.findViewById(R.id.cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitUntil(() -> "取消订单成功".equals(toast()));
		assertEquals("已取消", text(order, R.id.state));
		assertEquals("close", state("1001"));
	}

	@Test
	public void buttonsFollowTheStateAndARefusedMoveIsToasted() throws Exception {
		login();
		// Order 1004 is in the receive state, so only the dispatch button shows.
		OrderActivity receive = open("1004");
		assertTrue(shown(receive, R.id.send) && !shown(receive, R.id.orders) && !shown(receive, R.id.sign));
		// The order is closed on the server behind the screen's back.
		server.call(com.rallarex.android.misichu.server.MerchantServer.SEED_MOBILE, "merchant/close_order.htm", Map.of("orderId", "1004"));
		// The server refuses the dispatch, and the screen keeps its old state text.
		act(receive, R.id.send, "订单当前状态不能配送");
		assertEquals("待配送", text(receive, R.id.state));

		// Order 1007 is in the dispatch state, so only the sign button shows.
		OrderActivity dispatch = open("1007");
		assertTrue(shown(dispatch, R.id.sign) && !shown(dispatch, R.id.send) && !shown(dispatch, R.id.orders));
		assertEquals("待签收", text(dispatch, R.id.state));
		// a delivered order without a coupon hides the coupon row
		assertTrue(shown(dispatch, R.id.send_layout) && !shown(dispatch, R.id.red_layout));
		// A finished order and a cancelled one each show their state, with no action bar.
		for (String[] done : new String[][] { { "1009", "已完成" }, { "1013", "已取消" } }) {
			OrderActivity a = open(done[0]);
			assertEquals(done[1], text(a, R.id.state));
			assertTrue(!shown(a, R.id.confirmRl));
			// 1009 is eaten in: no delivery charge, no row
			assertEquals(done[0].equals("1013"), shown(a, R.id.send_layout));
		}
	}
}
