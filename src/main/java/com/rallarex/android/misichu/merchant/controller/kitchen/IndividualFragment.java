/*
 * Shows and edits a user profile made of an avatar, nickname, sex, age range, hometown, and ID
 * card and health card images. The caller hands in the profile map through setData, and
 * onCreateView then wires up the dialogs and fills the fields from it. A picked image travels from
 * ImageDialog through saveImgPathCallBack into its upload view, and each upload view reports its
 * upload progress into one of three flags. updataIndividual checks the fields, refuses to save
 * while any upload is running, sends the update, and then merges fresh server data back into the
 * map.
 */
package com.rallarex.android.misichu.merchant.controller.kitchen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseFragment;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.dialog.AgeDialog;
import com.rallarex.android.misichu.merchant.dialog.ImageDialog;
import com.rallarex.android.misichu.merchant.dialog.SexDialog;
import com.rallarex.android.misichu.merchant.dialog.WaitDialog;
import com.rallarex.android.misichu.merchant.view.UploadImgView;
import com.rallarex.android.misichu.merchant.view.UploadRoundImgView;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class IndividualFragment extends BaseFragment {
	
	public static final String TAG = "INDIVIDUALFRAGMENT";
	
	@FindViewById(id = R.id.icon_layout)
	private LinearLayout iconLayout;
	@FindViewById(id = R.id.user_icon)
	private UploadRoundImgView userIconIv;
	@FindViewById(id = R.id.name_layout)
	private LinearLayout nameLayout;
	@FindViewById(id = R.id.name)
	private EditText nameEt;
	@FindViewById(id = R.id.sex_layout)
	private LinearLayout sexLayout;
	@FindViewById(id = R.id.sex)
	private TextView sexTv;
	@FindViewById(id = R.id.age_layout)
	private LinearLayout ageLayout;
	@FindViewById(id = R.id.age)
	private TextView ageTv;
	@FindViewById(id = R.id.hometown_layout)
	private LinearLayout homeLayout;
	@FindViewById(id = R.id.hometown)
	private TextView homeTownTv;
	@FindViewById(id = R.id.id)
	private UploadImgView idIv;
	@FindViewById(id = R.id.healthy_id)
	private UploadImgView healthyIdIv;
	
	/**
	 * Each flag holds the last state its upload view reported through uploadState, for the avatar,
	 * ID card and health card in that order; while any flag is true, updataIndividual shows the
	 * image-uploading toast and does not save.
	 */
	private boolean upLoadstate1 = false;
	private boolean upLoadstate2 = false;
	private boolean upLoadstate3 = false;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.icon_layout:
				// The avatar is cropped square and opens no matter what state is; only sex, age
				// and the two card images are locked when state is "normal".
				imageDialog.setAspect(1, 1);
				imageDialog.show(1);
				break;
			case R.id.sex_layout:
				if (!"normal".equals(state)) {
					sexDialog.show();
				}
				break;
			case R.id.age_layout:
				if (!"normal".equals(state)) {
					ageDialog.show();
				}
				break;
			case R.id.hometown_layout:
				// Hometown can always be changed; the chosen place comes back in onActivityResult
				// under request code HOMETOWN_CITY.
				Intent intent = new Intent(mActivity, HomeActivity.class);
				intent.putExtra("SELECT", false);
				mActivity.startActivityForResult(intent, HOMETOWN_CITY);
				break;
			case R.id.id:
				// The aspect is reset before the state check, so it changes even when the dialog
				// then stays closed.
				imageDialog.setAspect(0, 0);
				if (!"normal".equals(state)) {
					imageDialog.show(2);
				}
				break;
			case R.id.healthy_id:
				imageDialog.setAspect(0, 0);
				if (!"normal".equals(state)) {
					imageDialog.show(3);
				}
				break;
			}
		}
	};
	
	private ImageDialog.SaveImgPathCallBack saveImgPathCallBack = new ImageDialog.SaveImgPathCallBack() {
		
		@Override
		public void getImagePath(int type, String saveImgPath) {
			// These type numbers are the same ones passed to imageDialog.show: 1 is the avatar, 2
			// the ID card and 3 the health card.
			switch (type) {
			case 1:
				userIconIv.setImgData(saveImgPath, "user", "picture1");
				break;
			case 2:
				idIv.setImgData(saveImgPath, "user", "picture2");
				break;
			case 3:
				healthyIdIv.setImgData(saveImgPath, "user", "picture3");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Lets the avatar view reopen the dialog as type 1 and report its upload progress into
	 * upLoadstate1; the two callbacks below do the same for types 2 and 3.
	 */
	private UploadRoundImgView.ShowImageDialoCallBack showImageDialoCallBack1 = new UploadRoundImgView.ShowImageDialoCallBack() {
		
		@Override
		public void showDialog() {
			imageDialog.show(1);
		}
		
		@Override
		public void uploadState(boolean state) {
			upLoadstate1 = state;
		}
	};
	
	private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack2 = new UploadImgView.ShowImageDialoCallBack() {
		
		@Override
		public void showDialog() {
			imageDialog.show(2);
		}
		
		@Override
		public void uploadState(boolean state) {
			upLoadstate2 = state;
		}
	};
	
	private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack3 = new UploadImgView.ShowImageDialoCallBack() {
		
		@Override
		public void showDialog() {
			imageDialog.show(3);
		}
		
		@Override
		public void uploadState(boolean state) {
			upLoadstate3 = state;
		}
	};
	
	private ImageDialog imageDialog;
	private SexDialog sexDialog;
	private AgeDialog ageDialog;
	/**
	 * Set by setData and filled in further by initData after a successful save.
	 */
	private Map<String, String> data;
	/**
	 * Copied from data in getData; stays null when no data was given, so nothing is locked.
	 */
	private String state;
	/**
	 * These hold the ids from the hometown picker; only onActivityResult assigns them, and getData
	 * leaves them untouched.
	 */
	String hometownProvince, hometownCity;
	private static final int HOMETOWN_CITY = 21;
	
	private SexDialog.SexSelectCallback sexSelectCallback = new SexDialog.SexSelectCallback() {
		
		@Override
		public void sexSelect(String sex) {
			sexTv.setText(sex);
		}
	};
	
	private AgeDialog.AgeSelectCallback ageSelectCallback = new AgeDialog.AgeSelectCallback() {
		
		@Override
		public void ageSelect(String age) {
			ageTv.setText(age);
		}
	};
	
	private WaitDialog waitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getData runs last, so images loaded from the profile URLs replace the bg_id placeholder
		// that initUploadImgView has just set.
		View viewRoot = setContentView(inflater, R.layout.fragment_individual, container);
		initView();
		sexDialog = new SexDialog(mActivity);
		sexDialog.setSelectCallback(sexSelectCallback);
		ageDialog = new AgeDialog(mActivity);
		ageDialog.setSelectCallback(ageSelectCallback);
		idIv.setOnClickListener(clickListener);
		healthyIdIv.setOnClickListener(clickListener);
		imageDialog = new ImageDialog(mActivity);
		imageDialog.setSaveImgPathCallBack(saveImgPathCallBack);
		userIconIv.setShowImageDialoCallBack(showImageDialoCallBack1);
		initUploadImgView(idIv);
		idIv.setShowImageDialoCallBack(showImageDialoCallBack2);
		initUploadImgView(healthyIdIv);
		healthyIdIv.setShowImageDialoCallBack(showImageDialoCallBack3);
		getData();
		return viewRoot;
	}

	private void initUploadImgView(UploadImgView uploadImgView) {
		uploadImgView.getImgView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		uploadImgView.getImgView().setBackgroundColor(Color.parseColor("#ffffffff"));
		uploadImgView.getImgView().setImageResource(R.drawable.bg_id);
	}

	private void initView() {
		iconLayout.setOnClickListener(clickListener);
		sexLayout.setOnClickListener(clickListener);
		ageLayout.setOnClickListener(clickListener);
		homeLayout.setOnClickListener(clickListener);
	}

	/**
	 * Takes effect only if called before onCreateView, because getData reads the map only there;
	 * the same map object is later written to by initData.
	 */
	public void setData(Map<String, String> data) {
		this.data = data;
	}

	private void getData() {
		if (data != null) {
			IMGUtil.getUtils().displayImage(data.get("avatarUrl"), userIconIv.getImgView());
			IMGUtil.getUtils().displayImage(data.get("idCardUrl"), idIv.getImgView());
			IMGUtil.getUtils().displayImage(data.get("healthCardUrl"), healthyIdIv.getImgView());
			nameEt.setText(data.get("nickName"));
			sexTv.setText(data.get("sex"));
			ageTv.setText(data.get("age"));
			// The field is left blank only when both parts are empty; with a province of "A" and
			// no city, the field shows "A".
			if (TextUtils.isEmpty(data.get("hometownProvince")) && TextUtils.isEmpty(data.get("hometownCity"))) {
				homeTownTv.setText("");
			} else {
				// an absent part shows as nothing, not as "null"
				homeTownTv.setText((data.get("hometownProvince") == null ? "" : data.get("hometownProvince"))
						+ (data.get("hometownCity") == null ? "" : data.get("hometownCity")));
			}
			state = data.get("state");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; any request code other than the hometown one is passed on
		// to imageDialog.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case HOMETOWN_CITY:
				String address = data.getStringExtra("address");
				String provinceId = data.getStringExtra("provinceId");
				String cityId = data.getStringExtra("cityId");
				homeTownTv.setText(address);
				hometownProvince = provinceId;
				hometownCity = cityId;
				break;
			default:
				imageDialog.onActivityToDialogResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	/**
	 * Each check stops at the first empty field with a toast, in this order: nickname, sex, age,
	 * hometown.
	 */
	public void updataIndividual() {
		String age = ageTv.getText().toString().trim();
		String sex = sexTv.getText().toString().trim();
		String nickName = nameEt.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			PrintUtil.ToastMakeText("请填写昵称");
			return;
		} 
		if (TextUtils.isEmpty(sex)) {
			PrintUtil.ToastMakeText("请选择性别");
			return;
		}
		if (TextUtils.isEmpty(age)) {
			PrintUtil.ToastMakeText("请选择年龄段");
			return;
		}
		// Hometown is checked through the text on screen, not through the stored province and city
		// ids.
		if (TextUtils.isEmpty(homeTownTv.getText().toString())) {
			PrintUtil.ToastMakeText("请选择家乡");
			return;
		}
		// The image URLs are read from the image views' tags; a view that has no tag yields null.
		String avatarUrl = (String) userIconIv.getImgView().getTag();
		String idCardUrl = (String) idIv.getImgView().getTag();
		String healthCardUrl = (String) healthyIdIv.getImgView().getTag();
		if (upLoadstate1 || upLoadstate2 || upLoadstate3) {
			PrintUtil.ToastMakeText("图片上传中");
			return;
		}
		// The wait dialog is dismissed in the callback whether the result succeeds or fails.
		waitDialog = WaitDialog.show(mActivity);
		UserBo.updateIndividual(avatarUrl, nickName, sex, age, hometownProvince, hometownCity, idCardUrl, healthCardUrl, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("保存成功");
					// After saving, the profile map is refreshed from the server so that it holds
					// the values just saved.
					initData();
				} else {
					result.printError();
				}
				waitDialog.dismiss();
			}
		});
	}
	
	/**
	 * Copies every key from the center response into the existing data map, overwriting matching
	 * keys and keeping the rest; the fields on screen are not refreshed, and data must not be null
	 * here.
	 */
	private void initData() {
		UserBo.center(new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					Map<String, String> newData = JSONUtil.getMapStr(result.getData());
					for (String key : newData.keySet()) {
						data.put(key, newData.get(key));
					}
				} else {
					result.printError();
				}
			}
		});
	}

}
