package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

/**
 * Shows a sheet at the bottom of the screen for choosing a range of 500, 1000 or 2000 metres, plus
 * a cancel button. Tapping a range passes its label, such as "1000米", to the RangeSelectCallback
 * and closes the sheet; cancel only closes it. If setSelectCallback was never called, the range
 * taps do nothing and the sheet stays open.
 */
public class RangeDialog extends BaseDialog {

	private View fiveBtn, oneBtn, twoBtn, cancelBtn;

	private RangeSelectCallback selectCallback;

	public RangeDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_range, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);
		fiveBtn = findViewById(R.id.five_hundred);
		oneBtn = findViewById(R.id.one_thousand);
		twoBtn = findViewById(R.id.two_thousand);
		cancelBtn = findViewById(R.id.cancel);

		fiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is passed as a display string with its unit, so the receiver has to
				// parse it if it needs the number.
				if (selectCallback != null) {
                    selectCallback.rangeSelect("500米");
                    dismiss();
				}
			}
		});

		oneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.rangeSelect("1000米");
                    dismiss();
				}
			}
		});

		twoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.rangeSelect("2000米");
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

	public void setSelectCallback(RangeSelectCallback selectCallback) {
		this.selectCallback = selectCallback;
	}

	/**
	 * Receives the label of the chosen range exactly as shown on the button.
	 */
	public interface RangeSelectCallback {
		void rangeSelect(String range);
	}

}
