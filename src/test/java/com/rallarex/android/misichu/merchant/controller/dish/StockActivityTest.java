/*
 * Tests the stock screen in its two tabs, today's stock and daily stock, against the test server:
 * table counts change with plus and minus buttons, dish rows keep entered counts when rebound, a
 * save with no change is refused, and counts brought to zero are saved. The server's stored
 * inventories are read back after each save.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import static com.rallarex.android.misichu.merchant.controller.dish.DishManageActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;

import org.json.JSONArray;
import org.junit.Test;

public class StockActivityTest extends AppTest {

	@Test
	public void todayAndDailyStock() throws Exception {
		login();
		DishManageActivity manage = start(DishManageActivity.class);
		manage.findViewById(R.id.stock).performClick();
		StockActivity today = next(manage, StockActivity.class);
		// Tab 0 edits today's stock, saved to stock_list, as the check after saving shows.
		ListView list = open(today, 0, "东坡肉");
		assertEquals(View.VISIBLE, today.findViewById(R.id.two_layout).getVisibility());
		assertEquals(View.VISIBLE, today.findViewById(R.id.three_layout).getVisibility());
		assertEquals(View.GONE, today.findViewById(R.id.five_layout).getVisibility());
		assertEquals("4", text(today, R.id.two_count));
		today.findViewById(R.id.two_plus).performClick();
		assertEquals("5", text(today, R.id.two_count));
		View pork = row(list, R.id.table_name, "东坡肉");
		pork.findViewById(R.id.plus).performClick();
		assertEquals("11", text(pork, R.id.count));
		pork = rebound(list, "东坡肉"); // scrolled off and back: the entered count stays and counts on
		assertEquals("11", text(pork, R.id.count));
		pork.findViewById(R.id.plus).performClick();
		today.findViewById(R.id.save).performClick();
		waitUntil(today::isFinishing);
		assertEquals("库存修改成功", toast());
		// Table 201 went from 4 to 5 and dish 101 from 10 to 12 in stock_list; the daily stock of
		// 201 stays 4.
		assertEquals("5 12 4", stock("stock_list", "201", "101") + " " + stock("everday_stock", "201"));

		// A fresh StockActivity; tab 1 edits daily stock, saved to everday_stock.
		StockActivity daily = start(StockActivity.class);
		list = open(daily, 1, "西湖醋鱼");
		assertEquals("4", text(daily, R.id.two_count));
		daily.findViewById(R.id.two_minus).performClick();
		View fish = row(list, R.id.table_name, "西湖醋鱼");
		fish.findViewById(R.id.minus).performClick();
		// One minus shows 7, so the dish started at 8; two presses save 6.
		assertEquals("7", text(fish, R.id.count));
		fish = rebound(list, "西湖醋鱼");
		assertEquals("7", text(fish, R.id.count));
		fish.findViewById(R.id.minus).performClick();
		daily.findViewById(R.id.save).performClick();
		waitUntil(daily::isFinishing);
		// Daily 201 went from 4 to 3 and 102 from 8 to 6; today's 201 and 102 stay 5 and 6.
		assertEquals("3 6 5 6", stock("everday_stock", "201", "102") + " " + stock("stock_list", "201", "102"));
	}

	// A count brought down to 0 is saved as 0, on the tables and on the list rows.
	@Test
	public void todayStockBroughtToZeroIsSaved() throws Exception {
		zero(0);
		assertEquals("0 0", stock("stock_list", "202", "103"));
	}

	@Test
	public void dailyStockBroughtToZeroIsSaved() throws Exception {
		zero(1);
		assertEquals("0 0", stock("everday_stock", "202", "103"));
	}

	/** On tab `tab`: save with no change is refused; 三人小饭桌 (3) and 龙井虾仁 (5) down to 0, saved. */
	private void zero(int tab) throws Exception {
		login();
		StockActivity stock = start(StockActivity.class);
		ListView list = open(stock, tab, "龙井虾仁");
		// Nothing has changed yet, so the save is refused and the screen stays open.
		stock.findViewById(R.id.save).performClick();
		assertEquals("库存未做修改，请修改库存", toast());
		assertFalse(stock.isFinishing());
		View shrimp = row(list, R.id.table_name, "龙井虾仁");
		// Five minus presses bring the dish from 5 to 0; the first three also bring the
		// three-person table from 3 to 0.
		for (int i = 0; i < 5; i++) {
			shrimp.findViewById(R.id.minus).performClick();
			if (i < 3) {
				stock.findViewById(R.id.three_minus).performClick();
			}
		}
		assertEquals("0", text(stock, R.id.three_count));
		// At 0 the row's minus button is hidden, so a count cannot be pressed below 0.
		assertEquals(View.GONE, shrimp.findViewById(R.id.minus).getVisibility());
		stock.findViewById(R.id.save).performClick();
		waitUntil(stock::isFinishing);
	}

	/** The row named name after the list bound its rows again, as when they scroll off and back. */
	private static View rebound(ListView list, String name) {
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// Idling lets the list rebind its visible rows before they are searched again.
		shadowOf(Looper.getMainLooper()).idle();
		return row(list, R.id.table_name, name);
	}

	/** Checks tab `tab` and waits until its list shows the row `name`. */
	private static ListView open(StockActivity stock, int tab, String name) {
		((RadioButton) ((RadioGroup) stock.findViewById(R.id.menu)).getChildAt(tab)).performClick();
		// Rows load from the server after the tab switch, so the named row is awaited.
		waitUntil(() -> row(stock.findViewById(R.id.dish_list), R.id.table_name, name) != null);
		return stock.findViewById(R.id.dish_list);
	}

	/** The stand-in's counts (path: stock_list or everday_stock) for the ids, space separated. */
	private String stock(String path, String... ids) throws Exception {
		// The list call takes no parameters, so data gets only the path.
		JSONArray rows = data("merchant/" + path + ".htm").getJSONArray("d");
		StringBuilder s = new StringBuilder();
		for (String id : ids) {
			for (int i = 0; i < rows.length(); i++) {
				if (id.equals(rows.getJSONObject(i).getString("id"))) {
					// Values follow the order of ids, space separated; an id with no row adds
					// nothing.
					s.append(s.length() == 0 ? "" : " ").append(rows.getJSONObject(i).getString("inventory"));
				}
			}
		}
		return s.toString();
	}
}
