/*
 * A loading indicator dialog whose setup only sets the dialog_wait layout; show creates, displays
 * and returns one in a single call so the caller can dismiss it.
 */
package com.rallarex.android.misichu.merchant.dialog;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

/**
 * @Used 等待加载提示框
 *
 */
public class WaitDialog extends BaseDialog {
	
	public WaitDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_wait);
	}

	public static WaitDialog show(BaseActivity activity) {
		WaitDialog dialog = new WaitDialog(activity);
		dialog.show();
		return dialog;
	}
}
