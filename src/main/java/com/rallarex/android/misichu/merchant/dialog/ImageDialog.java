package com.rallarex.android.misichu.merchant.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.BaseDialog;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bottom sheet that gets a picture from the camera or the album, crops it at the set aspect (no
 * crop at 0,0) and hands "file://" + the saved file's path to the callback, with the id given to
 * show(int). The activity must pass its RESULT_OK results to onActivityToDialogResult.
 */
public class ImageDialog extends BaseDialog {

	/** Request codes; they must differ from the other codes of the forwarding activities. */
	private static final int ALBUM = 31, CAMERA = 32, CROP = 33;

	private int aspectX, aspectY, id;
	private File cameraFile, saveFile;
	private SaveImgPathCallBack saveImgPathCallBack;

	public ImageDialog(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.dialog_image, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setAnimations(R.style.DialogAnimBottom);
		setGravity(Gravity.BOTTOM);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (v.getId() == R.id.take_picture) {
					cameraFile = newFile("/camera");
					Uri output = Uri.fromFile(cameraFile);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						// Given ClipData, the platform keeps the file Uri as it is instead of
						// scanning the file into a MediaStore Uri.
						intent.setClipData(ClipData.newRawUri("", output));
					}
					mActivity.startActivityForResult(intent, CAMERA);
				} else if (v.getId() == R.id.photo_album) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					mActivity.startActivityForResult(intent, ALBUM);
				}
			}
		};
		findViewById(R.id.take_picture).setOnClickListener(clickListener);
		findViewById(R.id.photo_album).setOnClickListener(clickListener);
		findViewById(R.id.cancel).setOnClickListener(clickListener);
	}

	/**
	 * Crop aspect for the next pictures; 0,0 keeps the picture as it is.
	 */
	public void setAspect(int x, int y) {
		aspectX = x;
		aspectY = y;
	}

	public void setSaveImgPathCallBack(SaveImgPathCallBack saveImgPathCallBack) {
		this.saveImgPathCallBack = saveImgPathCallBack;
	}

	/**
	 * Opens the sheet; id comes back with the picture's path.
	 */
	public void show(int id) {
		this.id = id;
		show();
	}

	public void onActivityToDialogResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == CROP) {
			back();
			return;
		}
		Uri uri = requestCode == CAMERA ? Uri.fromFile(cameraFile)
				: requestCode == ALBUM && data != null ? data.getData() : null;
		if (uri == null) {
			return;
		}
		saveFile = newFile("/image");
		if (aspectX > 0 && aspectY > 0) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
			try {
				mActivity.startActivityForResult(intent, CROP);
				return;
			} catch (ActivityNotFoundException e) {
				// no cropper on this device: the picture is used uncropped
			}
		}
		// content:// and file:// are both read through the ContentResolver
		try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(saveFile)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			saveFile.delete();
		}
		back();
	}

	private void back() {
		if (saveFile != null && saveFile.length() > 0 && saveImgPathCallBack != null) {
			saveImgPathCallBack.getImagePath(id, "file://" + saveFile.getPath());
		} else {
			PrintUtil.ToastMakeText("图片获取失败");
		}
	}

	private static File newFile(String dir) {
		return new File(IMGUtil.path(dir), UUID.randomUUID() + ".jpg");
	}

	public interface SaveImgPathCallBack {
		void getImagePath(int id, String path);
	}
}
