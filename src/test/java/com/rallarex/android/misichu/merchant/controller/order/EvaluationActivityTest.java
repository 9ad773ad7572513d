/*
 * Checks the evaluation screen: the all and awaiting-reply counts, the awaiting filter, replying
 * to a comment, and the enlarged-picture dialog. The reply is confirmed by reading
 * merchant/comments.htm from the server and matching the commenter's nickname.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.dialog.EnlargeImgDialog;
import com.rallarex.android.misichu.merchant.view.ZoomImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EvaluationActivityTest extends AppTest {

	@Test
	public void countsListsReplyAndEnlargedPicture() throws Exception {
		login();
		EvaluationActivity screen = start(EvaluationActivity.class);
		ListView list = screen.findViewById(R.id.listview);
		// The counts come in their labels, and the list fills separately, so both are waited for
		// together.
		waitUntil(() -> text(screen, R.id.all_message).equals("全部(6)") && text(screen, R.id.wait_message).equals("待回复(3)")
				&& rows(list) == 6);

		((RadioButton) ((RadioGroup) screen.findViewById(R.id.group)).getChildAt(1)).setChecked(true);
		// The second button filters to comments that await a reply: 3 of the 6.
		waitUntil(() -> rows(list) == 3);
		View row = list.getAdapter().getView(0, null, list);
		// The commenter's name is kept to find the same comment in the server's list.
		String name = text(row, R.id.user_name);
		row.findViewById(R.id.reply).performClick();
		// Reply opens the message bar at the bottom of the screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.messageLayout).getVisibility());
		((TextView) screen.findViewById(R.id.message_edit)).setText("谢谢光临");
		screen.findViewById(R.id.send).performClick();
		// The answered comment leaves the filter, so both the count and the rows drop from 3 to 2.
		waitUntil(() -> text(screen, R.id.wait_message).equals("待回复(2)") && rows(list) == 2);
		JSONArray all = data("merchant/comments.htm", "type", "open").getJSONArray("d");
		String reply = null;
		// The loop keeps the reply of the last comment whose nickname matches.
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("nickName").equals(name)) {
				reply = all.getJSONObject(i).getString("reply");
			}
		}
		assertEquals("谢谢光临", reply);

		list.getAdapter().getView(0, null, list).findViewById(R.id.pic1).performClick(); // Lily's picture
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The picture click must open and show an EnlargeImgDialog; tapping the zoomed image
		// closes it.
		assertTrue(dialog instanceof EnlargeImgDialog && dialog.isShowing());
		((ZoomImageView) dialog.findViewById(R.id.image)).performClick();
		assertFalse(dialog.isShowing());
	}
}
