/*
 * Lets a merchant create or edit a multi-dish entry, saved with the type "manyDishes", that has
 * price, inventory, description and up to three pictures but no taste or labels. With an "ID"
 * extra, onCreate loads the entry and takes its name from the reply; without one, the name comes
 * from the "TABLENAME" extra and saving creates a new entry. Image slots, ImageDialog and upload
 * flags work as in EditDishActivity with a 2:1 picture ratio, and a text watcher keeps a
 * remaining-character hint under the description. updataDish validates the form and sends one
 * request, closing with RESULT_OK on success.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.common.utils.Validate;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.DishBo;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.dialog.ImageDialog;
import com.rallarex.android.misichu.merchant.dialog.WaitDialog;
import com.rallarex.android.misichu.merchant.view.UploadImgView;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 添加或者修改菜品 总菜品
 * Class name:EditTableActivity
 */
public class EditTableActivity extends BaseActivity {
    @FindViewById(id = R.id.pic_1)
    private UploadImgView picTv1;
    @FindViewById(id = R.id.pic_2)
    private UploadImgView picTv2;
    @FindViewById(id = R.id.pic_3)
    private UploadImgView picTv3;
    @FindViewById(id = R.id.description)
    private EditText descriptionEt;
    @FindViewById(id = R.id.price)
    private EditText priceEt;
    @FindViewById(id = R.id.inventory)
    private EditText inventoryEt;
    @FindViewById(id = R.id.save)
    private TextView saveTv;

    @FindViewById(id = R.id.title)
    private TextView titleTv;

    @FindViewById(id = R.id.hint)
    private TextView hintTv;

    private ImageDialog imageDialog;
    private WaitDialog waitDialog;

    private String id;
    /**
     * The entry's name, which this screen never edits: it comes from the "TABLENAME" extra for a
     * new entry or from the loaded "name" field, and updataDish refuses to save while it is empty.
     */
    private String tableName;

    /**
     * Set through the UploadImgView callbacks; while any of the three is true, updataDish refuses
     * to save.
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
                    // Disabled until updataDish ends; each early return and the request callback
                    // re-enable it, so a repeat tap cannot send a second request meanwhile.
                    saveTv.setEnabled(false);
                    if (TextUtils.isEmpty(id)) {
                        updataDish(null);//请求接口保存数据
                    } else {
                        updataDish(id);
                    }
                    break;
            }
        }
    };

    /**
     * 描述输入监听事件
     */
    private TextWatcher descriptionEditChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts down from 120 on every change: 30 characters shows 90 remaining, and text
            // longer than 120 gives a negative number.
            int length = 120 - s.length();
            hintTv.setText("还可输入" + length + "字");
        }
    };

    /**
     * 保存照片地址回调
     */
    private ImageDialog.SaveImgPathCallBack saveImgPathCallBack = new ImageDialog.SaveImgPathCallBack() {
        @Override
        public void getImagePath(int requestCode, String saveImgPath) {
            // The request code is the slot number given to imageDialog.show, so the picked file
            // goes back to the slot that was tapped.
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
        setContentView(R.layout.activit_edit_table);
        initView();
        waitDialog = new WaitDialog(mActivity);
        imageDialog = new ImageDialog(mActivity);
        // Pictures here use 2:1, while EditDishActivity uses 5:4.
        imageDialog.setAspect(2, 1);// 设置图片比例
        imageDialog.setSaveImgPathCallBack(saveImgPathCallBack);
        picTv1.setShowImageDialoCallBack(showImageDialoCallBack1);
        picTv2.setShowImageDialoCallBack(showImageDialoCallBack2);
        picTv3.setShowImageDialoCallBack(showImageDialoCallBack3);
        // Empty means a new entry: no data is loaded and at least one picture is required when
        // saving.
        id = mActivity.getIntent().getStringExtra("ID");// 获取传过来的id
        if (!TextUtils.isEmpty(id)) {
            // 请求数据刷新页面
            getDishInfo(id);
        } else {
            // A missing extra leaves tableName null, which the concatenation below shows as
            // "null", and saving then stops at the empty-name check.
            tableName = mActivity.getIntent().getStringExtra("TABLENAME");
            String text = "编辑" + tableName;
            titleTv.setText(text);
        }
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        picTv1.setOnClickListener(clickListener);
        picTv2.setOnClickListener(clickListener);
        picTv3.setOnClickListener(clickListener);
        saveTv.setOnClickListener(clickListener);
        // Registered before getDishInfo can fill the description, so loaded text also updates the
        // hint.
        descriptionEt.addTextChangedListener(descriptionEditChanged);
    }

    /**
     * 请求数据刷新页面
     *
     * @param id
     */
    private void getDishInfo(String id) {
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
                    // setText fires descriptionEditChanged, so the hint shows what remains after
                    // the loaded text.
                    descriptionEt.setText(resultMap.get("description"));
                    priceEt.setText(resultMap.get("price"));
                    inventoryEt.setText(resultMap.get("inventory"));
                    // The reply's name becomes tableName, which the title shows and updataDish
                    // sends as the name.
                    tableName = resultMap.get("name");
                    String text = "编辑" + tableName;
                    titleTv.setText(text);
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 编辑保存数据
     *
     * @param id
     */
    private void updataDish(String id) {
        String price = priceEt.getText().toString();
        String inventory = inventoryEt.getText().toString();
        String description = descriptionEt.getText().toString();
        // Unlike EditDishActivity, the description is required here; an empty tableName or a true
        // result from any check ends the save with the button re-enabled.
        if (TextUtils.isEmpty(tableName) || Validate.isPrice(price) || Validate.isEmptyInventory(inventory)
                || Validate.isEmptyDescription(description)) {
            saveTv.setEnabled(true);
            return;
        }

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
                // tableName is sent as the name, and the label and taste arguments are null
                // because this screen has neither.
                DishBo.updataDish(id, "manyDishes", tableName, price, Integer.parseInt(inventory), description,
                        null, null, path, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(Result result) {
                                // The button and wait dialog are restored on every reply; only
                                // success sets RESULT_OK and closes the screen.
                                saveTv.setEnabled(true);
                                waitDialog.dismiss();
                                if (result.isSuccess()) {
                                    PrintUtil.ToastMakeText("保存成功");
                                    setResult(RESULT_OK);
                                    EditTableActivity.this.finish();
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
        // Only RESULT_OK results reach the image dialog; the request code is passed through
        // unchanged.
        if (resultCode == RESULT_OK) {
            imageDialog.onActivityToDialogResult(requestCode, resultCode, data);
        }
    }
}
