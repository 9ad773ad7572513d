/*
 * Runs phone-number login with an SMS check code. Edits to either field go through textWatcher,
 * which switches the login button's clickability and background. The get-code button asks UserBo
 * for a code and, on success, starts a 60-second countdown that blocks repeat requests. Login
 * shows a WaitDialog, stores the returned User in UserCache, then submits the client ID through
 * finishDevice, which closes the page with RESULT_OK. The back key is taken over by a double-press
 * exit that finishes every activity ActivityManager holds.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.manager.ActivityManager;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.common.utils.Validate;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.URL;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.dialog.WaitDialog;
import com.rallarex.android.misichu.merchant.entity.User;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 登录注册页
 */
public class LoginActivity extends BaseActivity {

    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.getcode)
    private TextView getcodeTv;
    @FindViewById(id = R.id.login)
    private TextView loginTv;
    @FindViewById(id = R.id.agreement)
    private TextView agreementTv;
    /**
     * Only one countdown lives at a time: countdown cancels the old one before starting another,
     * and onDestroy cancels and clears it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by login just before the request so that its callback can dismiss it.
     */
    private WaitDialog waitDialog;
    /**
     * True during the two seconds after a first back press; a second press inside that window
     * closes the app.
     */
    private boolean isExit = false;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs after every edit of either field and reads both, so the button state always follows
        // the current pair of values.
        @Override
        public void afterTextChanged(Editable s) {
            String mobileNo = mobileEt.getText().toString().trim();
            String checkCode = codeEt.getText().toString().trim();
            if (Validate.isMobileNo(mobileNo) || Validate.isCheckCode(checkCode)) {
                // The isClickable guards make each branch act only on a change of state, not on
                // every keystroke.
                if (loginTv.isClickable()) {
                        loginTv.setClickable(false);
                        loginTv.setBackgroundColor(Color.parseColor("#9ce2e8"));
                        loginTv.setBackgroundResource(R.drawable.user_login_btn);
                }
            } else {
                if (!loginTv.isClickable()) {
                        loginTv.setClickable(true);
                        loginTv.setBackgroundColor(Color.parseColor("#3ecad7"));
                        loginTv.setBackgroundResource(R.drawable.user_btn);
                }
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.getcode:
                    String mobileNo = mobileEt.getText().toString().trim();
                    // A code is requested only when isMobileNoHint returns false for the trimmed
                    // number; otherwise nothing is sent.
                    if (!Validate.isMobileNoHint(mobileNo)) {
                        getCheckCode();
                    }
                    break;
                case R.id.login:
                    login();
                    break;
                case R.id.agreement:
                    // The page address and its heading travel as the URL and TITLE extras, the
                    // same keys SetActivity uses for its pages.
                    Intent intent=new Intent(mActivity,WebViewActivity.class);
                    intent.putExtra("URL",URL.AGREEMENT);
                    intent.putExtra("TITLE","用户使用协议");
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Html.fromHtml turns the u tag into an underline so the agreement text shows underlined.
        agreementTv.setText(Html.fromHtml("<u>用户使用协议</u>"));
        initView();
    }

    private void initView() {
        getcodeTv.setClickable(false);
        mobileEt.addTextChangedListener(textWatcher);
        codeEt.addTextChangedListener(textWatcher);
        getcodeTv.setOnClickListener(clickListener);
        loginTv.setOnClickListener(clickListener);
        agreementTv.setOnClickListener(clickListener);
        // Must come after setOnClickListener, which makes a view clickable again; login stays
        // disabled until textWatcher enables it.
        loginTv.setClickable(false);
    }

    /**
     *获取验证码倒计时
     */
    private void countdown() {
        // Blocks new requests for the whole countdown; onFinish makes the view clickable again.
        getcodeTv.setClickable(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60000 ms in 1000 ms ticks; each tick shows whole seconds left, e.g. 45300 ms becomes 45
        // by integer division, so the label reads 45秒.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getcodeTv.setText(String.valueOf((millisUntilFinished / 1000)) + "秒");
            }

            @Override
            public void onFinish() {
                getcodeTv.setText("获取验证码");
                getcodeTv.setClickable(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from writing to the label of a destroyed page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        String mobileNo = mobileEt.getText().toString().trim();
        // The countdown starts only after the server accepts the request, so a failed send starts
        // no countdown and shows the server error instead.
        UserBo.getCheckCode(mobileNo, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    PrintUtil.ToastMakeText("验证码发送中");
                    countdown();
                } else {
                    result.printError();
                }
            }
        });
    }

    private void login() {
        // Shown before the request and dismissed first thing in the callback, whatever the result.
        waitDialog = WaitDialog.show(mActivity);
        String mobileNo = mobileEt.getText().toString().trim();
        String checkCode = codeEt.getText().toString().trim();
        // The fields are sent as they stand; this method does no format check of its own.
        UserBo.login(mobileNo, checkCode, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    // The user is cached before the client ID call, so it is already stored when
                    // the page closes.
                    UserCache.putUser(user);
                    finishDevice();
                } else {
                    result.printError();
                }
            }
        });
    }

    /**
     * 提交客户端 ID 后关闭登录页
     */
    private void finishDevice() {
        // The page closes with RESULT_OK once this callback runs; the result itself is not
        // inspected.
        UserBo.finishClientId(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super here, so it runs exit() instead of closing only this page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        if (!isExit) {
            isExit = true;
            PrintUtil.ToastMakeText("再按一次退出程序");
            // Created on the UI thread that delivers key events, so the delayed reset of isExit
            // runs on that thread too.
            Handler timeHandler = new Handler();
            timeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // A second press within 2000 ms closes every activity ActivityManager tracks.
            ActivityManager.getInstance().finishAll();
        }
    }
}
