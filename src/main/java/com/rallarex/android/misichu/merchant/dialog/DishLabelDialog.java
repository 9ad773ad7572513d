/*
 * Shows a centered dialog for entering one dish label and returns it through ConfirmCallback,
 * together with the type value passed to show. show(type, label) fills and focuses the field,
 * opens the soft keyboard and then displays the dialog. On confirm, a label containing a comma
 * shows a toast and keeps the dialog open, an empty field reports "", and any other text is
 * reported as typed.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;

public class DishLabelDialog extends BaseDialog {

	private EditText labelEt;

	/**
	 * Set by show and passed back unchanged with the confirmed label, so the caller can tell which
	 * entry was edited.
	 */
	private int type;

	public DishLabelDialog(BaseActivity activity) {
		super(activity);
	}

	private ConfirmCallback callback;

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_dish_label, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		labelEt = (EditText) findViewById(R.id.label);
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		Button confirm = (Button) findViewById(R.id.confirm);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String label = labelEt.getText().toString();
				if (!TextUtils.isEmpty(label)) {
					// For example, "a,b" is rejected with a toast, while "ab" is accepted.
					if (label.contains(",")) {
						PrintUtil.ToastMakeText("请输入正确标签");
						return;
					}
					if (callback != null) {
						callback.confirm(label, type);
					}
					dismiss();
				} else {
					if (callback != null) {
						callback.confirm("", type);
					}
					dismiss();
				}
			}
		});
	}

	/**
	 * The field must exist before this runs, so onCreate has to have created it. The text is set
	 * before the cursor moves, so the cursor lands after any existing label.
	 */
	public void show(int type, String label) {
		this.type = type;
		labelEt.setFocusable(true);
		labelEt.setFocusableInTouchMode(true);
		labelEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) labelEt
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(labelEt, 0);
		labelEt.setText(label);
		if (!TextUtils.isEmpty(labelEt.getText().toString())) {
			labelEt.setSelection(labelEt.length());
		}
		super.show();
	}

	public void setConfirmCallback(ConfirmCallback callback) {
		this.callback = callback;
	}

	/**
	 * Limits new input to five characters; typed text beyond that is dropped by the filter.
	 */
	public void setKitchen() {
		InputFilter[] filter = { new InputFilter.LengthFilter(5) };
		labelEt.setFilters(filter);
	}

	public interface ConfirmCallback {

		void confirm(String label, int type);

	}

}
