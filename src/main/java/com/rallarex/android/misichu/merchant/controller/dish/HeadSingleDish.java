/*
 * A list header that inflates the add-dish layout and opens EditDishActivity, with no extras, when
 * its add control is tapped. SingleDishFragment places it above its dish list, and that list's own
 * edit buttons open the same activity with an "ID" extra.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.misichu.merchant.R;

public class HeadSingleDish extends LinearLayout{

    private BaseActivity activity;

    public HeadSingleDish(BaseActivity mActivity, AttributeSet attrs, int defStyle) {
        super(mActivity, attrs, defStyle);
        initView(mActivity);
    }

    public HeadSingleDish(BaseActivity mActivity, AttributeSet attrs) {
        super(mActivity, attrs);
        initView(mActivity);
    }

    public HeadSingleDish(BaseActivity mActivity) {
        super(mActivity);
        initView(mActivity);
        activity = mActivity;
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
     * which is what lets findViewById find the add control.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.head_dish_add, this, true);
        findViewById(R.id.add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditDishActivity.class);
                activity.startActivity(intent);
            }
        });
    }
}
