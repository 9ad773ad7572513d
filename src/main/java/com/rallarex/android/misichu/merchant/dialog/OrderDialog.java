package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

/**
 * Centered question before an order is cancelled. Confirm runs the callback, then closes; cancel
 * only closes.
 */
public class OrderDialog extends BaseDialog {

	private CloseOrderCallBack closeOrderCallBack;

	public OrderDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_order, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.confirm && closeOrderCallBack != null) {
					closeOrderCallBack.closeOrder();
				}
				dismiss();
			}
		};
		findViewById(R.id.cancel).setOnClickListener(clickListener);
		findViewById(R.id.confirm).setOnClickListener(clickListener);
	}

	public void setCloseOrderCallBack(CloseOrderCallBack closeOrderCallBack) {
		this.closeOrderCallBack = closeOrderCallBack;
	}

	public interface CloseOrderCallBack {
		void closeOrder();
	}
}
