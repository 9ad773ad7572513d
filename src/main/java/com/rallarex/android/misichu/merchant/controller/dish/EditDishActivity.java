/*
 * Lets a merchant create a new single dish or edit an existing one, then save it through DishBo.
 * An "ID" extra in the launching intent makes onCreate load that dish with getDishInfo; without it
 * the form starts blank and saving creates a dish. Three UploadImgView slots open the shared
 * ImageDialog with slot numbers 1 to 3, and the dialog's path callback hands the picked file back
 * to the matching slot. Each slot also reports its upload state into a flag that blocks saving.
 * updataDish validates the form, joins the two labels and sends one request, closing with
 * RESULT_OK on success.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.common.utils.Validate;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.DishBo;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.dialog.DishLabelDialog;
import com.rallarex.android.misichu.merchant.dialog.ImageDialog;
import com.rallarex.android.misichu.merchant.dialog.WaitDialog;
import com.rallarex.android.misichu.merchant.view.UploadImgView;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 添加或者修改菜品
 * Class name:EditDishActivity
 */
public class EditDishActivity extends BaseActivity {
    /**
     * Slot numbers 1, 2 and 3 used with ImageDialog and in the upload callbacks map to picTv1,
     * picTv2 and picTv3, and at save time the path for each slot is read from its image view's
     * tag.
     */
    @FindViewById(id = R.id.pic_1)
    private UploadImgView picTv1;
    @FindViewById(id = R.id.pic_2)
    private UploadImgView picTv2;
    @FindViewById(id = R.id.pic_3)
    private UploadImgView picTv3;
    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.description)
    private EditText descriptionEt;
    @FindViewById(id = R.id.price)
    private EditText priceEt;
    @FindViewById(id = R.id.inventory)
    private EditText inventoryEt;
    @FindViewById(id = R.id.taste)
    private RadioGroup tasteRg;

    /**
     * The label views also hold the label value: their text is either a label or the placeholder
     * "点击添加", and both the dialog opener and updataDish treat that placeholder as no label.
     */
    @FindViewById(id = R.id.label1)
    private TextView label1Tv;
    @FindViewById(id = R.id.label2)
    private TextView label2Tv;
    @FindViewById(id = R.id.save)
    private TextView saveTv;

    private ImageDialog imageDialog;
    private WaitDialog waitDialog;
    private DishLabelDialog labelDialog;

    /**
     * Empty means a new dish; this value decides whether data is loaded on start and whether a
     * picture is required when saving.
     */
    private String id;
    /**
     * Written only by checkedChangeListener, so it follows the checked radio button, including the
     * buttons checked in code by initView and getDishInfo.
     */
    private String taste = null;//辣度

    /**
     * Set through the UploadImgView callbacks below; while any of the three is true, updataDish
     * refuses to save.
     */
    private boolean upLoadstate1 = false;// 图片1是否上传中
    private boolean upLoadstate2 = false;// 图片2是否上传中
    private boolean upLoadstate3 = false;// 图片3是否上传中

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pic_1://上传图片1
                    imageDialog.show(1);
                    break;
                case R.id.pic_2://上传图片2
                    imageDialog.show(2);
                    break;
                case R.id.pic_3://上传图片3
                    imageDialog.show(3);
                    break;
                case R.id.save://保存
                    // The button stays disabled until updataDish ends: every early return
                    // re-enables it, and so does the request callback when a reply arrives, so a
                    // second tap cannot send a duplicate request meanwhile.
                    saveTv.setEnabled(false);
                    if (TextUtils.isEmpty(id)) {
                        updataDish(null);
                    } else {
                        updataDish(id);
                    }
                    break;
                case R.id.label1://添加标签1
                    String label1 = label1Tv.getText().toString();
                    // The placeholder becomes an empty string so the dialog opens blank instead of
                    // prefilled with the hint text.
                    labelDialog.show(1, label1.equals("点击添加") ? "" : label1);
                    break;
                case R.id.label2://添加标签2
                    String label2 = label2Tv.getText().toString();
                    labelDialog.show(2, label2.equals("点击添加") ? "" : label2);
                    break;
            }
        }
    };

    /**
     * 辣度选择监听事件
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Buttons are matched by position: children 0, 1 and 2 give the first three levels,
            // and any other id, child 3 included, falls through to the last level.
            if (checkedId == group.getChildAt(0).getId()) {
                taste = "不辣";
            } else if (checkedId == group.getChildAt(1).getId()) {
                taste = "微辣";
            } else if (checkedId == group.getChildAt(2).getId()) {
                taste = "辣";
            } else {
                taste = "特辣";
            }
        }
    };

    /**
     * 标签确定事件回调
     */
    private DishLabelDialog.ConfirmCallback confirmCallback = new DishLabelDialog.ConfirmCallback() {
        @Override
        public void confirm(String labelText, int labelType) {
            // An empty confirmed label restores the placeholder and its grey colour, which also
            // drops that label from the next save; a non-empty one is shown in the darker text
            // colour.
            switch (labelType) {
                case 1:
                    if (TextUtils.isEmpty(labelText)) {
                        label1Tv.setText("点击添加");
                        label1Tv.setTextColor(Color.parseColor("#c7c7cd"));
                    } else {
                        label1Tv.setText(labelText);
                        label1Tv.setTextColor(Color.parseColor("#535364"));
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(labelText)) {
                        label2Tv.setText("点击添加");
                        label2Tv.setTextColor(Color.parseColor("#c7c7cd"));
                    } else {
                        label2Tv.setText(labelText);
                        label2Tv.setTextColor(Color.parseColor("#535364"));
                    }
                    break;
            }
        }
    };

    /**
     * 保存照片地址回调
     */
    private ImageDialog.SaveImgPathCallBack saveImgPathCallBack = new ImageDialog.SaveImgPathCallBack() {
        @Override
        public void getImagePath(int requestCode, String saveImgPath) {
            // The request code is the slot number given to imageDialog.show, so the picked file
            // returns to the slot that was tapped; the last argument is the same key getDishInfo
            // reads for that slot.
            switch (requestCode) {
                case 1:
                    picTv1.setImgData(saveImgPath, "dishes", "picture1");
                    break;
                case 2:
                    picTv2.setImgData(saveImgPath, "dishes", "picture2");
                    break;
                case 3:
                    picTv3.setImgData(saveImgPath, "dishes", "picture3");
                    break;
            }
        }
    };

    /**
     * 监听是否上传成功回调
     */
    private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack1 = new UploadImgView.ShowImageDialoCallBack() {
        @Override
        public void showDialog() {
            // Lets a slot reopen the picker for itself, the same as tapping it.
            imageDialog.show(1);
        }

        @Override
        public void uploadState(boolean uploadState) {
            // The flag mirrors what the slot reports, so reporting false lifts the block on
            // saving.
            upLoadstate1 = uploadState;
        }
    };

    /**
     * 监听是否上传成功回调
     */
    private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack2 = new UploadImgView.ShowImageDialoCallBack() {
        @Override
        public void showDialog() {
            imageDialog.show(2);
        }

        @Override
        public void uploadState(boolean uploadState) {
            upLoadstate2 = uploadState;
        }
    };

    /**
     * 监听是否上传成功回调
     */
    private UploadImgView.ShowImageDialoCallBack showImageDialoCallBack3 = new UploadImgView.ShowImageDialoCallBack() {
        @Override
        public void showDialog() {
            imageDialog.show(3);
        }

        @Override
        public void uploadState(boolean uploadState) {
            upLoadstate3 = uploadState;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_edit_dish);
        initView();
        waitDialog = new WaitDialog(mActivity);
        labelDialog = new DishLabelDialog(mActivity);
        labelDialog.setConfirmCallback(confirmCallback);
        // The soft keyboard is requested whenever the label dialog's window takes focus, so typing
        // a label needs no extra tap.
        labelDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        imageDialog = new ImageDialog(mActivity);
        // Dish photos use a 5:4 ratio; EditTableActivity passes 2:1.
        imageDialog.setAspect(5, 4);
        imageDialog.setSaveImgPathCallBack(saveImgPathCallBack);
        picTv1.setShowImageDialoCallBack(showImageDialoCallBack1);
        picTv2.setShowImageDialoCallBack(showImageDialoCallBack2);
        picTv3.setShowImageDialoCallBack(showImageDialoCallBack3);
        id = mActivity.getIntent().getStringExtra("ID");
        if (!TextUtils.isEmpty(id)) {
            getDishInfo(id);//请求数据刷新页面
        }
    }

    private void initView() {
        picTv1.setOnClickListener(clickListener);
        picTv2.setOnClickListener(clickListener);
        picTv3.setOnClickListener(clickListener);
        label1Tv.setOnClickListener(clickListener);
        label2Tv.setOnClickListener(clickListener);
        saveTv.setOnClickListener(clickListener);
        // The listener is attached before the default check below, so checking the first button
        // runs it and taste starts at the first level rather than null.
        tasteRg.setOnCheckedChangeListener(checkedChangeListener);
        // 默认选中不辣
        RadioButton checkedRb = (RadioButton) tasteRg.getChildAt(0);
        checkedRb.setChecked(true);
    }

    /**
     * 请求数据刷新页面
     *
     * @param id
     */
    private void getDishInfo(String id) {
        // The reply arrives later through the callback; pictures are shown only when a path is
        // present, while the text fields are set straight from the map.
        DishBo.getDishInfo(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    Map<String, String> resultMap = result.getMap();
                    String path1 = resultMap.get("picture1");
                    if (!TextUtils.isEmpty(path1)) {
                        IMGUtil.getUtils().displayImage(path1, picTv1.getImgView());
                    }

                    String path2 = resultMap.get("picture2");
                    if (!TextUtils.isEmpty(path2)) {
                        IMGUtil.getUtils().displayImage(path2, picTv2.getImgView());
                    }

                    String path3 = resultMap.get("picture3");
                    if (!TextUtils.isEmpty(path3)) {
                        IMGUtil.getUtils().displayImage(path3, picTv3.getImgView());
                    }

                    nameEt.setText(resultMap.get("name"));
                    descriptionEt.setText(resultMap.get("description"));
                    priceEt.setText(resultMap.get("price"));
                    inventoryEt.setText(resultMap.get("inventory"));
                    // This local hides the field; the field still changes because checking a
                    // button runs checkedChangeListener. Any other non-empty value selects the
                    // fourth button, and an empty one keeps the first.
                    String taste = resultMap.get("taste");
                    if (!TextUtils.isEmpty(taste)) {
                        if (taste.equals("不辣")) {
                            RadioButton checkedRb = (RadioButton) tasteRg.getChildAt(0);
                            checkedRb.setChecked(true);
                        } else if (taste.equals("微辣")) {
                            RadioButton checkedRb = (RadioButton) tasteRg.getChildAt(1);
                            checkedRb.setChecked(true);
                        } else if (taste.equals("辣")) {
                            RadioButton checkedRb = (RadioButton) tasteRg.getChildAt(2);
                            checkedRb.setChecked(true);
                        } else {
                            RadioButton checkedRb = (RadioButton) tasteRg.getChildAt(3);
                            checkedRb.setChecked(true);
                        }
                    }
                    String label = resultMap.get("label");
                    if (!TextUtils.isEmpty(label)) {
                        setLabel(label);
                    }
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 区分标签1和标签2
     *
     * @param label
     */
    private void setLabel(String label) {
        // Splits the comma-joined text that updataDish builds; only the first two parts are used.
        // String.split drops trailing empty parts, so "A," yields one part and label 2 keeps its
        // placeholder, while "A,B" fills both.
        String[] labelArr = label.split(",");
        for (int i = 0; i < labelArr.length; i++) {
            if (i == 0) {
                label1Tv.setText(labelArr[0]);
                label1Tv.setTextColor(Color.parseColor("#535364"));
            } else if (i == 1) {
                label2Tv.setText(labelArr[1]);
                label2Tv.setTextColor(Color.parseColor("#535364"));
            }
        }
    }

    /**
     * 更新数据
     */
    private void updataDish(String id) {
        String name = nameEt.getText().toString();
        String price = priceEt.getText().toString();
        String inventory = inventoryEt.getText().toString();
        String description = descriptionEt.getText().toString();// 选择性输入
        String label1 = label1Tv.getText().toString();//选择性输入
        String label2 = label2Tv.getText().toString();//选择性输入
        // The comma is always appended, so labels "A" and "B" give "A,B", only "B" gives ",B", and
        // no labels give ",".
        StringBuffer label = new StringBuffer();
        if (!TextUtils.isEmpty(label1) && !label1.equals("点击添加")) {
            label.append(label1);
        }
        label.append(",");
        if (!TextUtils.isEmpty(label2) && !label2.equals("点击添加")) {
            label.append(label2);
        }

        // A true result from any of these checks ends the save with the button re-enabled;
        // description and labels are not checked.
        if (Validate.isEmptyName(name) || Validate.isPrice(price) || Validate.isEmptyInventory(inventory)) {
            saveTv.setEnabled(true);
            return;
        }

        // A slot whose tag is unset yields null here, and all three paths are sent in slot order.
        String path1 = (String) picTv1.getImgView().getTag();
        String path2 = (String) picTv2.getImgView().getTag();
        String path3 = (String) picTv3.getImgView().getTag();
        if (upLoadstate1 || upLoadstate2 || upLoadstate3) {
            PrintUtil.ToastMakeText("图片上传中");
            saveTv.setEnabled(true);
            return;
        } else {
            // A picture is required only when creating; when editing, three null paths pass this
            // check.
            if (path1 == null && path2 == null && path3 == null && TextUtils.isEmpty(id)) {
                PrintUtil.ToastMakeText("请上传图片");
                saveTv.setEnabled(true);
                return;
            } else {
                String[] path = new String[]{path1, path2, path3};

                waitDialog.show();
                // The type string "singleProduct" separates this call from EditTableActivity's
                // "manyDishes", which reuses the same DishBo method.
                DishBo.updataDish(id, "singleProduct", name, price, Integer.parseInt(inventory), description,
                        label.toString(), taste, path, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(Result result) {
                                // The button and wait dialog are restored on every reply; only
                                // success sets RESULT_OK and closes the screen.
                                saveTv.setEnabled(true);
                                waitDialog.dismiss();
                                if (result.isSuccess()) {
                                    PrintUtil.ToastMakeText("保存成功");
                                    setResult(RESULT_OK);
                                    EditDishActivity.this.finish();
                                } else {
                                    result.printError();
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, so a cancelled screen leaves the dialog untouched;
        // the request code goes through unchanged for the dialog to use.
        if (resultCode == RESULT_OK) {
            imageDialog.onActivityToDialogResult(requestCode, resultCode, data);
        }
    }

}
