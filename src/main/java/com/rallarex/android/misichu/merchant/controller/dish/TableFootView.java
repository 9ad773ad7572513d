/*
 * A list footer with three "add table" entries, for two-, three- and five-person tables, where
 * each entry is hidden once a table of that size exists. TableFragment calls the hideOrShow
 * methods after each load. It also sends all three taps through the single listener passed to
 * setOnClickListener.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallarex.android.misichu.merchant.R;

public class TableFootView extends LinearLayout{

    private RelativeLayout twoRl;
    private RelativeLayout threeRl;
    private RelativeLayout fiveRl;

    public TableFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TableFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TableFootView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.footview_table, this, true);
        twoRl = (RelativeLayout) findViewById(R.id.add_two_table);
        threeRl = (RelativeLayout) findViewById(R.id.add_three_table);
        fiveRl = (RelativeLayout) findViewById(R.id.add_five_table);
    }

    /**
     * Overrides the View method so the listener is attached to the three entries rather than to
     * the footer itself. Whoever handles the taps tells the entries apart by view id.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        twoRl.setOnClickListener(clickListener);
        threeRl.setOnClickListener(clickListener);
        fiveRl.setOnClickListener(clickListener);
    }

    /**
     * Passing true means the table exists, so the entry becomes GONE and takes up no space; false
     * shows it again. The three and five variants follow the same rule.
     */
    public void hideOrShowTwo(boolean hasTwoTable) {
        if (hasTwoTable) {
            twoRl.setVisibility(View.GONE);
        }else {
            twoRl.setVisibility(View.VISIBLE);
        }
    }

    public void hideOrShowThree(boolean hasThreeTable) {
        if (hasThreeTable) {
            threeRl.setVisibility(View.GONE);
        }else {
            threeRl.setVisibility(View.VISIBLE);
        }
    }

    public void hideOrShowFive(boolean hasFiveTable) {
        if (hasFiveTable) {
            fiveRl.setVisibility(View.GONE);
        }else {
            fiveRl.setVisibility(View.VISIBLE);
        }
    }
}
