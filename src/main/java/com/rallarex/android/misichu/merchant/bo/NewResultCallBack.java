/*
 * Checks every HTTP reply before subclass code sees it. A retCode of 10002 sends the user back to
 * login. Any other reply clears the flag and goes on to onResultSuccess.
 */
package com.rallarex.android.misichu.merchant.bo;

import android.content.Intent;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.cache.BooleanCache;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.http.ResultCallBack;
import com.rallarex.android.common.manager.ActivityManager;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.controller.user.LoginActivity;

public abstract class NewResultCallBack extends ResultCallBack {
    private static final String KEY = "ISRETURN";
    @Override
    public void onSuccess(Result result) {
        if ("10002".equals(result.getRetCode())) {//重新登录
            // The stored ISRETURN flag lets only the first 10002 reply in a row clear the user and
            // open LoginActivity. Later 10002 replies are ignored until another reply resets the
            // flag, so parallel requests do not stack login screens.
            if (!BooleanCache.is(KEY, false)) {
                BooleanCache.put(KEY,true);
                UserCache.clean();
                // The top activity is cast to BaseActivity and must be present to start the login
                // screen.
                BaseActivity mActivity= (BaseActivity)ActivityManager.getInstance().getActivity();
                Intent intent=new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
                PrintUtil.ToastMakeText("请重新登录");
            }
        } else {
            BooleanCache.put(KEY,false);
            onResultSuccess(result);
        }
    }

    public abstract void onResultSuccess(Result result);

}
