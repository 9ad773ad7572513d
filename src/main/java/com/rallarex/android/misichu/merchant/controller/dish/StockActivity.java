/*
 * Shows one of two stock fragments in the content area, chosen by a two-button RadioGroup, and
 * sends the save button to whichever one is showing. Checking the first radio button in onCreate
 * fires the change listener. That call creates todayFragment before save can be tapped.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.misichu.merchant.R;

import net.tsz.afinal.annotation.view.FindViewById;

public class StockActivity extends BaseActivity{

    @FindViewById(id = R.id.menu)
    private RadioGroup menuRg;

    @FindViewById(id = R.id.save)
    private View saveBtn;

    private TodayRepertoryFragment todayFragment;
    private DailyStockFragment dailyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);

        menuRg.setOnCheckedChangeListener(changeListener);
        saveBtn.setOnClickListener(clickListener);
        ((RadioButton)menuRg.getChildAt(0)).setChecked(true);
    }

    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getChildAt(0).getId() == checkedId) {
                // A new instance is created on each switch. The field always holds the one shown
                // last, and that is the one the save listener calls.
                todayFragment = new TodayRepertoryFragment();
                replaceFragment(R.id.content,todayFragment, "TODAYFRAGMENT", false).commit();
            }else if (group.getChildAt(1).getId() == checkedId) {
                dailyFragment = new DailyStockFragment();
                replaceFragment(R.id.content, dailyFragment, "DAILYFRAGMENT", false).commit();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fragment to save is chosen by comparing the checked button's id with the first
            // and second children.
            if (menuRg.getChildAt(0).getId() == menuRg.getCheckedRadioButtonId()) {
                todayFragment.updateStock();
            }else if (menuRg.getChildAt(1).getId() == menuRg.getCheckedRadioButtonId()) {
                dailyFragment.updateStock();
            }
        }
    };
}
