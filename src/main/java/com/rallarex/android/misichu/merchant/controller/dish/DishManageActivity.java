/*
 * Hosts the dish management screen: a radio group swaps the content area between TableFragment and
 * SingleDishFragment and sets the title to match, while the stock button opens StockActivity.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.misichu.merchant.R;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 菜品管理 DishManageActivity
 * 
 */
public class DishManageActivity extends BaseActivity {
	@FindViewById(id = R.id.menu)
	private RadioGroup menuRg;
	@FindViewById(id = R.id.stock)
	private TextView stockBtn;
	@FindViewById(id = R.id.title)
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_manage);
		// The listener is attached before the first button is checked, so that check runs it and
		// loads the table fragment at startup.
		menuRg.setOnCheckedChangeListener(checkedChangeListener);
		((RadioButton) menuRg.getChildAt(0)).setChecked(true);
		stockBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, StockActivity.class);
				startActivity(intent);
			}
		});
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the first child selects the table fragment, and any other checked id loads the
			// single-dish fragment. Each change creates a new fragment instance.
			if (group.getChildAt(0).getId() == checkedId) {
				titleTv.setText("管理小饭桌");
				TableFragment tableFragment = new TableFragment();
				replaceFragment(R.id.content, tableFragment, "TABLEFRAGMENT",
						false).commit();
			} else {
				titleTv.setText("管理单品菜");
				SingleDishFragment dishFragment = new SingleDishFragment();
				replaceFragment(R.id.content, dishFragment,
						"SINGLEDISHFRAGMENT", false).commit();
			}
		}
	};
}
