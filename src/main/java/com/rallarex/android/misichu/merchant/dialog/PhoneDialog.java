package com.rallarex.android.misichu.merchant.dialog;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.misichu.merchant.R;

/**
 * Asks before calling the customer service number (R.string.service_phone).
 */
public class PhoneDialog extends OrderPhoneDialog {

	public PhoneDialog(BaseActivity activity) {
		super(activity);
		setMobile(activity.getString(R.string.service_phone));
	}
}
