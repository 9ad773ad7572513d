package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 我的账户: the Alipay account and the bank card, each leading to its setting screen. The list is
 * reloaded whenever the screen comes to the front, so a change made there shows on return.
 */
public class MyAccountActivity extends BaseActivity {

	@FindViewById(id = R.id.alipay)
	private LinearLayout alipayBtn;
	@FindViewById(id = R.id.alipay_msg)
	private TextView alipayMsgTv;
	@FindViewById(id = R.id.alipay_name)
	private TextView alipayNameTv;
	@FindViewById(id = R.id.alipay_num)
	private TextView alipayNumTv;
	@FindViewById(id = R.id.bank)
	private LinearLayout bankBtn;
	@FindViewById(id = R.id.bank_msg)
	private TextView bankMsgTv;
	@FindViewById(id = R.id.bank_name)
	private TextView bankNameTv;
	@FindViewById(id = R.id.bank_num)
	private TextView bankNumTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ccount);
		// The setting screens load the saved account themselves, so no extras are passed.
		alipayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SetAlipayActivity.class));
			}
		});
		bankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SetBankActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		accountList();
	}

	/**
	 * 账户列表; as on the setting screens, the last entry of a type wins.
	 */
	private void accountList() {
		UserBo.accountList(new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					Map<String, String> alipay = null, bank = null;
					for (Map<String, String> account : result.getListMap()) {
						if ("alipay".equals(account.get("type"))) {
							alipay = account;
						} else if ("bank".equals(account.get("type"))) {
							bank = account;
						}
					}
					showAccount(alipay, "name", alipayMsgTv, alipayNameTv, alipayNumTv);
					showAccount(bank, "bankName", bankMsgTv, bankNameTv, bankNumTv);
				} else {
					result.printError();
				}
			}
		});
	}

	private void showAccount(Map<String, String> account, String nameKey, TextView msgTv,
			TextView nameTv, TextView numTv) {
		msgTv.setText(account == null ? "未设置" : "");
		nameTv.setText(account == null ? "" : account.get(nameKey));
		numTv.setText(account == null ? "" : account.get("account"));
	}
}
