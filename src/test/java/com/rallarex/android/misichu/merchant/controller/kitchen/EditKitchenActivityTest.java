/*
 * Drives the kitchen editor against the test server. Each test logs in, then opens the profile tab
 * (0) or the kitchen tab (1) through open. It fills fields through dialogs and through results
 * faked for the pickers, saves, and reads merchant/query.htm back through data to compare what was
 * stored. Pictures go through pick, which waits until an upload URL sits in the photo view's tag;
 * tag reads that URL again so the saved picture fields can be matched. Screens that return a
 * result (the hometown list and the map) are built by the test from the intent the editor asked
 * for, and their result is handed back with receiveResult.
 */
package com.rallarex.android.misichu.merchant.controller.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

public class EditKitchenActivityTest extends AppTest {

	@Test
	public void profileSavesPicturesNameSexAgeAndHometown() throws Exception {
		login();
		EditKitchenActivity a = open(0);
		// Edits start only once the loaded nickname is on screen, so they are made on top of the
		// loaded profile.
		waitUntil(() -> "李秀兰".equals(text(a, R.id.name)));
		// The avatar comes from the album and must be cropped square (aspectX 1). The two cards
		// pass 0, so pick asserts that no crop screen follows.
		pick(a, R.id.icon_layout, R.id.user_icon, false, 1);
		pick(a, R.id.id, R.id.id, true, 0);
		pick(a, R.id.healthy_id, R.id.healthy_id, false, 0);
		((TextView) a.findViewById(R.id.name)).setText("王大厨");
		choose(a, R.id.sex_layout, R.id.sex_man);
		choose(a, R.id.age_layout, R.id.age_eighty);
		a.findViewById(R.id.hometown_layout).performClick();
		// The hometown row starts a screen for a result. The test builds HomeActivity itself from
		// that very intent so that receiveResult can match the request.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		HomeActivity home = start(HomeActivity.class, asked);
		// The province is clicked first and then the city. After the city the screen holds a
		// result code and intent, which are handed back to the editor.
		clickRow(home.findViewById(R.id.listview), "四川省");
		clickRow(home.findViewById(R.id.listview), "成都市");
		shadowOf(a).receiveResult(asked, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
		// The screen shows province and city joined with no separator, while the saved record
		// keeps them in separate fields.
		assertEquals("四川省成都市", text(a, R.id.hometown));
		save(a);
		JSONObject p = data("merchant/query.htm").getJSONObject("d");
		// The five fields are joined with spaces so that a single assertion reports all of them
		// when any one differs.
		assertEquals("王大厨 男 80后 四川省 成都市", p.getString("nickName") + " " + p.getString("sex") + " "
				+ p.getString("age") + " " + p.getString("hometownProvince") + " " + p.getString("hometownCity"));
		// Each stored picture URL must equal the one the upload left in the matching view's tag.
		assertEquals(tag(a, R.id.user_icon), p.getString("avatarUrl"));
		assertEquals(tag(a, R.id.id), p.getString("idCardUrl"));
		assertEquals(tag(a, R.id.healthy_id), p.getString("healthCardUrl"));
	}

	@Test
	public void kitchenSavesEverythingWithThePlacePickedOnTheMap() throws Exception {
		login();
		EditKitchenActivity a = open(1);
		// The loaded kitchen name shows that the kitchen data arrived before the fields are
		// changed.
		waitUntil(() -> "秀兰家厨".equals(text(a, R.id.kitchen_name)));
		((TextView) a.findViewById(R.id.kitchen_name)).setText("王家小厨");
		// All three kitchen pictures are cropped with aspectX 47, and they mix camera and album
		// sources.
		pick(a, R.id.add_pic1, R.id.add_pic1, true, 47);
		pick(a, R.id.add_pic2, R.id.add_pic2, false, 47);
		pick(a, R.id.add_pic3, R.id.add_pic3, true, 47);
		// The two labels are saved together as one comma-joined kitchenLabel, "川菜,小炒".
		label(a, R.id.label1, "川菜");
		label(a, R.id.label2, "小炒");
		((TextView) a.findViewById(R.id.kitchen_story)).setText("现做现卖");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and given a last known fix before the map opens, so the map has a device
		// position from its first start.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.2845);
		here.setLongitude(120.1529);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		a.findViewById(R.id.street_layout).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// The map is built through a controller rather than start so that it can be paused and
		// resumed below.
		ActivityController<BaiduMapActivity> shown = Robolectric.buildActivity(BaiduMapActivity.class, asked).setup();
		BaiduMapActivity map = shown.get();
		ListView places = map.findViewById(R.id.listview);
		waitUntil(() -> places.getAdapter().getCount() > 1); // the fix and the places nearby came
		// back from another screen, the map takes the device's fixes again
		shown.pause().resume();
		// The fix moves to 30.2772. Idling the main looper lets the resumed map take it, and the
		// location button then centres the map there, checked to 1e-9.
		here.setLatitude(30.2772);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.location).performClick();
		assertEquals(30.2772, ((MapView) map.findViewById(R.id.bmap_view)).getMap().getMapStatus().target.latitude, 1e-9);
		// typed quickly: the newest keyword's places are shown
		((TextView) map.findViewById(R.id.content)).setText("武林门");
		((TextView) map.findViewById(R.id.content)).setText("富义仓");
		// A single row is expected, the one for the last keyword; rows left from the first keyword
		// would make the count larger.
		waitUntil(() -> places.getAdapter().getCount() == 1);
		clickRow(places, "富义仓");
		// The map's chosen place goes back to the editor as its result for the street request.
		shadowOf(a).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		((TextView) a.findViewById(R.id.number)).setText("3幢501");
		// The range row is named rangr_layout in the layout; the choice is saved as "2000米".
		choose(a, R.id.rangr_layout, R.id.two_thousand);
		a.findViewById(R.id.send).performClick(); // delivery off, pickup stays on
		choose(a, R.id.start_time, R.id.eight);
		choose(a, R.id.end_time, R.id.twenty_two);
		save(a);
		JSONObject p = data("merchant/query.htm").getJSONObject("d");
		// Latitude and longitude are those of the picked place, 30.2899 and 120.1494, not the last
		// device fix of 30.2772. send is N after the toggle, and the hours are zero-padded as in
		// 08:00.
		assertEquals("王家小厨|川菜,小炒|现做现卖|杭州市|富义仓|30.2899|120.1494|3幢501|2000米|N|Y|08:00|22:00",
				String.join("|", p.getString("kitchenName"), p.getString("kitchenLabel"), p.getString("kitchenStory"),
						p.getString("kitchenCity"), p.getString("kitchenAddress"), p.getString("kitchenLatitude"),
						p.getString("kitchenLongitude"), p.getString("doorplate"), p.getString("distributionRange"),
						p.getString("send"), p.getString("take"), p.getString("shopHours"), p.getString("closingHours")));
		// For i from 1 to 3, picture i is compared with the tag of add_pic i, taken from the array
		// at index i - 1.
		for (int i = 1; i <= 3; i++) {
			assertEquals(tag(a, new int[] {R.id.add_pic1, R.id.add_pic2, R.id.add_pic3}[i - 1]), p.getString("picture" + i));
		}
	}

	/** A save without the map sends back the coordinates it loaded, unswapped; doorplate and picture are required. */
	@Test
	public void kitchenSaveWithoutMapKeepsCoordinates() throws Exception {
		login();
		EditKitchenActivity a = open(1);
		waitUntil(() -> "秀兰家厨".equals(text(a, R.id.kitchen_name)));
		// The loaded kitchen has no doorplate, so the first save is refused for it. Once the
		// doorplate is filled, the same click is refused for the missing picture.
		a.findViewById(R.id.save).performClick();
		assertEquals("请输入小区门牌号", toast());
		((TextView) a.findViewById(R.id.number)).setText("5号");
		a.findViewById(R.id.save).performClick();
		assertEquals("请上传图片", toast());
		// One picture, in the second slot, is enough for the save to pass.
		pick(a, R.id.add_pic2, R.id.add_pic2, false, 47);
		save(a);
		JSONObject p = data("merchant/query.htm").getJSONObject("d");
		// The coordinates come back in their loaded order, latitude 30.2772 before longitude
		// 120.1405, with the new doorplate.
		assertEquals("30.2772,120.1405,5号", p.getString("kitchenLatitude") + "," + p.getString("kitchenLongitude")
				+ "," + p.getString("doorplate"));
	}

	/** The profile failed to load (no network); the kitchen filled in anew is saved and read back. */
	@Test
	public void kitchenSavedAfterTheProfileFailedToLoad() throws Exception {
		login();
		// The configured host is kept so it can be restored once the profile load has failed.
		String host = System.getProperty("merchant.host");
		System.setProperty("merchant.host", "http://localhost:1/"); // nothing listens there
		EditKitchenActivity a = start(EditKitchenActivity.class);
		// The failure toast shows that the profile request ran against the dead host.
		waitUntil(() -> "网络连接失败".equals(toast()));
		// The host is restored before any save, so the kitchen save and the read-back reach the
		// test server.
		System.setProperty("merchant.host", host);
		RadioGroup menu = a.findViewById(R.id.menu);
		// The tab is switched without waiting for a checked tab, unlike open, because that wait is
		// tied to a loaded profile.
		menu.check(menu.getChildAt(1).getId());
		waitUntil(() -> a.findViewById(R.id.kitchen_name) != null);
		// With nothing loaded no dining mode is set, so pickup is turned on by hand.
		a.findViewById(R.id.take).performClick();
		((TextView) a.findViewById(R.id.kitchen_name)).setText("王家小厨");
		a.findViewById(R.id.street_layout).performClick();
		// The map is not run; its result is faked with only the NAME and CITY extras.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("NAME", "富义仓").putExtra("CITY", "杭州市"));
		((TextView) a.findViewById(R.id.number)).setText("5号");
		pick(a, R.id.add_pic1, R.id.add_pic1, false, 47);
		save(a);
		Object kitchen = a.getFragmentManager().findFragmentByTag("KITCHENFRAGMENT");
		// The fragment's private data field is read by reflection and becomes non-null once the
		// saved kitchen has been fetched again.
		waitUntil(() -> ReflectionHelpers.getField(kitchen, "data") != null); // the saved kitchen read back
		assertEquals("王家小厨", data("merchant/query.htm").getJSONObject("d").getString("kitchenName"));
	}

	/** A new merchant's empty profile and kitchen: each required field is asked for in turn, nothing is sent. */
	@Test
	public void saveAsksForEachRequiredField() throws Exception {
		// A mobile number other than the one login uses by default, so the merchant's profile and
		// kitchen start empty.
		String mobile = "13900000001";
		login(mobile);
		EditKitchenActivity a = open(0);
		// Four refusals but three fills: name, sex and age are filled in turn, and hometown stays
		// empty, so the last save is refused as well.
		saveAsks(a, new String[] {"请填写昵称", "请选择性别", "请选择年龄段", "请选择家乡"},
				() -> ((TextView) a.findViewById(R.id.name)).setText("新厨"),
				() -> choose(a, R.id.sex_layout, R.id.sex_woman), () -> choose(a, R.id.age_layout, R.id.age_ninety));
		RadioGroup menu = a.findViewById(R.id.menu);
		menu.check(menu.getChildAt(1).getId());
		waitUntil(() -> a.findViewById(R.id.kitchen_name) != null);
		// Three refusals with two fills: dining mode and name get set, and the address is never
		// chosen.
		saveAsks(a, new String[] {"请选择就餐方式", "请填写家厨名称", "请选择家厨地址"},
				() -> a.findViewById(R.id.take).performClick(),
				() -> ((TextView) a.findViewById(R.id.kitchen_name)).setText("新厨房"));
		// The server is called directly for this mobile; its answer holds the record under "data".
		JSONObject p = new JSONObject(server.call(mobile, "merchant/query.htm", new HashMap<>())).getJSONObject("data");
		// The concatenation is empty only when both nickname and kitchen name are still empty on
		// the server.
		assertEquals("", p.getString("nickName") + p.getString("kitchenName"));
	}

	/** Opens the editor and its tab once the profile has loaded. */
	private static EditKitchenActivity open(int tab) {
		EditKitchenActivity a = start(EditKitchenActivity.class);
		RadioGroup menu = a.findViewById(R.id.menu);
		// A checked tab is taken as the sign that the profile has loaded. Before that,
		// getCheckedRadioButtonId returns -1.
		waitUntil(() -> menu.getCheckedRadioButtonId() != -1);
		menu.check(menu.getChildAt(tab).getId());
		// The chosen tab's fragment view exists only once the tab has switched: name for tab 0,
		// kitchen_name for any other tab.
		waitUntil(() -> a.findViewById(tab == 0 ? R.id.name : R.id.kitchen_name) != null);
		return a;
	}

	/** Saves after each fill in turn; each save is refused with the next toast. */
	private static void saveAsks(Activity a, String[] asks, Runnable... fills) {
		// With 4 asks and 3 fills, fill i runs after refusal i for i from 0 to 2, and nothing runs
		// after the fourth refusal.
		for (int i = 0; i < asks.length; i++) {
			a.findViewById(R.id.save).performClick();
			assertEquals(asks[i], toast());
			if (i < fills.length) {
				fills[i].run();
			}
		}
	}

	private static void save(Activity a) {
		a.findViewById(R.id.save).performClick();
		// The save completes asynchronously, so the wait ends only on the success toast.
		waitUntil(() -> "保存成功".equals(toast()));
	}

	/** Clicks a row of a dialog that the view opens. */
	private static void choose(Activity a, int view, int row) {
		a.findViewById(view).performClick();
		// The latest dialog is the one the click has just opened; the row is looked up inside it.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
	}

	private static void label(Activity a, int view, String label) {
		a.findViewById(view).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).setText(label);
		// The confirm button applies the typed label to the clicked label view.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
	}

	private static void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Row views are built from the adapter rather than taken from the list's children, so
			// rows that are not laid out can be found too.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row, R.id.name))) {
				// The row index is used for both position and id.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// A missing name fails the test instead of returning silently.
		fail("no row " + name);
	}

	private static Object tag(Activity a, int view) {
		// The uploaded URL is kept on the photo child inside the given view, not on the view
		// itself.
		return a.findViewById(view).findViewById(R.id.photo).getTag();
	}

	/**
	 * Takes a picture (camera or album) for the view, then crops it when aspectX > 0, giving the
	 * results the pickers would; waits until the upload put its URL in the image view's tag.
	 */
	private static void pick(Activity a, int view, int image, boolean camera, int aspectX) throws Exception {
		choose(a, view, camera ? R.id.take_picture : R.id.photo_album);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent result = null;
		if (camera) {
			// The camera path writes an image to the output URI the editor put in its request and
			// returns a null intent, as a camera app does.
			writePng(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		} else {
			// The album path returns a temp file's URI as the result data, after writing an image
			// to it.
			result = new Intent().setData(Uri.fromFile(File.createTempFile("album", ".png")));
			writePng(result.getData());
		}
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
		// The editor's next request is the crop screen, or null when none was started.
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		if (aspectX == 0) {
			assertNull(crop);
		} else {
			// The crop must ask for the expected aspectX. Its output is written to the URI named
			// in that request before an empty OK result is returned.
			assertEquals(aspectX, crop.intent.getIntExtra("aspectX", 0));
			writePng(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		}
		// The upload ends by setting the tag, so the wait covers the network round trip.
		waitUntil(() -> tag(a, image) != null);
	}
}
