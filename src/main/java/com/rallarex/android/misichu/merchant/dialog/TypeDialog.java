/*
 * Shows a bottom-anchored choice between two options plus cancel, and reports the chosen option to
 * a registered callback as a fixed label string before dismissing.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

/**
 * @Used 类型选择对话框（支付宝/银行卡）
 *
 */
public class TypeDialog extends BaseDialog {
	private View alipayBtn, bankBtn, cancelBtn;
	/**
	 * Read on each tap. While it is null, the two option buttons neither report nor dismiss.
	 */
	private TypeSelectCallback typeCallback;
	
	public TypeDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_type, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);
		
		alipayBtn = findViewById(R.id.alipay);
		bankBtn = findViewById(R.id.bank);
		cancelBtn = findViewById(R.id.cancel);
		
		// The callback receives one of two fixed literal labels, so code handling it must match
		// these exact strings.
		alipayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != typeCallback) {
					typeCallback.typeSelect("支付宝");
					dismiss();
				}
			}
		});
		
		bankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != typeCallback) {
					typeCallback.typeSelect("银行卡");
					dismiss();
				}
			}
		});
		
		// Cancel closes the dialog without calling typeCallback.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Replaces any earlier callback, and null disables the option buttons.
	 */
	public void setSelectCallback(TypeSelectCallback selectCallback) {
		this.typeCallback = selectCallback;
	}

	/**
	 * @Used 类型选择回调接口
	 *
	 */
	public interface TypeSelectCallback {
		public void typeSelect(String type);
	}
}
