/*
 * Drives the income screen end to end: it checks the balance and totals, loads a second page by
 * scrolling, checks how a reused row view is filled, opens one income's breakdown, and opens the
 * withdrawal record list. Every expected value is read back from the same server endpoints the
 * screens call, through data, so the assertions follow whatever the server holds. Each later
 * screen is reached from the one before with next, in the order a user would tap through them.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncomeActivityTest extends AppTest {

	@Test
	public void incomeDetailsBreakdownAndRecords() throws Exception {
		login();
		// The proxy has a single handler for the whole callback interface. Only onActivityStarted
		// records its first argument, the activity. Every other callback returns null, which is
		// harmless because all of the interface's methods return void.
		List<Activity> started = new ArrayList<>(); // the application hears of each start (Activity.onStart)
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy
				.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ActivityLifecycleCallbacks.class },
						(p, m, a) -> m.getName().equals("onActivityStarted") ? started.add((Activity) a[0]) : null));
		IncomeActivity screen = start(IncomeActivity.class);
		// Shows that start carried the screen through onStart, not only onCreate.
		assertTrue(started.contains(screen));
		ListView list = screen.findViewById(R.id.income_list);
		JSONObject income = data("merchant/my_income.htm").getJSONObject("d");
		// Balance and list rows come from separate asynchronous requests, so the wait needs both:
		// the balance text and the first page of 10 rows.
		waitUntil(() -> text(screen, R.id.income).equals(income.getString("balance")) && rows(list) == 10);
		assertEquals("¥ " + income.getString("yesterdayIncome"), text(screen, R.id.yesterday));
		assertEquals("¥ " + income.getString("totalIncome"), text(screen, R.id.cumulative));
		list.fling(20000); // scrolls to the end: the next page loads 2 s after the list stops
		// Idling 3 s of main-looper time passes the 2 s delay, so the delayed page request gets
		// posted. The next wait then expects 12 rows: 10 from page one plus 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> rows(list) == 12);
		// dataList is read by reflection so a backing row can be changed in place. The adapter
		// reads it again on each getView.
		List<Map<String, String>> shown = ReflectionHelpers.getField(screen, "dataList");
		shown.get(1).put("amount", "128"); // a whole amount, shown in a recycled row
		View recycled = list.getAdapter().getView(1, null, list);
		// The view built for position 1 is handed back as convertView for position 2, so the
		// adapter must overwrite the money text. The test expects list position 2 to show dataList
		// entry 1, and position 1 below to open the newest detail.
		assertTrue(text(list.getAdapter().getView(2, recycled, list), R.id.money).endsWith(" 128"));

		// the newest detail is an order income: its breakdown
		String id = data("merchant/fund_details.htm").getJSONArray("d").getJSONObject(0).getString("id");
		// The detail is fetched with the id of the newest fund record, so each field compared
		// below comes from the record the click opens.
		JSONObject detail = data("merchant/my_detail.htm", "id", id).getJSONObject("d");
		list.performItemClick(null, 1, 1);
		DetailedActivity detailed = next(screen, DetailedActivity.class);
		waitUntil(() -> text(detailed, R.id.title).equals(detail.getString("name")));
		assertEquals(TimeUtil.getDateToStringss(detail.getLong("createTime")), text(detailed, R.id.income_time));
		assertEquals("¥ " + detail.getString("businessVolume"), text(detailed, R.id.business_num));
		// Service and delivery charges are expected with a leading minus. The other amounts are
		// shown as they are.
		assertEquals("¥ - " + detail.getString("serviceCharge"), text(detailed, R.id.service_num));
		assertEquals("¥ - " + detail.getString("deliveryCharge"), text(detailed, R.id.send_num));
		assertEquals("¥ " + detail.getString("cashBack"), text(detailed, R.id.system_num));
		assertEquals("¥ " + detail.getString("amount"), text(detailed, R.id.all_num));

		screen.findViewById(R.id.record).performClick();
		WithdrawRecordActivity records = next(screen, WithdrawRecordActivity.class);
		ListView recordList = records.findViewById(R.id.record_list);
		// One seeded withdrawal is expected. Its row view is built straight from the adapter to
		// read the fields.
		waitUntil(() -> rows(recordList) == 1);
		View row = recordList.getAdapter().getView(0, null, recordList);
		assertEquals("李秀兰", text(row, R.id.type_name));
		assertEquals("账号：xiul****@example.com", text(row, R.id.type_num));
		assertEquals("＋200.00", text(row, R.id.money_num));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ok).getVisibility());
	}
}
