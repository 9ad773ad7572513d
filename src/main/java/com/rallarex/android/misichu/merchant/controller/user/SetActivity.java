/*
 * Settings page with help, disclaimer and logout entries. Help and disclaimer open WebViewActivity
 * with URL and TITLE extras. Logout only opens an OutDialog, and its out callback does the work:
 * it sends the logout request, clears UserCache, closes every activity but MainActivity and starts
 * login again from there.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.manager.ActivityManager;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.URL;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.controller.MainActivity;
import com.rallarex.android.misichu.merchant.dialog.OutDialog;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 设置页
 */
public class SetActivity extends BaseActivity {

    @FindViewById(id = R.id.help)
    private LinearLayout helpLl;
    @FindViewById(id = R.id.statement)
    private LinearLayout statementLl;
    @FindViewById(id = R.id.login_out)
    private TextView loginOutBtn;
    /**
     * Built in onCreate with outCallBack attached, so a click on logout only opens the
     * confirmation.
     */
    private OutDialog outDialog;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.help:
                    Intent intent=new Intent(mActivity,WebViewActivity.class);
                    intent.putExtra("URL",URL.HELP);
                    intent.putExtra("TITLE","帮助");
                    startActivity(intent);
                    break;
                case R.id.statement:
                    Intent intentStatement=new Intent(mActivity,WebViewActivity.class);
                    intentStatement.putExtra("URL",URL.STATEMENT);
                    intentStatement.putExtra("TITLE","免责声明");
                    startActivity(intentStatement);
                    break;
                case R.id.login_out:
                    outDialog.show();
                    break;
            }
        }
    };
    private OutDialog.OutCallBack outCallBack = new OutDialog.OutCallBack() {
        @Override
        public void out() {
            // The answer to this request is ignored; the local logout below goes ahead without
            // waiting for it, even if the server call fails.
            UserBo.loginOut(new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                }
            });
            // The cache is cleared first, so no stored user is left when the login page opens.
            UserCache.clean();
            PrintUtil.ToastMakeText("退出成功");
            // Closes this settings page as well, leaving MainActivity beneath the login page that
            // opens next.
            ActivityManager.getInstance().finishExceptOne(MainActivity.class);
            // The cast and launch happen only when the returned activity is a MainActivity;
            // otherwise no login page opens.
            Activity activity = ActivityManager.getInstance().getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                // Login starts from MainActivity, not from this page, so its RESULT_OK reaches
                // MainActivity under its LOGIN request code.
                mainActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), MainActivity.LOGIN);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Created once per page and reused for every logout click.
        outDialog = new OutDialog(mActivity);
        outDialog.setOutCallBack(outCallBack);
        initView();
    }

    private void initView() {
        helpLl.setOnClickListener(clickListener);
        statementLl.setOnClickListener(clickListener);
        loginOutBtn.setOnClickListener(clickListener);
    }
}
