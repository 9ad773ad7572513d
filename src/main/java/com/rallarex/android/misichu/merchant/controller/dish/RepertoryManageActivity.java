/*
 * Declares an activity with no members of its own, so everything it does comes from BaseActivity.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import com.rallarex.android.common.BaseActivity;

public class RepertoryManageActivity extends BaseActivity{
}
