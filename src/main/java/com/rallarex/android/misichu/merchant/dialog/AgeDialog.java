/*
 * Shows a sheet at the bottom of the screen with five age-bracket buttons and a cancel button.
 * Tapping a bracket passes its label, such as "50后", to the AgeSelectCallback and closes the
 * sheet; cancel only closes it. The callback is set through setSelectCallback, and until one is
 * set, the bracket buttons do nothing and the sheet stays open.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

public class AgeDialog extends BaseDialog {

	private View ageFiftyBtn,ageSixtyBtn,ageSeventyBtn,ageEightyBtn,ageNinetyBtn, cancelBtn;

	private AgeSelectCallback selectCallback;
	
	public AgeDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		// The sheet fills the full width at the height of its content and slides in at the bottom
		// of the screen.
		setContentView(R.layout.dialog_age, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);
		ageFiftyBtn = findViewById(R.id.age_fifty);
		ageSixtyBtn = findViewById(R.id.age_sixty);
		ageSeventyBtn = findViewById(R.id.age_seventy);
		ageEightyBtn = findViewById(R.id.age_eighty);
		ageNinetyBtn = findViewById(R.id.age_ninety);
		cancelBtn = findViewById(R.id.cancel);

		ageFiftyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss sits inside the null check, so when no callback is set, a tap leaves the
				// dialog open.
				if (selectCallback != null) {
                    selectCallback.ageSelect("50后");
                    dismiss();
				}
			}
		});

		ageSixtyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.ageSelect("60后");
                    dismiss();
				}
			}
		});

		ageSeventyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.ageSelect("70后");
                    dismiss();
				}
			}
		});

		ageEightyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.ageSelect("80后");
                    dismiss();
				}
			}
		});

		ageNinetyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.ageSelect("90后");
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
	
	public void setSelectCallback(AgeSelectCallback selectCallback) {
		this.selectCallback = selectCallback;
	}
	
	/**
	 * The receiver gets the displayed bracket text, not a numeric age.
	 */
	public interface AgeSelectCallback {
		
		void ageSelect(String age);
		
	}
	
}
