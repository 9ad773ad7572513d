/*
 * Edits a kitchen's profile: a string map given through setData fills the form. The user changes
 * pictures, labels, address, delivery range and hours through dialogs and a map screen, and
 * updateKitchen then checks the form and submits it through UserBo.updateKitchen. getData runs
 * only from onCreateView and does nothing on a null map, so setData must come first for the form
 * to be filled. Each picture slot has two flags: hasPictureN for an image found in the loaded map,
 * and upLoadstateN, which its UploadImgView reports while an upload runs. After a successful save,
 * initData fetches the profile again and merges it into the same map.
 */
package com.rallarex.android.misichu.merchant.controller.kitchen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallarex.android.common.BaseFragment;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.dialog.DishLabelDialog;
import com.rallarex.android.misichu.merchant.dialog.ImageDialog;
import com.rallarex.android.misichu.merchant.dialog.RangeDialog;
import com.rallarex.android.misichu.merchant.dialog.TimeDialog;
import com.rallarex.android.misichu.merchant.dialog.WaitDialog;
import com.rallarex.android.misichu.merchant.view.UploadImgView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 厨房信息
 */
public class KitchenFragment extends BaseFragment {
	public static final String TAG = "KITCHENFRAGMENT";
	
	/**
	 * Request code for the map screen. The activity is started through mActivity, so by standard
	 * Android behaviour the result reaches onActivityResult here only if the host activity passes
	 * it on.
	 */
	public static final int TOMAP = 111;
	private WaitDialog waitDialog;
	
	@FindViewById(id = R.id.kitchen_name)  //餐厅名称
	private EditText nameEt;
	@FindViewById(id = R.id.add_pic1)      //添加图片1
	private UploadImgView addPic1_Iv;
	@FindViewById(id = R.id.add_pic2)      //添加图片2
	private UploadImgView addPic2_Iv;
	@FindViewById(id = R.id.add_pic3)      //添加图片3
	private UploadImgView addPic3_Iv;
	@FindViewById(id = R.id.label1)        //标签1
	private TextView label1Tv;
	@FindViewById(id = R.id.label2)        //标签2
	private TextView label2Tv;	
	@FindViewById(id = R.id.kitchen_story) //餐厅简介
	private EditText kitchenStoryEt;
	@FindViewById(id = R.id.city_layout)   //选择城市
	private LinearLayout cityLayout;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.street_layout) //选择街道
	private LinearLayout streetLayout;
	@FindViewById(id = R.id.street)
	private TextView streetTv;
	@FindViewById(id = R.id.number)        //小区门牌号 
	private EditText numberEt;
	@FindViewById(id = R.id.rangr_layout)  //选择配送范围
	private LinearLayout rangeLayout;
	@FindViewById(id = R.id.range)
	private TextView rangeTv;
	@FindViewById(id = R.id.send)          //点击按钮选择是否送餐
	private ToggleButton sendBtn;
	@FindViewById(id = R.id.take)          //点击按钮选择是否自取
	private ToggleButton takeBtn;
	@FindViewById(id = R.id.start_time)    //选择开始提供送餐和自取时间
	private TextView startTimeTv;
	@FindViewById(id = R.id.end_time)      //选择结束提供送餐和自取时间
	private TextView endTimeTv;
	@FindViewById(id = R.id.right)         //右箭头图标
	private ImageView right_Iv;
	
	private DishLabelDialog labelDialog;   //标签选择弹窗dialog
	private TimeDialog timeDialog;         //时间选择弹窗dialog
	private ImageDialog imageDialog;       //图片选择弹窗dialog
	private RangeDialog rangeDialog;       //配送范围选择弹窗dialog
	
	/**
	 * Kitchen fields keyed by name, such as kitchenName, picture1 or state; set by setData and
	 * later merged with fresh values by initData.
	 */
	private Map<String, String> data;
	
	//餐厅经纬度
	private String kitchenLongitude;       
	/**
	 * Kept as strings and sent back unchanged unless the map screen returns new ones; a missing
	 * coordinate extra becomes "0.0".
	 */
	private String kitchenLatitude;
	
	/**
	 * When "normal", the name and doorplate fields stop taking input and the street row no longer
	 * opens the map.
	 */
	private String state; //餐厅状态
	
	//是否存在图片的标记
	private boolean hasPicture1;
	/**
	 * Set only in getData, never by a new upload, so picCount in updateKitchen counts only
	 * pictures that came from the loaded map.
	 */
	private boolean hasPicture2;
	private boolean hasPicture3;
	
	/**
	 * Stores the map by reference; initData later writes into this same map.
	 */
	public void setData(Map<String, String> data) {
		this.data = data;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRoot = setContentView(inflater, R.layout.fragment_kitchen, container);
		
		initView();  //注册点击事件
		
		labelDialog = new DishLabelDialog(mActivity);
        // Keeps the soft keyboard shown whenever the label dialog opens.
        labelDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);		
		labelDialog.setKitchen();
		labelDialog.setConfirmCallback(confirmCallback);
		
		timeDialog = new TimeDialog(mActivity);
		imageDialog = new ImageDialog(mActivity);
		rangeDialog = new RangeDialog(mActivity);
		
		imageDialog.setAspect(47, 42);
		// One image dialog serves all three slots; the slot number given to show() comes back as
		// the id in saveImgPathCallBack.
		imageDialog.setSaveImgPathCallBack(saveImgPathCallBack);
		addPic1_Iv.setShowImageDialoCallBack(showImageDialoCallBack1);
		addPic2_Iv.setShowImageDialoCallBack(showImageDialoCallBack2);
		addPic3_Iv.setShowImageDialoCallBack(showImageDialoCallBack3);

		// Runs last because it writes into the bound views and calls setLabel.
		getData();
		return viewRoot;
	}
	
	/**
	 * Copies map values into the views; empty picture, label, range and hour values leave the
	 * layout's own contents in place.
	 */
	private void getData(){
		if(data != null){
			nameEt.setText(data.get("kitchenName"));
			// Reset first so a slot counts as present only if its URL is non-empty in the current
			// map.
			hasPicture1 = false;
			hasPicture2 = false;
			hasPicture3 = false;
			String picture1 = data.get("picture1");
			if(!TextUtils.isEmpty(picture1)){
				IMGUtil.getUtils().displayImage(data.get("picture1"), addPic1_Iv.getImgView());
				hasPicture1 = true;
			}
			String picture2 = data.get("picture2");
			if(!TextUtils.isEmpty(picture2)){
				IMGUtil.getUtils().displayImage(data.get("picture2"), addPic2_Iv.getImgView());
				hasPicture2 = true;
			}
			String picture3 = data.get("picture3");
			if(!TextUtils.isEmpty(picture3)){
				IMGUtil.getUtils().displayImage(data.get("picture3"), addPic3_Iv.getImgView());
				hasPicture3 = true;
			}
			String label = data.get("kitchenLabel");
			if(!TextUtils.isEmpty(label)){
				setLabel(label);
			}
			kitchenStoryEt.setText(data.get("kitchenStory"));
			streetTv.setText(data.get("kitchenAddress"));    
			// The arrow stays visible only while no street is known, marking the row as still to
			// be chosen.
			if(TextUtils.isEmpty(streetTv.getText().toString().trim())){  //能获取街道地址就去掉右箭头
				right_Iv.setVisibility(View.VISIBLE);
			}else{
				right_Iv.setVisibility(View.GONE);
			}
			numberEt.setText(data.get("doorplate"));
			if(!TextUtils.isEmpty(data.get("distributionRange"))){
				rangeTv.setText(data.get("distributionRange"));
			}
			// Hours are applied only as a pair; if either is empty, both views keep their layout
			// text.
			if(!TextUtils.isEmpty(data.get("shopHours"))&&!TextUtils.isEmpty(data.get("closingHours"))){
				startTimeTv.setText(data.get("shopHours"));
				endTimeTv.setText(data.get("closingHours"));
			}
			// With no city in the map, a fixed default city name is shown.
			if(TextUtils.isEmpty(data.get("kitchenCity"))){
				cityTv.setText("杭州市");
			}else{
				cityTv.setText(data.get("kitchenCity"));
			}
			String send = data.get("send");
			String take = data.get("take");
			// updateKitchen sends these fields back as they are.
			kitchenLongitude = data.get("kitchenLongitude");     //餐厅经度
			kitchenLatitude = data.get("kitchenLatitude");     //餐厅纬度
			
			// Only the exact value "Y" checks a toggle; null or any other value leaves it
			// unchecked.
			sendBtn.setChecked("Y".equals(send));
			takeBtn.setChecked("Y".equals(take));
			
			state = data.get("state");
			
			if("normal".equals(state)){  //如果state是normal,则餐厅名称和小区门牌号不可修改
				// TYPE_NULL stops the keyboard from opening for these fields, so the text cannot
				// be typed over.
				nameEt.setInputType(InputType.TYPE_NULL);
				numberEt.setInputType(InputType.TYPE_NULL);
			}
		}
	}
	
	//设置标签
	private void setLabel(String label){
		// Splits on commas and fills at most two labels; extra parts are ignored. String.split
		// drops trailing empties, so "a," fills only label1, while ",b" sets label1 to an empty
		// string and label2 to "b".
		if(!TextUtils.isEmpty(label)){
			String[] labels = label.split(",");
			for(int i = 0; i < labels.length; i++){
				if(i == 0){
					label1Tv.setText(labels[0]);
					label1Tv.setTextColor(Color.parseColor("#535364"));
				}else if(i == 1){
					label2Tv.setText(labels[1]);
					label2Tv.setTextColor(Color.parseColor("#535364"));
				}
			}
		}
	}

	/**
	 * All ten views share clickListener, which dispatches on view id.
	 */
	private void initView(){
		cityLayout.setOnClickListener(clickListener);             //选择城市
		addPic1_Iv.setOnClickListener(clickListener);             //添加图片1
		addPic2_Iv.setOnClickListener(clickListener);             //添加图片2
		addPic3_Iv.setOnClickListener(clickListener);             //添加图片3
		label1Tv.setOnClickListener(clickListener);               //标签1
		label2Tv.setOnClickListener(clickListener);               //标签2
		streetLayout.setOnClickListener(clickListener);           //街道 点击到地图页
		rangeLayout.setOnClickListener(clickListener);            //配送范围
		startTimeTv.setOnClickListener(clickListener);            //开始时间
		endTimeTv.setOnClickListener(clickListener);              //结束时间
	}
	
	//点击事件
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.label1:
				String label1 = label1Tv.getText().toString();
				// The placeholder text is turned into an empty string so the dialog opens blank;
				// the slot number 1 or 2 tells confirmCallback which TextView to update.
				labelDialog.show(1, label1.equals("点击添加") ? "" : label1);
				break;
			case R.id.label2:
				String label2 = label2Tv.getText().toString();
				labelDialog.show(2, label2.equals("点击添加") ? "" : label2);
				break;
			//添加图片，弹出图片选择dialog
			case R.id.add_pic1:                                           
				imageDialog.show(1);
				break;
			case R.id.add_pic2:
				imageDialog.show(2);
				break;
			case R.id.add_pic3:
				imageDialog.show(3);
				break;
			case R.id.street_layout:  
				//进入百度地图页,如果state状态为normal,那么无法进入地图页
				if(!"normal".equals(state)){
					Intent mapIntent = new Intent(mActivity, BaiduMapActivity.class);
					mActivity.startActivityForResult(mapIntent, TOMAP);          //获取店铺经纬度和详细地址
				}		              
				break;
			//调用配送范围选择Dialog
			case R.id.rangr_layout:
				// Both the range and time callbacks are attached again before each show.
				rangeDialog.setSelectCallback(rangeSelectCallback);
				rangeDialog.show();
				break;
				
			case R.id.start_time:
				// "1" marks the start time and "2" the end time; timeSelectCallback writes to the
				// matching view.
				timeDialog.setSelectCallback(timeSelectCallback,"1");
				timeDialog.show();
				break;
			case R.id.end_time:
				timeDialog.setSelectCallback(timeSelectCallback,"2");
				timeDialog.show();
				break;	
			}
		}
	};
	
	//选择标签回调
	private DishLabelDialog.ConfirmCallback confirmCallback = new DishLabelDialog.ConfirmCallback() {
		@Override
		public void confirm(String label, int type) {
			// Type is the slot number passed to labelDialog.show. An empty label clears the text
			// but leaves its colour as it was.
			switch (type) {
			case 1:
				if(TextUtils.isEmpty(label)){
					label1Tv.setText("");
				}else{
					label1Tv.setText(label);
					label1Tv.setTextColor(Color.parseColor("#535364"));
				}
				break;
			case 2:
				if(TextUtils.isEmpty(label)){
					label2Tv.setText("");
				}else{
					label2Tv.setText(label);	
					label2Tv.setTextColor(Color.parseColor("#535364"));
				}
				break;
			}
		}
	};
	
	//选择时间回调
	private TimeDialog.TimeSelectCallback timeSelectCallback = new TimeDialog.TimeSelectCallback() {
		
		@Override
		public void timeSelect(String time,String type) {
			// Any type other than "1" writes to the end-time view.
			if("1".equals(type)){
				startTimeTv.setText(time);
			}else{
				endTimeTv.setText(time);
			}
		}
	};
	
	//选择配送范围回调
	private RangeDialog.RangeSelectCallback rangeSelectCallback = new RangeDialog.RangeSelectCallback() {

		@Override
		public void rangeSelect(String range) {
			rangeTv.setText(range);
		}
	};
	
	//选择上传图片回调
	private ImageDialog.SaveImgPathCallBack saveImgPathCallBack = new ImageDialog.SaveImgPathCallBack() {
		@Override
		public void getImagePath(int id, String saveImgPath) {
			// The id is the slot number given to imageDialog.show, so the chosen image goes to
			// that slot's view under the field name picture1, picture2 or picture3.
			switch (id) {
			case 1:
				addPic1_Iv.setImgData(saveImgPath, "kitchen", "picture1");
				break;
			case 2:
				addPic2_Iv.setImgData(saveImgPath, "kitchen", "picture2");
				break;
			case 3:
				addPic3_Iv.setImgData(saveImgPath, "kitchen", "picture3");
				break;
			}
		}
	};
	
	//上传图片Dialog弹出回调
	private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack1 = new UploadImgView.ShowImageDialoCallBack() {

		@Override
		public void showDialog() {
			imageDialog.show(1);
		}

		//图片上传中标识
		@Override
		public void uploadState(boolean upLoadState) {
			// updateKitchen reads this flag and refuses to submit while any slot is still
			// uploading.
			upLoadstate1 = upLoadState;
		}
	};

	private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack2 = new UploadImgView.ShowImageDialoCallBack() {

		@Override
		public void showDialog() {
			imageDialog.show(2);
		}

		@Override
		public void uploadState(boolean upLoadState) {
			upLoadstate2 = upLoadState;
		}
	};
	private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack3 = new UploadImgView.ShowImageDialoCallBack() {

		@Override
		public void showDialog() {
			imageDialog.show(3);

		}
		@Override
		public void uploadState(boolean upLoadState) {
			upLoadstate3 = upLoadState;
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so cancelling the map leaves address and
		// coordinates unchanged.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			
			//获取街道地址,市,经纬度
			case TOMAP:
				streetTv.setText(data.getStringExtra("NAME"));            //街道地址
				cityTv.setText(data.getStringExtra("CITY"));
				// A missing extra defaults to 0.0, so the stored coordinate becomes "0.0".
				kitchenLatitude =String.valueOf(data.getDoubleExtra("LATITUDE", 0.0D));
				kitchenLongitude = String.valueOf(data.getDoubleExtra("LONGITUDE", 0.0D));
				if(TextUtils.isEmpty(streetTv.getText().toString().trim())){  //能获取街道地址就去掉右箭头
					right_Iv.setVisibility(View.VISIBLE);
				}else{
					right_Iv.setVisibility(View.GONE);
				}
				break;

			default:
				// Every other request code goes to the image dialog, so its own request codes must
				// differ from TOMAP.
				imageDialog.onActivityToDialogResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	//图片是否正在上传
	private boolean upLoadstate1 = false;
	private boolean upLoadstate2 = false;
	private boolean upLoadstate3 = false;

	//保存更新厨房信息
	public void updateKitchen(){  
		// Reads the whole form, then runs the checks in a fixed order; the first failure shows a
		// toast and nothing is sent.
		String kitchenName = nameEt.getText().toString().trim();        //名称
		String kitchenStory = kitchenStoryEt.getText().toString().trim(); //简介
		String kitchenAddress = streetTv.getText().toString().trim();   //街道地址
		String kitchenCity = cityTv.getText().toString().trim();               //市
		String doorplate = numberEt.getText().toString().trim();        //门牌号
		String distributionRange = rangeTv.getText().toString().trim(); //配送范围
		String send;
		if(sendBtn.isChecked()){                                        //是否提供送餐
			send = "Y";
		}else{
			send = "N";
		}
		String take;
		if(takeBtn.isChecked()){                                      //是否提供自取
			take = "Y";
		}else{
			take = "N";
		}
		String startTime = startTimeTv.getText().toString().trim();     //开始时间
		String endTime = endTimeTv.getText().toString().trim();         //结束时间
		String label1 = label1Tv.getText().toString();                  //标签1
		String label2 = label2Tv.getText().toString();		            //标签2
		
		// At least one of delivery or pickup must be on before any other field is checked.
		if(send.equals("N")&&take.equals("N")){
			PrintUtil.ToastMakeText("请选择就餐方式");
		}else if(TextUtils.isEmpty(kitchenName)){
			PrintUtil.ToastMakeText("请填写家厨名称");
		}else if(TextUtils.isEmpty(kitchenAddress)){
			PrintUtil.ToastMakeText("请选择家厨地址");
		}else if(TextUtils.isEmpty(doorplate)){
			PrintUtil.ToastMakeText("请输入小区门牌号");
		}else{
			// getTag returns null when no tag was ever set on that image view, so null here means
			// the slot has no newly set value.
			String picture1 = (String) addPic1_Iv.getImgView().getTag();
			String picture2 = (String) addPic2_Iv.getImgView().getTag();
			String picture3 = (String) addPic3_Iv.getImgView().getTag();
			//图片都为空
			if(picture1==null&&picture2==null&&picture3==null&&!hasPicture1&&!hasPicture2&&!hasPicture3){
				PrintUtil.ToastMakeText("请上传图片");
			}else if(upLoadstate1||upLoadstate2||upLoadstate3){
				PrintUtil.ToastMakeText("图片上传中");
			}else{
				// Counts only loaded pictures. Example: pictures 1 and 3 came from the map and
				// slot 2 has a new upload, so picCount is 2 while the array holds all three tags,
				// null where a slot has none.
				int picCount = 0;
				
				if(hasPicture1){
					picCount++ ;
				}
				if(hasPicture2){
					picCount++ ;
				}
				if(hasPicture3){
					picCount++ ;
				}
				
				String[] picture = {picture1,picture2,picture3};
				
				// Dismissed only inside the result callback, whichever branch it takes.
				waitDialog = WaitDialog.show(mActivity);
				
				// The comma is always appended: labels "a" and "" give "a,", and two empty labels
				// give ",", which setLabel then reads as no labels.
				StringBuffer kitchenLabel = new StringBuffer();
				if(!TextUtils.isEmpty(label1)){
					kitchenLabel.append(label1);
				}
				kitchenLabel.append(",");
				if(!TextUtils.isEmpty(label2)){
					kitchenLabel.append(label2);
				}
				
				UserBo.updateKitchen(kitchenName, picture, kitchenStory, kitchenLabel.toString(), kitchenCity,
						kitchenAddress, kitchenLongitude, kitchenLatitude, doorplate, send, distributionRange, 
						take, startTime, endTime, picCount, new NewResultCallBack() {
							
							@Override
							public void onResultSuccess(Result result) {
								// On success the profile is fetched again; on failure the error is
								// printed and the form keeps what the user entered.
								if(result.isSuccess()){
									PrintUtil.ToastMakeText("保存成功");
									initData();
								}else{
									result.printError();
								}
								waitDialog.dismiss();
							}
						});
			}
		}
	}
	
	//修改后获取数据
	private void initData() {
		// Fetches the current profile, turns it into a string map and merges it into data; the
		// views are not refreshed here.
		UserBo.center(new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if(result.isSuccess()){
					Map<String, String> newData = JSONUtil.getMapStr(result.getData());
					// without setData there is no map yet to merge into
					if(data == null){
						data = new HashMap<String, String>();
					}
					// Keys are only added or overwritten; keys missing from the response keep
					// their old values.
					for(String key : newData.keySet()){
						data.put(key, newData.get(key));
					}
				}else{
					result.printError();
				}
			}
		});
	}
}
