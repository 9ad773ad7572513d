/*
 * Exercises dish management against the test server, logged in as the seed merchant: the table tab
 * toggles shelf state, adds a five-person table and edits a three-person one; the single-dish tab
 * edits, shelves and adds dishes with labels and taste. After each save the test reads the
 * server's stored dish through data, so it checks what was sent, not just the screen. Picture
 * picking runs through the image dialog, the album result and the crop request, whose aspect ratio
 * differs between the table and dish editors.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.view.UploadImgView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class DishManageActivityTest extends AppTest {

	@Test
	public void tables() throws Exception {
		login();
		DishManageActivity manage = start(DishManageActivity.class);
		ListView list = manage.findViewById(R.id.listview);
		// Rows arrive asynchronously; waiting on a named row makes sure the list is bound.
		waitUntil(() -> row(list, R.id.name, "三人小饭桌") != null);
		assertEquals("管理小饭桌", text(manage, R.id.title));
		assertEquals(View.GONE, manage.findViewById(R.id.add_two_table).getVisibility());
		// off shelf: the row's button flips to 上架 and the stand-in follows
		View two = row(list, R.id.name, "两人小饭桌");
		Button state = two.findViewById(R.id.state);
		assertEquals("下架", state.getText().toString());
		// The flip waits for the server's reply, so the button text is awaited rather than read at
		// once.
		state.performClick();
		waitUntil(() -> "上架".equals(state.getText().toString()));
		assertEquals(R.drawable.bg_dish_up, shadowOf(state.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, two.findViewById(R.id.edit).getVisibility());
		// Dish 201 is the row just taken off shelf.
		assertEquals("close", dish("201").getString("state"));

		manage.findViewById(R.id.add_five_table).performClick();
		EditTableActivity add = next(manage, EditTableActivity.class);
		assertEquals("编辑五人小饭桌", text(add, R.id.title));
		((EditText) add.findViewById(R.id.description)).setText("五道菜一份汤");
		// The hint counts down from a limit: the six-character description leaves 114, so the
		// limit is 120.
		assertEquals("还可输入114字", text(add, R.id.hint));
		((EditText) add.findViewById(R.id.price)).setText("198");
		((EditText) add.findViewById(R.id.inventory)).setText("2");
		Intent crop = pickPicture(add, add.findViewById(R.id.pic_1));
		// Table pictures crop at 2:1.
		assertEquals(2, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		add.findViewById(R.id.save).performClick();
		waitUntil(add::isFinishing);
		// The new table's id is not known, so it is found by name in the manyDishes list.
		JSONObject five = dish(find(data("merchant/dishes_list.htm", "type", "manyDishes"), "五人小饭桌"));
		// A price of 198 comes back stored with two decimals.
		assertEquals("198.00 2 五道菜一份汤", five.getString("price") + " " + five.getString("inventory") + " "
				+ five.getString("description"));
		// The picture field holds the uploaded file's URL, served under /files/.
		assertTrue(five.getString("picture1").contains("/files/"));

		// edit: a price with 3 decimals is refused, then a good one is saved
		row(list, R.id.name, "三人小饭桌").findViewById(R.id.edit).performClick();
		EditTableActivity edit = next(manage, EditTableActivity.class);
		EditText price = edit.findViewById(R.id.price);
		// The fields fill from a request, so the price is awaited before editing.
		waitUntil(() -> "128.00".equals(price.getText().toString()));
		assertEquals("3", text(edit, R.id.inventory));
		assertEquals("编辑三人小饭桌", text(edit, R.id.title));
		price.setText("138.555");
		edit.findViewById(R.id.save).performClick();
		// The refusal happens before any request, so the toast is read at once and the activity
		// stays open.
		assertEquals("价格只能保留2位小数", toast());
		assertFalse(edit.isFinishing());
		price.setText("138.5");
		edit.findViewById(R.id.save).performClick();
		waitUntil(edit::isFinishing);
		// 138.5 is stored as 138.50; the description was not touched and keeps its seed text.
		assertEquals("138.50", dish("202").getString("price"));
		assertEquals("东坡肉、西湖醋鱼、清炒时蔬、例汤，米饭三份", dish("202").getString("description"));
	}

	@Test
	@Config(qualifiers = "h1000dp") // all five rows on screen
	public void singleDishes() throws Exception {
		login();
		DishManageActivity manage = start(DishManageActivity.class);
		((RadioButton) ((RadioGroup) manage.findViewById(R.id.menu)).getChildAt(1)).performClick();
		assertEquals("管理单品菜", text(manage, R.id.title));
		// Checking the second radio button switched the list to single dishes.
		waitUntil(() -> row(manage.findViewById(R.id.listview), R.id.name, "清炒时蔬") != null);
		ListView list = manage.findViewById(R.id.listview);

		// edit 104 (off shelf): a price with 3 decimals is refused; then a new price and a second picture
		View veg = row(list, R.id.name, "清炒时蔬");
		veg.findViewById(R.id.edit).performClick();
		EditDishActivity edit = next(manage, EditDishActivity.class);
		EditText price = edit.findViewById(R.id.price);
		waitUntil(() -> "12.00".equals(price.getText().toString()));
		assertEquals("清炒时蔬", text(edit, R.id.name));
		price.setText("13.555");
		edit.findViewById(R.id.save).performClick();
		assertEquals("价格只能保留2位小数", toast());
		price.setText("13.5");
		Intent crop = pickPicture(edit, edit.findViewById(R.id.pic_2));
		// Dish pictures crop at 5:4, unlike the 2:1 of tables.
		assertEquals(5, crop.getIntExtra("aspectX", 0));
		assertEquals(4, crop.getIntExtra("aspectY", 0));
		edit.findViewById(R.id.save).performClick();
		waitUntil(edit::isFinishing);
		JSONObject d = dish("104");
		assertEquals("13.50", d.getString("price"));
		// Picking only for pic_2 leaves picture1 at its seeded file and adds a new upload for
		// picture2.
		assertTrue(d.getString("picture1").endsWith("/files/d104.png") && d.getString("picture2").contains("/files/"));

		// on shelf
		Button state = veg.findViewById(R.id.state);
		// Dish 104 was off shelf, so the same button now puts it on.
		state.performClick();
		waitUntil(() -> "下架".equals(state.getText().toString()));
		assertEquals(R.drawable.bg_dish_down, shadowOf(state.getBackground()).getCreatedFromResId());
		assertEquals("open", dish("104").getString("state"));

		// add: label 1 set, label 2 left at its placeholder, taste 辣
		list.findViewById(R.id.add).performClick();
		EditDishActivity add = next(manage, EditDishActivity.class);
		((EditText) add.findViewById(R.id.name)).setText("桂花糖藕");
		((EditText) add.findViewById(R.id.description)).setText("糯米藕");
		((EditText) add.findViewById(R.id.price)).setText("22");
		((EditText) add.findViewById(R.id.inventory)).setText("6");
		// Opens a dialog whose label field and confirm button set the first label.
		add.findViewById(R.id.label1).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.label)).setText("甜品");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("甜品", text(add, R.id.label1));
		((RadioButton) ((RadioGroup) add.findViewById(R.id.taste)).getChildAt(2)).performClick();
		// The crop intent is not needed here; the picture only has to upload before saving.
		pickPicture(add, add.findViewById(R.id.pic_1));
		add.findViewById(R.id.save).performClick();
		waitUntil(add::isFinishing);
		d = dish(find(data("merchant/dishes_list.htm", "type", "singleProduct"), "桂花糖藕"));
		// The stored label holds only 甜品, so the untouched second label sends nothing, and the
		// third taste button gives 辣.
		assertEquals("22.00 6 糯米藕 甜品, 辣", d.getString("price") + " " + d.getString("inventory") + " "
				+ d.getString("description") + " " + d.getString("label") + " " + d.getString("taste"));
		assertTrue(d.getString("picture1").contains("/files/"));
	}

	/** The visible list row whose text view nameId shows name, or null. */
	static View row(ListView list, int nameId, String name) {
		// Only attached children are searched, so a row scrolled off screen gives null; hence the
		// tall screen for singleDishes.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(nameId);
			// Rows lacking a view with id nameId are skipped.
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The id of the row named name in data's list. */
	static String find(JSONObject data, String name) throws Exception {
		JSONArray rows = data.getJSONArray("d");
		for (int i = 0; i < rows.length(); i++) {
			if (name.equals(rows.getJSONObject(i).getString("name"))) {
				return rows.getJSONObject(i).getString("id");
			}
		}
		// A missing name fails the test rather than returning null.
		throw new AssertionError("no " + name);
	}

	private JSONObject dish(String id) throws Exception {
		// dishesinfo returns a single object, read back from key d.
		return data("merchant/dishesinfo.htm", "id", id).getJSONObject("d");
	}

	/** Picks a small PNG from the album through the image dialog and crops it as the cropper would. */
	private static Intent pickPicture(Activity activity, UploadImgView pic) throws Exception {
		// Clicking the image view opens the choice dialog; photo_album then asks for ACTION_PICK.
		pic.getImgView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
		// The picked file is a temporary PNG whose URI is returned as the album result.
		Uri png = Uri.fromFile(File.createTempFile("pick", ".png"));
		writePng(png);
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(png));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The crop request names its output file in EXTRA_OUTPUT; writing the PNG there mimics the
		// cropper's output.
		writePng(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
		// The image view's tag is set after upload, so the helper returns only once the picture is
		// on the server.
		waitUntil(() -> pic.getImgView().getTag() != null);
		return crop;
	}
}
