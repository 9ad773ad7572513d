package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

/**
 * Shows a centered dialog that asks for confirmation with a cancel button and an out button. Out
 * calls OutCallBack.out and then closes the dialog; cancel only closes it.
 */
public class OutDialog extends BaseDialog {

	private OutCallBack outCallBack;

	public OutDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_out,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		Button outBtn = (Button) findViewById(R.id.out);


		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		outBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is called without a null check, so setOutCallBack has to be called
				// before the button can be tapped.
				outCallBack.out();
				dismiss();
			}
		});

	}
	public void setOutCallBack(OutCallBack outCallBack){
		this.outCallBack=outCallBack;
	}
	public interface OutCallBack{
		void out();
	}
}
