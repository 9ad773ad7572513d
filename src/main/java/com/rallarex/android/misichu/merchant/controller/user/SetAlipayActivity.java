/*
 * Edits the Alipay account stored on the server. On open it fetches the account list and fills the
 * form from an alipay entry, remembering that entry's id. Confirm validates the form, saves
 * through UserBo.setAccount with that id, and closes the page on success.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 支付宝设置
 */
public class SetAlipayActivity extends BaseActivity {

    @FindViewById(id = R.id.account_num)
    private EditText accountNumEt;
    @FindViewById(id = R.id.user_name)
    private EditText userNameEt;
    @FindViewById(id = R.id.confirm)
    private Button confirmBtn;
    /**
     * Holds the fetched account list once the accountList callback assigns it.
     */
    private List<Map<String, String>> data;
    /**
     * Server id of the alipay entry; stays null when the list has none, and that null is what
     * setAccount receives.
     */
    private Integer id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alipay);
        accountList();
        data = new ArrayList<>();
        // Keeps the keyboard open while the page is shown; the confirm handler hides it after each
        // tap.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlipay();
                // setAlipay only starts the save, so the keyboard is hidden whether or not
                // validation passes.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * 账户管理  获取账户列表(支付宝,银行卡)
     */
    private void accountList() {
        UserBo.accountList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    data = JSONUtil.getListMapStr(result.getData());
                    // Every entry is checked, so with several alipay entries the last one fills
                    // the form and sets id.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.size() > 0) {
                            if (data.get(i).get("type").equals("alipay")) {
                                userNameEt.setText(data.get(i).get("name"));
                                accountNumEt.setText(data.get(i).get("account"));
                                Editable etext = userNameEt.getText();
                                // Puts the cursor after the filled-in name.
                                Selection.setSelection(etext, etext.length());
                                // Integer.valueOf throws NumberFormatException if the id text is
                                // not an integer.
                                id = Integer.valueOf(data.get(i).get("id"));
                            }
                        }
                    }

                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 账户管理  设置账户
     */
    private void setAlipay() {
        // Text is not trimmed, so spaces count toward the length check.
        String account = accountNumEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            PrintUtil.ToastMakeText("请填写您的支付宝账户");
            return;
        }

        // Checks run in order and the first failure toasts and returns; an account of 10
        // characters is rejected, while one of 11 passes.
        if (account.length() < 11) {
            PrintUtil.ToastMakeText("请填写正确的支付宝账户");
            return;
        }

        String name = userNameEt.getText().toString();

        if (TextUtils.isEmpty(name)) {
            PrintUtil.ToastMakeText("请填写您的姓名");
            return;
        }
        // The last text argument is empty here; SetBankActivity passes the bank name in that
        // place.
        UserBo.setAccount("alipay", account, name, id, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("账户保存成功");
                    finish();
                } else {
                    result.printError();
                }
            }
        });
    }

}
