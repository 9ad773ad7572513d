package com.rallarex.android.misichu.merchant.controller.order;

import static com.rallarex.android.misichu.merchant.controller.order.OrderFragmentTest.loadMore;
import static com.rallarex.android.misichu.merchant.controller.order.OrderFragmentTest.waitRows;

import android.widget.ListView;
import android.widget.RadioGroup;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import org.junit.Test;

public class AllOrderActivityTest extends AppTest {

	@Test
	public void allOrdersPageAndOpenTheDetail() {
		login();
		MainActivity main = start(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(2).performClick();
		waitUntil(() -> main.findViewById(R.id.all_order) != null);
		main.findViewById(R.id.all_order).performClick();
		AllOrderActivity all = next(main, AllOrderActivity.class);
		ListView list = all.findViewById(R.id.order_list);
		waitRows(list, 10);
		loadMore(list);
		waitRows(list, 19);
		// the oldest order is last
		list.performItemClick(list.getAdapter().getView(18, null, list), 18, 18);
		OrderActivity order = next(all, OrderActivity.class);
		waitUntil(() -> text(order, R.id.order_num).equals("订单编号：1014"));
	}
}
