/*
 * Drives the Validate checks with malformed and well-formed phone numbers, check codes and prices,
 * and for the hint variants reads the toast each refusal shows.
 */
package com.rallarex.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.controller.user.LoginActivity;

import org.junit.Test;

/** Each check returns true when the input is refused. */
public class ValidateTest extends AppTest {

	@Test
	public void checksRefuseBadInput() {
		start(LoginActivity.class); // toasts show on the top screen
		// Bad numbers cover empty, ten digits, twelve digits, a leading 2 and a trailing letter;
		// eleven digits starting with 1 pass.
		for (String bad : new String[] { "", "1586700123", "158670012345", "25867001234", "1586700123a" }) {
			assertTrue(bad, Validate.isMobileNo(bad));
			assertTrue(bad, Validate.isNum(bad));
		}
		assertFalse(Validate.isMobileNo("15867001234"));
		assertFalse(Validate.isNum("15867001234"));

		assertTrue(Validate.isMobileNoHint(""));
		assertEquals("请输入手机号码", toast());
		assertTrue(Validate.isMobileNoHint("1586700123"));
		assertEquals("请输入正确的手机号码", toast());
		assertFalse(Validate.isMobileNoHint("15867001234"));

		// A check code must be exactly four digits; a leading zero is allowed.
		for (String bad : new String[] { "", "123", "12345", "12a4" }) {
			assertTrue(bad, Validate.isCheckCode(bad));
		}
		assertFalse(Validate.isCheckCode("0123"));

		// Up to two decimals pass; a third decimal and an empty price are refused with different
		// toasts.
		assertFalse(Validate.isPrice("12") || Validate.isPrice("12.5") || Validate.isPrice("12.55"));
		assertTrue(Validate.isPrice("12.555"));
		assertEquals("价格只能保留2位小数", toast());
		assertTrue(Validate.isPrice(""));
		assertEquals("请填写价格", toast());
	}
}
