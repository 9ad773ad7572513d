/*
 * Tests the orders tab of the main screen: the day counts and turnover, the lists for the pending,
 * tomorrow and today filters, load-more paging, pull-to-refresh, and the open and closed switch.
 * names, loadMore and waitRows are shared with the other order tests. loadMore fakes a scroll to
 * the end followed by an idle state, then advances the paused main looper through the 2 s delay.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.rallarex.android.bombvote.ptr.PullToRefreshLayout;
import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import org.junit.Test;

import java.time.Duration;

public class OrderFragmentTest extends AppTest {

	/**
	 * Users' names in row order, joined by single spaces, with no trailing space.
	 */
	static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			b.append(text(list.getAdapter().getView(i, null, list), R.id.user_name)).append(' ');
		}
		return b.toString().trim();
	}

	/** Scrolls to the last row, stops there and lets the 2 s load-more delay pass. */
	static void loadMore(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		int total = list.getAdapter().getCount();
		// First visible row 0 with all rows visible makes the last row visible.
		l.onScroll(list, 0, total, total);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void waitRows(ListView list, int n) {
		waitUntil(() -> rows(list) == n);
	}

	@Test
	public void ordersTab() throws Exception {
		login();
		Activity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.order_list);
		waitUntil(() -> text(main, R.id.wait).equals("待接单(5)"));
		assertEquals("今日单(14)", text(main, R.id.today));
		assertEquals("明日单(5)", text(main, R.id.tomorrow));
		// The turnover shows the server's price after "¥ ".
		assertEquals("¥ " + data("merchant/order_count.htm").getJSONObject("d").getString("price"), text(main, R.id.turnover));
		waitRows(list, 5);
		assertEquals("黄蕾 王小明 杨帆 陈静 刘洋", names(list));
		main.findViewById(R.id.tomorrow).performClick();
		waitUntil(() -> names(list).equals("黄蕾 杨帆 朱婷 高明 罗欣"));

		main.findViewById(R.id.today).performClick();
		// The today filter shows 14 orders: 10 on page 0 and 4 more after one load-more.
		waitRows(list, 10);
		loadMore(list);
		waitRows(list, 14);
		// the pull's header moves in no time: the paused clock would never end its scroll
		PullToRefreshLayout ptr = main.findViewById(R.id.swiperefresh_layout);
		// All three durations are set to zero so the refresh completes without the clock moving.
		ptr.setDurationToClose(0);
		ptr.setDurationToCloseHeader(0);
		ptr.setLoadingMinTime(0);
		ptr.autoRefresh(true, 0);
		// The refresh reloads page 0, so the row count falls back from 14 to 10.
		waitUntil(() -> rows(list) == 10 && !ptr.isRefreshing());
		// page 0 reloaded: the next load-more asks for page 1 again
		loadMore(list);
		waitRows(list, 14);

		// the shop: open at start, closed by its button
		RadioButton open = main.findViewById(R.id.open);
		// The open button is checked, and its label reads open, once the work state has loaded.
		waitUntil(() -> open.isChecked() && text(main, R.id.open).equals("营业中"));
		main.findViewById(R.id.close).performClick();
		// The close button sets the shop's work state to close on the server.
		waitUntil(() -> data("merchant/work_info.htm").getJSONObject("d").getString("work").equals("close"));
		assertEquals("已打烊", text(main, R.id.close));
		assertTrue(!open.isChecked());
	}
}
