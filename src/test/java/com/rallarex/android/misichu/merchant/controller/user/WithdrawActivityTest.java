/*
 * Tests withdrawals. The first test withdraws to the seeded alipay account from the income screen.
 * The second checks the amount field and form errors. The third checks how accounts are masked on
 * the withdraw screen and in the record list. Server state is set up and read back through data.
 * The helpers drive the form as a user would: pick waits for the account dialog and taps a choice,
 * and confirm focuses, types and presses confirm.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.dialog.TypeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class WithdrawActivityTest extends AppTest {

	@Test
	public void withdrawToAlipay() throws Exception {
		login();
		IncomeActivity income = start(IncomeActivity.class);
		String balance = data("merchant/my_income.htm").getJSONObject("d").getString("balance");
		waitUntil(() -> text(income, R.id.income).equals(balance));
		income.findViewById(R.id.withdrawals).performClick();
		WithdrawActivity w = next(income, WithdrawActivity.class);
		pick(w, R.id.alipay);
		assertEquals(View.VISIBLE, w.findViewById(R.id.account_type).getVisibility());
		assertEquals("李秀兰", text(w, R.id.type_name));
		assertEquals("账号：xiul****@example.com", text(w, R.id.type_num));

		// One more than the balance is refused on the screen. For example, a balance of 561.90
		// makes 562.90, which shows the over-balance toast.
		confirm(w, new BigDecimal(balance).add(BigDecimal.ONE).toString());
		assertEquals("当天提现金额不能超过账户余额", toast());
		confirm(w, "100");
		waitUntil(() -> w.isFinishing());
		assertEquals("申请提现成功", toast());
		// The newest record is first, stored as "applying" with two decimals.
		JSONObject record = data("merchant/whether_list.htm").getJSONArray("d").getJSONObject(0);
		assertEquals("applying 100.00 alipay xiulan.li@example.com", record.getString("state") + " "
				+ record.getString("amount") + " " + record.getString("type") + " " + record.getString("account"));
		// BigDecimal.equals also compares scale. The server's new balance must therefore keep the
		// old balance's decimals, for example 561.90 − 100 = 461.90.
		assertEquals(new BigDecimal(balance).subtract(new BigDecimal(100)),
				new BigDecimal(data("merchant/my_income.htm").getJSONObject("d").getString("balance")));
	}

	@Test
	public void amountChecks() throws Exception {
		login();
		// The income arrives as the INCOME extra, so the screen can start without the income
		// screen. 561.90 is its ceiling.
		WithdrawActivity w = start(WithdrawActivity.class, new Intent().putExtra("INCOME", "561.90"));
		confirm(w, "10");
		assertEquals("请选择提现账户", toast());
		pick(w, R.id.bank); // the seed has only an Alipay account
		assertEquals("请添加您的银行卡提现账户", toast());
		pick(w, R.id.alipay);
		confirm(w, "");
		assertEquals("请输入提现金额", toast());
		EditText money = w.findViewById(R.id.money_num);
		money.setText("12.345");
		// The field filters what is typed: a third decimal is cut (12.345 → 12.34), a lone point
		// gets a leading zero (. → 0.), and a digit after a leading zero is dropped (05 → 0).
		assertEquals("12.34", money.getText().toString());
		money.setText(".");
		assertEquals("0.", money.getText().toString());
		money.setText("05");
		assertEquals("0", money.getText().toString());
		confirm(w, "1+2"); // the phone keypad offers + * # , and a space
		assertEquals("请输入正确的提现金额", toast());
		confirm(w, "0"); // the server refuses it
		waitUntil(() -> "提现金额有误".equals(toast()));
		// None of the refused amounts added a record: only the seeded one remains.
		assertEquals(1, data("merchant/whether_list.htm").getJSONArray("d").length());
	}

	@Test
	public void accountMasking() throws Exception {
		login();
		// Sets the alipay account to a mobile number and adds a bank card, then withdraws once to
		// each. The record list then holds three rows: the seeded 200.00 plus 10.00 and 30.00.
		account("13812345678");
		data("merchant/withdrawal_account.htm", "type", "bank", "account", "6222021234567890123", "name", "李秀兰",
				"bankName", "中国银行");
		withdraw("10", "alipay", "13812345678");
		withdraw("30", "bank", "6222021234567890123");
		WithdrawActivity w = start(WithdrawActivity.class, new Intent().putExtra("INCOME", "100"));
		pick(w, R.id.alipay);
		// A mobile number keeps its first 4 and last 3 digits: 13812345678 → 1381****678.
		assertEquals("账号：1381****678", text(w, R.id.type_num));
		pick(w, R.id.bank);
		// A bank account shows the bank name and only the card's last 4 digits.
		assertEquals("中国银行 尾号   0123", text(w, R.id.type_name) + " " + text(w, R.id.type_num));

		WithdrawRecordActivity records = start(WithdrawRecordActivity.class);
		ListView list = records.findViewById(R.id.record_list);
		waitUntil(() -> rows(list) == 3);
		// Each record row masks its own account by the same rules as the withdraw screen.
		assertEquals("账号：1381****678", numberOf(list, "＋10.00"));
		assertEquals("账号：xiul****@example.com", numberOf(list, "＋200.00"));
		assertEquals("尾号   0123", numberOf(list, "＋30.00"));
		account("02155501234"); // a number that is no mobile number
		WithdrawActivity w2 = start(WithdrawActivity.class, new Intent().putExtra("INCOME", "100"));
		pick(w2, R.id.alipay);
		// The first-4, last-3 rule applies to any number of that form, mobile or not: 02155501234
		// → 0215****234.
		assertEquals("账号：0215****234", text(w2, R.id.type_num));
	}

	/**
	 * Adds a withdrawal record straight through the server endpoint, with no screen involved.
	 */
	private void withdraw(String amount, String type, String account) throws Exception {
		data("merchant/add_withdraw.htm", "amount", amount, "type", type, "account", account);
	}

	/**
	 * Saves an alipay account through the server endpoint under id 6001.
	 */
	private void account(String number) throws Exception {
		data("merchant/withdrawal_account.htm", "id", "6001", "type", "alipay", "account", number, "name", "李秀兰");
	}

	/** The account shown in the record row of that amount. */
	private static String numberOf(ListView list, String amount) {
		// Each row is built from the adapter without scrolling. If no row matches, an
		// AssertionError naming the amount fails the test.
		for (int i = 0; i < rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.money_num).equals(amount)) {
				return text(row, R.id.type_num);
			}
		}
		throw new AssertionError("no row of " + amount);
	}

	/** Taps select_bank until the accounts have come (before, it only says to add one), then picks. */
	static void pick(WithdrawActivity w, int choice) {
		// The poll succeeds only when the latest dialog is a TypeDialog and still showing. Each
		// try taps the selector again.
		waitUntil(() -> {
			w.findViewById(R.id.select_bank).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof TypeDialog && d.isShowing();
		});
		// The choice is a view id inside that dialog, such as R.id.alipay or R.id.bank.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	/** Types the amount into the focused field (Robolectric's getCurrentFocus needs telling) and confirms. */
	static void confirm(WithdrawActivity w, String amount) {
		EditText money = w.findViewById(R.id.money_num);
		shadowOf(w).setCurrentFocus(money);
		money.setText(amount);
		w.findViewById(R.id.confirm).performClick();
	}
}
