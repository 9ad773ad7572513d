/*
 * Covers the account settings reached from the income screen. The first test reads the saved
 * alipay account, replaces it, adds a bank card through the bank dialog, and checks the server's
 * account list. The second test feeds bad input to both forms and checks each toast, then checks
 * that nothing was saved until a valid card. MyAccountActivity runs under an ActivityController,
 * so the test can stop it while a child screen is in front. The updated values are expected only
 * after it is restarted.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.dialog.BankDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyAccountActivityTest extends AppTest {

	@Test
	public void setAlipayAndBankAccounts() throws Exception {
		login();
		IncomeActivity income = start(IncomeActivity.class);
		income.findViewById(R.id.set_user).performClick();
		// Built from the intent the click recorded and kept as a controller, so its lifecycle
		// steps can be driven by hand.
		ActivityController<MyAccountActivity> c = Robolectric.buildActivity(MyAccountActivity.class,
				shadowOf(income).getNextStartedActivity()).setup();
		MyAccountActivity accounts = c.get();
		waitUntil(() -> text(accounts, R.id.alipay_num).equals("xiulan.li@example.com"));
		assertEquals("李秀兰", text(accounts, R.id.alipay_name));
		assertEquals("未设置", text(accounts, R.id.bank_msg));

		accounts.findViewById(R.id.alipay).performClick();
		// Pausing and stopping the list screen while the child is in front matches the device. The
		// restart later is what must bring the new account in.
		c.pause().stop();
		SetAlipayActivity alipay = next(accounts, SetAlipayActivity.class);
		waitUntil(() -> text(alipay, R.id.account_num).equals("xiulan.li@example.com"));
		save(alipay, "13812345678", "李秀兰");
		waitUntil(() -> alipay.isFinishing());
		assertEquals("账户保存成功", toast());
		c.restart().start().resume();
		waitUntil(() -> text(accounts, R.id.alipay_num).equals("13812345678"));

		accounts.findViewById(R.id.bank).performClick();
		c.pause().stop();
		SetBankActivity bank = next(accounts, SetBankActivity.class);
		bank.findViewById(R.id.select_bank).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BankDialog);
		// Tapping a bank row in the dialog fills the bank name at once; the next assertion does
		// not wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.work_bank).performClick();
		assertEquals("中国工商银行", text(bank, R.id.bank_name));
		save(bank, "6222021234567890123", "李秀兰");
		waitUntil(() -> bank.isFinishing());
		c.restart().start().resume();
		waitUntil(() -> text(accounts, R.id.bank_num).equals("6222021234567890123"));
		assertEquals("中国工商银行", text(accounts, R.id.bank_name));
		// With a card saved, the "not set" hint text is empty.
		assertEquals("", text(accounts, R.id.bank_msg));

		JSONArray held = data("merchant/whether_account.htm").getJSONArray("d");
		assertEquals(2, held.length()); // the Alipay account was changed, the card added
		// Entry 0 is the alipay account and entry 1 the card, in the order the server lists them.
		assertEquals("alipay 13812345678", held.getJSONObject(0).getString("type") + " " + held.getJSONObject(0).getString("account"));
		assertEquals("bank 中国工商银行 6222021234567890123", held.getJSONObject(1).getString("type") + " "
				+ held.getJSONObject(1).getString("bankName") + " " + held.getJSONObject(1).getString("account"));
	}

	@Test
	public void accountInputChecks() throws Exception {
		login();
		SetAlipayActivity alipay = start(SetAlipayActivity.class);
		// Waits for the saved account to load first, so a late load cannot overwrite what the
		// cases type.
		waitUntil(() -> text(alipay, R.id.account_num).length() > 0);
		// Each case holds an account, a name and the expected toast. Only one field is wrong per
		// case: an empty account, a 10-digit account, then an empty name.
		String[][] alipayCases = { { "", "李秀兰", "请填写您的支付宝账户" }, { "1381234567", "李秀兰", "请填写正确的支付宝账户" },
				{ "13812345678", "", "请填写您的姓名" } };
		for (String[] k : alipayCases) {
			save(alipay, k[0], k[1]);
			assertEquals(k[2], toast());
		}
		// The bank form refuses to save before a bank is chosen, even with a valid card and name.
		SetBankActivity bank = start(SetBankActivity.class);
		save(bank, "6222021234567890123", "李秀兰");
		assertEquals("请选择银行", toast());
		bank.findViewById(R.id.select_bank).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.china_bank).performClick();
		// A 15-digit card is refused, while 19 and 16 digits are accepted by the later saves.
		String[][] bankCases = { { "", "李秀兰", "请输入银行卡号" }, { "622202123456789", "李秀兰", "请输入正确的银行卡号" },
				{ "6222021234567890123", "", "请输入持卡人姓名" } };
		for (String[] k : bankCases) {
			save(bank, k[0], k[1]);
			assertEquals(k[2], toast());
		}
		// After the refused saves, the server still holds only the one seeded alipay account.
		assertEquals(1, data("merchant/whether_account.htm").getJSONArray("d").length());
		assertEquals("xiulan.li@example.com", data("merchant/whether_account.htm").getJSONArray("d").getJSONObject(0).getString("account"));
		save(bank, "6222021234567890", "李秀兰"); // a 16-digit card
		waitUntil(() -> bank.isFinishing());
	}

	/** Types account and name (the focused field: Robolectric's getCurrentFocus needs telling) and confirms. */
	static void save(Activity screen, String account, String name) {
		EditText accountNum = screen.findViewById(R.id.account_num);
		shadowOf(screen).setCurrentFocus(accountNum);
		accountNum.setText(account);
		((EditText) screen.findViewById(R.id.user_name)).setText(name);
		screen.findViewById(R.id.confirm).performClick();
	}
}
