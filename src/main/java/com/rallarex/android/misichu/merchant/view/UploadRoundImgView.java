/*
 * Round variant of the image upload view: it previews a chosen image, uploads the file to
 * URL.UPLOAD, and shows progress inside a container that appears during the upload and hides when
 * the server answers. A successful upload stores the returned URL as the image view's tag, and a
 * failure clears the preview. ShowImageDialoCallBack receives image taps and the start and end of
 * the upload. It must be set before either happens, since its handlers call it unchecked.
 */
package com.rallarex.android.misichu.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarex.android.common.http.HttpUpload;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.http.ResultCallBack;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.URL;

import java.io.File;

public class UploadRoundImgView extends RelativeLayout {

	private ImageView picImg;
	private RelativeLayout progressRl;
	private TextView progressTv;
	private ShowImageDialoCallBack showImageDialoCallBack;

	public UploadRoundImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public UploadRoundImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UploadRoundImgView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Each constructor calls this; the layout is attached to this view, so the lookups below
	 * resolve its children.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_upload_roundimg,
				this, true);
		picImg = (ImageView) findViewById(R.id.photo);
		progressRl = (RelativeLayout) findViewById(R.id.progressRl);
		progressTv = (TextView) findViewById(R.id.progress);
		picImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showImageDialoCallBack.showDialog();
			}
		});
	}

	public void setShowImageDialoCallBack(
			ShowImageDialoCallBack showImageDialoCallBack) {
		this.showImageDialoCallBack = showImageDialoCallBack;
	}

	public interface ShowImageDialoCallBack {
		public void showDialog();

		public void uploadState(boolean isUpload);
	}

	public void setImgData(String imgPath, String group, String key) {
		IMGUtil.getUtils().displayImage(imgPath, picImg);
		String filePath = imgPath.replace("file://", "");
		upload(group, key, filePath, new ResultCallBack() {
			@Override
			public void onStart() {
				showImageDialoCallBack.uploadState(true);
			}

			@Override
			public void onLoading(long count, long current) {
				PrintUtil.log(current);
				// The whole progress container, not just the label, is shown on the first progress
				// event, and 42 renders as "42%".
				if (progressRl.getVisibility() != View.VISIBLE) {
					progressRl.setVisibility(View.VISIBLE);
				}
				progressTv.setText(current + "%");
			}

			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					// the uploaded image URL is kept as the view's tag
					picImg.setTag(result.getMap().get("url"));
				} else {
					picImg.setImageBitmap(null);
					result.printError();
				}
				showImageDialoCallBack.uploadState(false);
				// Hides the container again after the result arrives, on success and failure
				// alike.
				progressRl.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Creates a new HttpUpload per call, so each setImgData starts its own request.
	 */
	private void upload(String group, String key, String filePath,
			ResultCallBack callBack) {
		HttpUpload upload = new HttpUpload(URL.UPLOAD, group, new File(filePath), key,
				callBack);
		upload.execute();
	}

	public ImageView getImgView() {
		return picImg;
	}
}
