/*
 * Shows a sheet at the bottom of the screen listing four banks and a cancel button. Tapping a bank
 * passes that bank's Chinese name to the BankSelectCallback and closes the sheet; cancel only
 * closes it. With no callback set through setSelectCallback, bank taps neither report nor close.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

public class BankDialog extends BaseDialog {

	private View chinaBtn, agricultureBtn, workBtn, investmentBtn, cancelBtn;

	private BankSelectCallback selectCallback;

	public BankDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_bank, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);
		chinaBtn = findViewById(R.id.china_bank);
		agricultureBtn = findViewById(R.id.agriculture_bank);
		workBtn = findViewById(R.id.work_bank);
		investmentBtn = findViewById(R.id.investment_bank);
		cancelBtn = findViewById(R.id.cancel);

		chinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed only after a callback has received the choice.
				if (selectCallback != null) {
                    selectCallback.bankSelect("中国银行");
                    dismiss();
				}
			}
		});

		agricultureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.bankSelect("中国农业银行");
                    dismiss();
				}
			}
		});

		workBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.bankSelect("中国工商银行");
                    dismiss();
				}
			}
		});

		investmentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectCallback != null) {
                    selectCallback.bankSelect("中国招商银行");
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

	public void setSelectCallback(BankSelectCallback selectCallback) {
		this.selectCallback = selectCallback;
	}

	/**
	 * The receiver gets the bank's full display name as a string.
	 */
	public interface BankSelectCallback {

		void bankSelect(String bank);

	}

}
