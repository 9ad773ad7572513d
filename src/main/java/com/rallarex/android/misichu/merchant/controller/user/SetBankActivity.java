/*
 * Edits the bank card account stored on the server. On open it fetches the account list and fills
 * the bank name, holder and card number from a bank entry, remembering its id. BankDialog lets the
 * user pick a bank into bankNameTv. Confirm checks the bank, card number and name, saves through
 * UserBo.setAccount with type bank, and closes the page on success.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.dialog.BankDialog;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 设置银行卡
 */
public class SetBankActivity extends BaseActivity {

    @FindViewById(id = R.id.account_num)
    private EditText accountNumEt;
    @FindViewById(id = R.id.user_name)
    private EditText userNameEt;
    @FindViewById(id = R.id.confirm)
    private Button confirmBtn;
    @FindViewById(id = R.id.select_bank)
    private LinearLayout selectBankBtn;
    @FindViewById(id = R.id.bank_name)
    private TextView bankNameTv;
    /**
     * Account list from the last successful fetch; null until the accountList callback runs.
     */
    private List<Map<String, String>> data;
    /**
     * Server id of the bank entry; null when the list has none, and then null is sent to
     * setAccount.
     */
    private Integer id;
    /**
     * Created in onCreate with bankSelectCallback attached and opened by the select_bank row.
     */
    private BankDialog bankDialog;
    /**
     * The chosen bank is shown in bankNameTv, which setBank checks before saving.
     */
    private BankDialog.BankSelectCallback bankSelectCallback = new BankDialog.BankSelectCallback() {
        @Override
        public void bankSelect(String bank) {
            bankNameTv.setText(bank);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_bank);
        bankDialog = new BankDialog(mActivity);
        bankDialog.setSelectCallback(bankSelectCallback);
        // The keyboard stays visible on this page; confirm hides it after each tap.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        accountList();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBank();
                // Hidden after setBank returns, whether the form passed or failed its checks.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        selectBankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankDialog.show();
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
                    // With several bank entries, the last one fills the form and sets id.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.size() > 0) {
                            if (data.get(i).get("type").equals("bank")) {
                                // bankNameTv is also filled from the server, so a saved bank
                                // passes setBank's check without the dialog being opened.
                                bankNameTv.setText(data.get(i).get("bankName"));
                                userNameEt.setText(data.get(i).get("name"));
                                accountNumEt.setText(data.get(i).get("account"));
                                Editable etext = userNameEt.getText();
                                // Moves the cursor to the end of the holder name.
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
    private void setBank() {
        // Checks run in order: bank, card number, its length, holder name; the first failure
        // toasts and returns.
        String bankName = bankNameTv.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            PrintUtil.ToastMakeText("请选择银行");
            return;
        }

        // Not trimmed, so spaces count toward the length check: 15 characters are rejected, while
        // 16 pass even if some of them are spaces.
        String account = accountNumEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            PrintUtil.ToastMakeText("请输入银行卡号");
            return;
        }

        // Card numbers under 16 characters are rejected; cards have 16 to 19 digits.
        if (account.length() < 16) {
            PrintUtil.ToastMakeText("请输入正确的银行卡号");
            return;
        }

        String name = userNameEt.getText().toString();

        if (TextUtils.isEmpty(name)) {
            PrintUtil.ToastMakeText("请输入持卡人姓名");
            return;
        }
        // Unlike the Alipay page, the chosen bank name goes in the last text argument.
        UserBo.setAccount("bank", account, name, id, bankName, new NewResultCallBack() {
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
