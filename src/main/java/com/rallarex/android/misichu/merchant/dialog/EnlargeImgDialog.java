/*
 * Shows an image full screen in a zoomable view and closes when the image is tapped once. setUrl
 * loads the image into the view created in onCreate, so onCreate must run before setUrl.
 */
package com.rallarex.android.misichu.merchant.dialog;

import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.view.ZoomImageView;

public class EnlargeImgDialog extends BaseDialog {

	private ZoomImageView imageControl;

	public void setUrl(String url) {
		// The image is handed to IMGUtil to display, and then the zoom view is reset through init.
		IMGUtil.getUtils().displayImage(url,imageControl);
		imageControl.init();
	}
	

	public EnlargeImgDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_enlarge, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageControl = (ZoomImageView) findViewById(R.id.image);
		imageControl.setOnSingleClickListener(new ZoomImageView.OnSingleClickListener(){
			@Override
			public void click() {
				dismiss();
			}
		});
	}

}
