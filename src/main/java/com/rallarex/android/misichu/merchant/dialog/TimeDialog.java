/*
 * Shows a bottom-anchored sheet of twenty-four hour buttons plus a cancel button, and reports the
 * chosen whole hour as an "HH:00" string. A caller registers a callback and a type tag through
 * setSelectCallback. onCreate binds each hour button to a listener that reads both fields at tap
 * time, passes its fixed time and the stored tag to the callback, and then dismisses. Because the
 * fields are read on each tap rather than captured when the listeners are made, the callback may
 * be set or replaced before or after the dialog is built.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.misichu.merchant.R;

/**
 * @Used 时间对话框
 *
 */
public class TimeDialog extends BaseDialog {
	/**
	 * Hour button views are assigned in onCreate from the dialog_time layout, and they stay null
	 * until onCreate runs.
	 */
	private View oneBtn, twoBtn, threeBtn, fourBtn, fiveBtn, sixBtn, sevenBtn, eightBtn, nineBtn, tenBtn, elevenBtn, twelveBtn, thirteenBtn, fourteenBtn, fifteenBtn;
	/**
	 * twentyFourBtn reports midnight as "00:00", not "24:00", and cancelBtn closes the dialog
	 * without reporting anything.
	 */
	private View sixteenBtn, seventeenBtn, eighteenBtn, nineteenBtn, twentyBtn, twentyOneBtn, twentyTwoBtn, twentyThreeBtn,twentyFourBtn, cancelBtn;
	/**
	 * Receives the selected time. While it is null, the hour buttons do nothing and the dialog
	 * stays open, and among these buttons only cancel closes it.
	 */
	private TimeSelectCallback selectCallback;
	/**
	 * An opaque tag stored with the callback and handed back unchanged on every selection, so one
	 * callback shared by several openings can tell them apart. It may be null.
	 */
	private String type;
	
	public TimeDialog(BaseActivity activity) {
		super(activity);
	}

	/**
	 * The layout is set first so that the views looked up afterwards exist, and the listeners are
	 * attached only after every field has been assigned.
	 */
	@Override
	protected void onCreate() {
		// Full width and content height. The dialog sits at the bottom of the screen.
		setContentView(R.layout.dialog_time, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);
		
		twentyFourBtn = findViewById(R.id.twenty_four);
		oneBtn = findViewById(R.id.one);
		twoBtn = findViewById(R.id.two);
		threeBtn = findViewById(R.id.three);
		fourBtn = findViewById(R.id.four);
		fiveBtn = findViewById(R.id.five);
		sixBtn = findViewById(R.id.six);
		sevenBtn = findViewById(R.id.seven);
		eightBtn = findViewById(R.id.eight);
		nineBtn = findViewById(R.id.nine);
		tenBtn = findViewById(R.id.ten);
		elevenBtn = findViewById(R.id.eleven);
		twelveBtn = findViewById(R.id.twelve);
		thirteenBtn = findViewById(R.id.threeteen);
		fourteenBtn = findViewById(R.id.fourteen);
		fifteenBtn = findViewById(R.id.fifteen);
		sixteenBtn = findViewById(R.id.sixteen);
		seventeenBtn = findViewById(R.id.seventetn);
		eighteenBtn = findViewById(R.id.eighttennt);
		nineteenBtn = findViewById(R.id.nineteen);
		twentyBtn = findViewById(R.id.twenty);
		twentyOneBtn = findViewById(R.id.twenty_one);
		twentyTwoBtn = findViewById(R.id.twenty_two);
		twentyThreeBtn = findViewById(R.id.twenty_three);
		cancelBtn = findViewById(R.id.cancel);
		
		// Each hour listener follows the same pattern: check the callback, report its fixed time
		// with the current type, then dismiss. Dismissing after the callback returns means an
		// exception thrown by the callback leaves the dialog open.
		oneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("01:00", type);
					dismiss();
				}
			}
		});
		
		twoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("02:00", type);
					dismiss();
				}
			}
		});
		
		threeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("03:00", type);
					dismiss();
				}
			}
		});
		
		fourBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("04:00", type);
					dismiss();
				}
			}
		});
		
		fiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("05:00", type);
					dismiss();
				}
			}
		});
		
		sixBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("06:00", type);
					dismiss();
				}
			}
		});
		
		sevenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("07:00", type);
					dismiss();
				}
			}
		});
		
		eightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("08:00", type);
					dismiss();
				}
			}
		});
		
		nineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("09:00", type);
					dismiss();
				}
			}
		});
		
		tenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("10:00", type);
					dismiss();
				}
			}
		});
		
		elevenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("11:00", type);
					dismiss();
				}
			}
		});
		
		twelveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("12:00", type);
					dismiss();
				}
			}
		});
		
		thirteenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("13:00", type);
					dismiss();
				}
			}
		});
		
		fourteenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("14:00", type);
					dismiss();
				}
			}
		});
		
		fifteenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("15:00", type);
					dismiss();
				}
			}
		});
		
		sixteenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("16:00", type);
					dismiss();
				}
			}
		});

		seventeenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("17:00", type);
					dismiss();
				}
			}
		});
		
		eighteenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("18:00", type);
					dismiss();
				}
			}
		});
		
		nineteenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("19:00", type);
					dismiss();
				}
			}
		});
		
		twentyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("20:00", type);
					dismiss();
				}
			}
		});
		
		twentyOneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("21:00", type);
					dismiss();
				}
			}
		});
		
		twentyTwoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("22:00", type);
					dismiss();
				}
			}
		});
		
		twentyThreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("23:00", type);
					dismiss();
				}
			}
		});
		
		// Cancel dismisses unconditionally and never calls the callback, so the caller gets no
		// notice that the user backed out.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The midnight button keeps every reported value inside the range "00:00" to "23:00", so
		// no "24:00" ever reaches the callback.
		twentyFourBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != selectCallback) {
					selectCallback.timeSelect("00:00", type);
					dismiss();
				}
			}
		});
	}

	/**
	 * Stores both values as a pair, and each tap reads whichever pair is current. Calling this
	 * again replaces both values, and passing a null callback turns the hour buttons off.
	 */
	public void setSelectCallback(TimeSelectCallback selectCallback, String type) {
		this.selectCallback = selectCallback;
		this.type = type;
	}

	/**
	 * @Used 时间选择回调接口
	 *
	 */
	public interface TimeSelectCallback {
		/**
		 * time is always one of the twenty-four whole-hour strings from "00:00" to "23:00", and
		 * type is whatever string was last passed to setSelectCallback.
		 */
		public void timeSelect(String time, String type);
	}
}
