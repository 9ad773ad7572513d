/*
 * Edits either the user's personal details or the kitchen details in one of two fragments, chosen
 * by a radio group. initData fetches the user data first. Only its callback checks the first
 * button, which creates the personal fragment with that data. Each switch of button replaces the
 * fragment with a new instance. The save button and any activity result go to the fragment that
 * matches the checked button.
 */
package com.rallarex.android.misichu.merchant.controller.kitchen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class EditKitchenActivity extends BaseActivity{

	@FindViewById(id=R.id.menu)
	private RadioGroup menuRg;
	@FindViewById(id=R.id.kitchen)
	private TextView kitchenTv;
	@FindViewById(id=R.id.save)
	private View saveBtn;
	private IndividualFragment individualFragment;
	private KitchenFragment kitchenFragment;
	/**
	 * Filled by the user center request. It stays null if that request reports failure, and the
	 * fragments get whatever it holds when they are created.
	 */
	private Map<String, String> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_kitchen);
		
		menuRg.setOnCheckedChangeListener(changeListener);
		saveBtn.setOnClickListener(clickListener);
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the fragment for the checked button. Whenever the first button is not
		// checked, the kitchen fragment receives them.
		if (menuRg.getChildAt(0).getId() == menuRg.getCheckedRadioButtonId()) {
			individualFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			kitchenFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saving is handed to the shown fragment. With no button checked, neither branch runs.
			if (menuRg.getChildAt(0).getId() == menuRg.getCheckedRadioButtonId()) {
				individualFragment.updataIndividual(); 
			} else if (menuRg.getChildAt(1).getId() == menuRg.getCheckedRadioButtonId()) {
				kitchenFragment.updateKitchen();
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each check builds a new fragment from data, so edits not yet saved in the other tab
			// are lost when switching.
			if (group.getChildAt(0).getId() == checkedId) {
				individualFragment = new IndividualFragment(); 
				individualFragment.setData(data);
				replaceFragment(R.id.content, individualFragment, "INDIVIDUALFRAGMENT", false).commit();
				kitchenTv.setText("编辑个人信息");
			} else if (group.getChildAt(1).getId() == checkedId) { 
				kitchenFragment = new KitchenFragment();
				kitchenFragment.setData(data);
				replaceFragment(R.id.content, kitchenFragment, "KITCHENFRAGMENT", false).commit();
				kitchenTv.setText("编辑厨房信息");
			}
		}
	};
	
	/**
	 * Called once from onCreate. The radio group has no checked button until this request returns.
	 */
	public void initData() {
		UserBo.center(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				// The first button is checked after both success and failure, so the personal
				// fragment appears either way.
				if (result.isSuccess()) {
					data = JSONUtil.getMapStr(result.getData());
				} else {
					result.printError();
				}
				((RadioButton)menuRg.getChildAt(0)).setChecked(true);
			}
			
		});
	}
}
