/*
 * Shows a sheet at the bottom of the screen for choosing male or female, plus a cancel button. The
 * chosen label, "男" or "女", goes to the SexSelectCallback and the sheet closes; cancel only closes
 * it. Without a callback set through setSelectCallback, the two choices do nothing.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

public class SexDialog extends BaseDialog {

	private View sexManBtn, sexWomanBtn, cancelBtn;

	private SexSelectCallback selectCallback;

	public SexDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_sex, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);
		sexManBtn = findViewById(R.id.sex_man);
		sexWomanBtn = findViewById(R.id.sex_woman);
		cancelBtn = findViewById(R.id.cancel);

		sexManBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing happens only after the callback has received the choice.
				if (selectCallback != null) {
                    selectCallback.sexSelect("男");
                    dismiss();
				}
			}
		});

		sexWomanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.sexSelect("女");
                    dismiss();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setSelectCallback(SexSelectCallback selectCallback) {
		this.selectCallback = selectCallback;
	}

	public interface SexSelectCallback {

		void sexSelect(String sex);

	}

}
