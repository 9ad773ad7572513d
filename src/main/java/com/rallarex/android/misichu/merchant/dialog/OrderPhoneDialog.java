/*
 * Shows a centered dialog with a phone number that can be called. setMobile stores the number and
 * shows it in the text view created in onCreate, so the dialog must be created first. Confirm
 * starts a phone call to the stored number and closes the dialog.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

public class OrderPhoneDialog extends BaseDialog {

	private TextView mobileNum;

	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
		mobileNum.setText(mobile);
	}

	public OrderPhoneDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_phone, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		Button confirm = (Button) findViewById(R.id.confirm);
		mobileNum = (TextView) findViewById(R.id.mobile);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away instead of opening the dialer; on Android this
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mobile));
				mActivity.startActivity(intent);
				dismiss();
			}
		});
	}
}
