/*
 * Checks the tutorial screen's progress marks and its audit button. With the seeded dishes but an
 * unfinished kitchen, only the dish step is marked and the button is grey and unclickable. After
 * the kitchen is updated directly on the server and the screen comes back to the front, the
 * kitchen step is marked and the button is enabled. Submitting turns the button to the in-audit
 * state, which a fresh instance also shows. assertAudit checks the button's text, fill colour and
 * clickability together.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.dish.DishManageActivity;
import com.rallarex.android.misichu.merchant.controller.kitchen.EditKitchenActivity;
import com.rallarex.android.misichu.server.MerchantServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class TutorialActivityTest extends AppTest {

	@Test
	public void showsProgressAndSubmitsForAuditOnceTheKitchenIsDone() throws Exception {
		login();
		ActivityController<TutorialActivity> c = Robolectric.buildActivity(TutorialActivity.class).setup();
		TutorialActivity t = c.get();
		// the seed has dishes but no doorplate or kitchen picture: notverified
		waitUntil(() -> t.findViewById(R.id.dishes_state).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, t.findViewById(R.id.dishes).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.Kitchen_state).getVisibility());
		assertEquals(View.VISIBLE, t.findViewById(R.id.kitchen).getVisibility());
		assertAudit(t, "提交审核", Color.parseColor("#d9d9d9"), false);
		t.findViewById(R.id.dishes_layout).performClick();
		next(t, DishManageActivity.class);
		t.findViewById(R.id.kitchen_layout).performClick();
		next(t, EditKitchenActivity.class);
		// setup: the kitchen gets a doorplate and a picture, then the tutorial comes back to the front
		server.call(MerchantServer.SEED_MOBILE, "merchant/update_kitchen.htm", Map.of("kitchenName", "秀兰家厨",
				"kitchenAddress", "西湖区文三路90号", "doorplate", "2号", "send", "Y", "picture1", "files/avatar.png"));
		// Only after this lifecycle round trip is the server-side kitchen update expected on
		// screen.
		c.pause().stop().restart().resume();
		waitUntil(() -> t.findViewById(R.id.Kitchen_state).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, t.findViewById(R.id.kitchen).getVisibility());
		assertAudit(t, "提交审核", Color.rgb(62, 202, 215), true);
		t.findViewById(R.id.audit).performClick();
		waitUntil(() -> "正在审核中".equals(toast()));
		assertAudit(t, "审核中", Color.rgb(255, 145, 71), false);
		// The submit is recorded on the server as state "audit".
		assertEquals("audit", data("merchant/merchant_course.htm").getJSONObject("d").getString("state"));
		// A new instance has to read the in-audit state from the server, since it shares no views
		// with the first.
		TutorialActivity again = start(TutorialActivity.class);
		waitUntil(() -> "审核中".equals(text(again, R.id.audit)));
		assertAudit(again, "审核中", Color.rgb(255, 145, 71), false);
	}

	private static void assertAudit(TutorialActivity t, String text, int color, boolean clickable) {
		View audit = t.findViewById(R.id.audit);
		assertEquals(text, text(t, R.id.audit));
		// The background is cast to GradientDrawable, and the default colour of its colour list is
		// the fill being compared.
		assertEquals(color, ((GradientDrawable) audit.getBackground()).getColor().getDefaultColor());
		assertEquals(clickable, audit.isClickable());
	}
}
