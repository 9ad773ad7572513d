/*
 * Merchant account centre: each row opens its own screen, and the service entry opens a phone
 * dialog. When the view is created it also fetches the total income and shows it in incomeTv. The
 * click listener and the dialog are set up once in initView, and the income is not fetched again
 * unless the view is rebuilt.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseFragment;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.controller.dish.DishManageActivity;
import com.rallarex.android.misichu.merchant.controller.kitchen.EditKitchenActivity;
import com.rallarex.android.misichu.merchant.controller.order.AllOrderActivity;
import com.rallarex.android.misichu.merchant.controller.order.EvaluationActivity;
import com.rallarex.android.misichu.merchant.dialog.PhoneDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class UserFragment extends BaseFragment {
	public static final String TAG="USERFRAGMENT";
	@FindViewById(id=R.id.all_message)
	private LinearLayout allMessageLl;
	@FindViewById(id=R.id.income_layout)
	private View incomeLayout;
	@FindViewById(id=R.id.all_order)
	private LinearLayout allOrderLl;
	@FindViewById(id=R.id.dishManage)
	private LinearLayout dishManageLl;
	@FindViewById(id=R.id.editinfo)
	private LinearLayout editinfoLl;
	@FindViewById(id=R.id.tutorial)
	private LinearLayout tutorialLl;
	@FindViewById(id=R.id.set_layout)
	private LinearLayout setLl;
	@FindViewById(id=R.id.service)
	private TextView serviceTv;
	@FindViewById(id=R.id.income)
	private TextView incomeTv;
	private PhoneDialog phoneDialog;
	private Map<String, String> data;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setContentView inflates the layout before initView touches the annotated fields.
		View view=setContentView(inflater, R.layout.fragment_user_center, container);
			
		initView();
		
		myMoney();
		return view;
	}
		
	private void initView() {
		allMessageLl.setOnClickListener(clickListener);
		tutorialLl.setOnClickListener(clickListener);
		allOrderLl.setOnClickListener(clickListener);
		dishManageLl.setOnClickListener(clickListener);
		incomeLayout.setOnClickListener(clickListener);
		setLl.setOnClickListener(clickListener);
		serviceTv.setOnClickListener(clickListener);
		editinfoLl.setOnClickListener(clickListener);
		// Created once here and reused by every tap on the service entry.
		phoneDialog = new PhoneDialog(mActivity);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		//跳转至相应的页面
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.all_message:
					startActivity(new Intent(mActivity, EvaluationActivity.class));
					break;
				case R.id.income_layout:
					startActivity(new Intent(mActivity, IncomeActivity.class));
					break;
				case R.id.all_order:
					startActivity(new Intent(mActivity, AllOrderActivity.class));
					break;
				case R.id.editinfo:
					startActivity(new Intent(mActivity, EditKitchenActivity.class));
					break;
				case R.id.dishManage:
					startActivity(new Intent(mActivity, DishManageActivity.class));
					break;
				case R.id.set_layout:
					startActivity(new Intent(mActivity, SetActivity.class));
					break;
				case R.id.tutorial:
					startActivity(new Intent(mActivity, TutorialActivity.class));
					break;
				case R.id.service:
					phoneDialog.show();
					break;
				// Ids not listed are ignored.
				default:
					break;
			}
		}
	};
	
	/**
	 * Parses the response data into a string map kept in data and shows its totalIncome value as
	 * text.
	 */
	private void myMoney(){
		UserBo.myMoney(new NewResultCallBack(){

			@Override
			public void onResultSuccess(Result result) {
				if(result.isSuccess()){
					data = JSONUtil.getMapStr(result.getData());
					incomeTv.setText(data.get("totalIncome"));
				}else{
					result.printError();
				}
				
			}
			
		});
	}
}
