/*
 * Checks the "me" tab of MainActivity. It shows the total income from the fund account endpoint,
 * each row opens its own screen, and the service entry opens a dialog whose confirm starts a phone
 * call to the service number from resources.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.MainActivity;
import com.rallarex.android.misichu.merchant.controller.dish.DishManageActivity;
import com.rallarex.android.misichu.merchant.controller.kitchen.EditKitchenActivity;
import com.rallarex.android.misichu.merchant.controller.order.AllOrderActivity;
import com.rallarex.android.misichu.merchant.controller.order.EvaluationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserFragmentTest extends AppTest {

	@Test
	public void meTabShowsIncomeOpensEachScreenAndCallsService() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		RadioGroup option = main.findViewById(R.id.option);
		((RadioButton) option.getChildAt(2)).setChecked(true);
		String total = data("merchant/fund_account.htm").getJSONObject("d").getString("totalIncome");
		waitUntil(() -> text(main, R.id.income).equals(total));

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i]. A new row
		// needs its screen at the same index.
		int[] rows = { R.id.all_message, R.id.income_layout, R.id.all_order, R.id.editinfo, R.id.dishManage,
				R.id.set_layout, R.id.tutorial };
		Class<?>[] screens = { EvaluationActivity.class, IncomeActivity.class, AllOrderActivity.class,
				EditKitchenActivity.class, DishManageActivity.class, SetActivity.class, TutorialActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the recorded intent off the queue, so each click is
			// matched with its own start.
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.findViewById(R.id.service).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.service_phone), text(dialog.getWindow().getDecorView(), R.id.mobile));
		dialog.findViewById(R.id.confirm).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent's data is the same resource string with a tel: scheme.
		assertEquals("tel:" + main.getString(R.string.service_phone), call.getDataString());
	}
}
