/*
 * Opens the all-orders screen from the main screen's third tab and pages through it with the order
 * tests' loadMore and waitRows. It opens the last row's detail and checks that coming back reloads
 * page 0 and that the next load-more brings 19 rows again.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import static com.rallarex.android.misichu.merchant.controller.order.OrderFragmentTest.loadMore;
import static com.rallarex.android.misichu.merchant.controller.order.OrderFragmentTest.waitRows;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioGroup;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AllOrderActivityTest extends AppTest {

	@Test
	public void allOrdersPageAndOpenTheDetail() {
		login();
		MainActivity main = start(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(2).performClick();
		// The tab's fragment view appears only after the switch, so the button is waited for.
		waitUntil(() -> main.findViewById(R.id.all_order) != null);
		main.findViewById(R.id.all_order).performClick();
		// The screen is built through a controller from the intent the main screen started, so its
		// lifecycle can be driven later.
		ActivityController<AllOrderActivity> shown = Robolectric
				.buildActivity(AllOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		AllOrderActivity all = shown.get();
		ListView list = all.findViewById(R.id.order_list);
		waitRows(list, 10);
		loadMore(list);
		// The first page holds 10 rows and one load-more adds 9, for 19 in all.
		waitRows(list, 19);
		// the oldest order is last
		list.performItemClick(list.getAdapter().getView(18, null, list), 18, 18);
		OrderActivity order = next(all, OrderActivity.class);
		// Row 18 opens order 1014.
		waitUntil(() -> text(order, R.id.order_num).equals("订单编号：1014"));
		// back from the detail: page 0 again, and scrolling brings page 1, not the one after
		shown.pause().stop().restart().resume();
		waitRows(list, 10);
		loadMore(list);
		waitRows(list, 19);
	}
}
