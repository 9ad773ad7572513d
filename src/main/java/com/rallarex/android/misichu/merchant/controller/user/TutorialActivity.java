/*
 * Shows how far the merchant's setup has got and lets them submit it for review once it is ready.
 * initData asks UserBo.queryOpenState for three states, then shows a done or not-done marker for
 * the kitchen and dish rows and sets the audit button's text, colour and clickability. The kitchen
 * and dish rows open their editing screens, and the audit button sends UserBo.editMerchant.
 * initData runs both on create and on restart, so the screen is refreshed when the user comes back
 * from an editor.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.controller.dish.DishManageActivity;
import com.rallarex.android.misichu.merchant.controller.kitchen.EditKitchenActivity;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class TutorialActivity extends BaseActivity {
	
	@FindViewById(id=R.id.kitchen_layout)
	private View kitchenLayout;
	@FindViewById(id=R.id.dishes_layout)
	private View dishesLayout;
	@FindViewById(id=R.id.audit)
	private TextView auditTv;
	@FindViewById(id=R.id.Kitchen_state)
	private View kitchenStateV;
	@FindViewById(id=R.id.kitchen)
	private View kitchenV;
	@FindViewById(id=R.id.dishes_state)
	private View dishesStateV;
	@FindViewById(id=R.id.dishes)
	private View dishesV;
	
	private GradientDrawable auditDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);	
		
		// initView uses the annotated view fields, so it runs after setContentView.
		initView();
		
		initData();
	}

	private void initView() {
		auditDrawable = (GradientDrawable) auditTv.getBackground();
		kitchenLayout.setOnClickListener(clickListener);
		dishesLayout.setOnClickListener(clickListener);
		auditTv.setOnClickListener(clickListener);
		//默认不能点击，只有状态为waitverified时才能点击此按钮
		auditTv.setClickable(false);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Queries again so that changes saved in EditKitchenActivity or DishManageActivity show on
		// return.
		initData();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.kitchen_layout:
					startActivity(new Intent(mActivity, EditKitchenActivity.class));
					break;
				case R.id.dishes_layout:
					startActivity(new Intent(mActivity, DishManageActivity.class));
					break;
				case R.id.audit:
					audit();
					break;
			}
			
		}
	};
	/**
	 * 判断厨房和菜品是否完成初始化
	 * 当为notverified尚未完成
	 * 当为waitverified已经完成，可以提交审核
	 * 当为normal则已经审核成功
	 */
	private void initData() {
		// The result map is expected to hold the keys dishesstate, merchantstate and state.
		UserBo.queryOpenState(new NewResultCallBack(){

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					Map<String, String> data = result.getMap();
					String dishesstate = data.get("dishesstate");
					String merchantstate = data.get("merchantstate");
						
					// "normal" shows the done marker and hides the plain row view; any other value
					// shows the reverse.
					if(dishesstate.equals("normal")){
						dishesStateV.setVisibility(View.VISIBLE);
						dishesV.setVisibility(View.GONE);
					}else{
						dishesStateV.setVisibility(View.GONE);
						dishesV.setVisibility(View.VISIBLE);
					}
					if(merchantstate.equals("normal")){
						kitchenStateV.setVisibility(View.VISIBLE);
						kitchenV.setVisibility(View.GONE);
					}else{
						kitchenStateV.setVisibility(View.GONE);
						kitchenV.setVisibility(View.VISIBLE);
					}
					
					String state = data.get("state");
					// Reset before the switch so that only waitverified re-enables the button; a
					// state not listed keeps the previous text and colour but stays disabled.
					auditTv.setClickable(false);
					switch (state) {
					case "notverified":
						auditDrawable.setColor(Color.parseColor("#d9d9d9"));
						auditTv.setText("提交审核");
						break;
					case "normal":	
						auditDrawable.setColor(Color.rgb(31, 212, 125));
						auditTv.setText("审核完成");
						break;
					case "waitverified":
						auditDrawable.setColor(Color.rgb(62, 202, 215));
						auditTv.setText("提交审核");
						auditTv.setClickable(true);
						break;
					case "audit":
						auditDrawable.setColor(Color.rgb(255, 145, 71));
						auditTv.setText("审核中");
						break;
					}
				} else {
					result.printError();
				}
			}
			
		});
	}
	/**
	 * On success the button takes the same look as the "audit" case in initData, without a new
	 * query, and is disabled until a later refresh reports waitverified.
	 */
	private void audit() {
		UserBo.editMerchant(new NewResultCallBack(){

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("正在审核中");
					auditTv.setClickable(false);
					auditDrawable.setColor(Color.rgb(255, 145, 71));
					auditTv.setText("审核中");
				} else {
					result.printError();
				}
			}
			
		});
	}
}
