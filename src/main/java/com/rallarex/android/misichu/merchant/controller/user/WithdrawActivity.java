/*
 * Withdraws the merchant's income to an Alipay account or a bank card they have saved. On create,
 * accountList loads the saved accounts into data. Choosing a type in TypeDialog copies the
 * matching account into withdrawtype, account, name and bankName and shows it masked. Confirm
 * checks the typed amount against the INCOME extra and calls UserBo.withdrawals, and the activity
 * closes on success. accountList is asynchronous, so until it answers data is the empty list and
 * select_bank only shows a toast.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.common.utils.Validate;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.dialog.TypeDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class WithdrawActivity extends BaseActivity {

	
	@FindViewById(id=R.id.select_bank)
	private LinearLayout selectBtn;
	@FindViewById(id=R.id.confirm)
	private Button confirmBtn;
	@FindViewById(id=R.id.account_type)
	private LinearLayout accountLl;
	@FindViewById(id=R.id.alipay)
	private ImageView alipayIv;
	@FindViewById(id=R.id.bank)
	private ImageView bankIv;
	@FindViewById(id=R.id.selevt_account)
	private TextView selectAccountTv;
	@FindViewById(id=R.id.type_name)
	private TextView typeNameTv;
	@FindViewById(id=R.id.type_num)
	private TextView typeNumTv;
	@FindViewById(id=R.id.money_num)
	private EditText moneyEt;

	private TypeDialog typeDialog;
	/**
	 * Set from the dialog's choice; the two branches in typeSelect compare it against the Alipay
	 * and bank-card labels.
	 */
	private String accountType;
	private List<Map<String, String>> data;
	/**
	 * These four are filled only by typeSelect; account stays null until an account is picked, and
	 * withdrawals checks that.
	 */
	String account;
	String name;
	String bankName;
	String withdrawtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
	
		typeDialog = new TypeDialog(mActivity);
		// Starts empty so that the size check in the click listener works before accountList
		// replaces it.
		data = new ArrayList<Map<String,String>>();
		typeDialog.setSelectCallback(typeSelectCallback);
		selectBtn.setOnClickListener(clickListener);
		confirmBtn.setOnClickListener(clickListener);
		// The phone keypad also offers + * # , and a space, which withdrawals() refuses. The
		// watcher below trims the decimals and leading zeros.
		moneyEt.setInputType(InputType.TYPE_CLASS_PHONE);//设置输入类型为电话号码键盘
		//当小数点后超过两位时进行截取  
		moneyEt.addTextChangedListener(new TextWatcher() {
             @Override
             public void onTextChanged(CharSequence s, int start, int before,
                     int count) {
            	 // Keeps at most two decimals: "12.345" has its dot at index 2, and 6 - 1 - 2 = 3
            	 // > 2, so it is cut to subSequence(0, 5) = "12.34". setText fires this method
            	 // again with the shorter text, which then passes.
            	 if (s.toString().contains(".")) {  
                     if (s.length() - 1 - s.toString().indexOf(".") > 2) {  
                         s = s.toString().subSequence(0,  
                                 s.toString().indexOf(".") + 3);  
                         moneyEt.setText(s);  
                         moneyEt.setSelection(s.length());  
                     }  
                 }  
                 // A lone "." becomes "0." with the cursor placed after the dot.
                 if (s.toString().trim().substring(0).equals(".")) {  
                     s = "0" + s;  
                     moneyEt.setText(s);  
                     moneyEt.setSelection(2);  
                 }  
  
                 // A leading 0 may only be followed by a dot: "05" is reset to "0" and the typed
                 // digit is dropped, while "0.5" passes.
                 if (s.toString().startsWith("0")  
                         && s.toString().trim().length() > 1) {  
                     if (!s.toString().substring(1, 2).equals(".")) {  
                    	 moneyEt.setText(s.subSequence(0, 1));  
                    	 moneyEt.setSelection(1);  
                         return;  
                     }  
                 }  
             }

             @Override  
             public void beforeTextChanged(CharSequence s, int start, int count,  
                     int after) {  
  
             }  
  
             @Override  
             public void afterTextChanged(Editable s) {  
  
             }  
         }); 
		accountList();
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				withdrawals();
				// The keyboard is hidden after withdrawals runs, whatever its outcome.
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.select_bank:
				// Empty while accountList is still pending or when the merchant has no saved
				// account.
				if (data.size()<=0) {
					PrintUtil.ToastMakeText("请添加提现账户");
					break;
				}
				typeDialog.show();
				break;
			}
		}
	};
	private TypeDialog.TypeSelectCallback typeSelectCallback = new TypeDialog.TypeSelectCallback() {
		
		@Override
		public void typeSelect(String type) {
			accountType = type;
			
			if (accountType=="支付宝") {
				// With exactly one saved account that is not Alipay, the method shows a toast and
				// stops. Otherwise each Alipay entry overwrites the display and the fields, so the
				// last one wins; with several accounts and none of them Alipay, nothing changes
				// and no toast appears.
				for (int i = 0; i < data.size(); i++) {
					if (data.size()==1) {
						if (!data.get(i).get("type").equals("alipay")) {
							PrintUtil.ToastMakeText("请添加您的支付宝提现账户");
							return;
						}
					}
					if (data.size()>0) {
						if (data.get(i).get("type").equals("alipay")) {
							accountLl.setVisibility(View.VISIBLE);
							alipayIv.setVisibility(View.VISIBLE);
							bankIv.setVisibility(View.GONE);
							selectAccountTv.setVisibility(View.GONE);
							typeNameTv.setText(data.get(i).get("name"));
							String num = data.get(i).get("account");
							if(!Validate.isNum(num)){
								// A mobile number keeps its first four and last three characters,
								// e.g. "13812345678" shows "1381****678".
								typeNumTv.setText("账号："+num.substring(0, 4)+"****"+num.substring(num.length()-3, num.length()));
							}else{
								if(num.indexOf("@")!=-1){
									String[] str = num.split("@");
									typeNumTv.setText("账号："+num.substring(0, 4)+"****@"+str[1]);
								}else{
									typeNumTv.setText("账号："+num.substring(0, 4)+"****"+num.substring(num.length()-3, num.length()));
								}
							}
							withdrawtype = "alipay";
							// bankName is cleared for Alipay, so the request carries an empty
							// string for the field that does not apply.
							bankName = "";
							name = data.get(i).get("name");
							account = data.get(i).get("account");
						}
					}
				}
			}
			if (accountType=="银行卡") {
				// Same rules as the Alipay loop, matched on type "bank".
				for (int i = 0; i < data.size(); i++) {
					if (data.size()==1) {
						if(!data.get(i).get("type").equals("bank")){
							PrintUtil.ToastMakeText("请添加您的银行卡提现账户");
							return;
						}
					}if (data.size()>0) {
						if (data.get(i).get("type").equals("bank")) {
							accountLl.setVisibility(View.VISIBLE);
							alipayIv.setVisibility(View.GONE);
							bankIv.setVisibility(View.VISIBLE);
							selectAccountTv.setVisibility(View.GONE);
							typeNameTv.setText(data.get(i).get("bankName"));
							// Shows only the last four characters, e.g. "6222001234567890" shows
							// "尾号   7890".
							typeNumTv.setText("尾号   "+data.get(i).get("account").substring(data.get(i).get("account").length()-4, data.get(i).get("account").length()));
							withdrawtype = "bank";
							bankName = data.get(i).get("bankName");
							// name is cleared for a bank card, just as bankName is for Alipay.
							name = "";
							account = data.get(i).get("account");
						}
					}
					
				}
			}
		}
	};
	private void accountList(){
		UserBo.accountList(new NewResultCallBack(){

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Each map is read by the keys type, name, account and bankName.
					data = JSONUtil.getListMapStr(result.getData());
				}else {
					result.printError();
				}
			}
			
		});
	}
	private void withdrawals(){
		String income = getIntent().getStringExtra("INCOME");
		String amount = moneyEt.getText().toString();
		if (account==null) {
			PrintUtil.ToastMakeText("请选择提现账户");
		}else if(TextUtils.isEmpty(amount)){
			PrintUtil.ToastMakeText("请输入提现金额");
		}else{
			BigDecimal balance =new BigDecimal(income);
			BigDecimal withdrawal;
			try {
				withdrawal = new BigDecimal(amount);
			} catch (NumberFormatException e) {
				// Text from the phone keypad that is no number, e.g. "1+2" or "1.2.".
				PrintUtil.ToastMakeText("请输入正确的提现金额");
				return;
			}
			// compareTo returns -1 only when the balance is less than the amount, so withdrawing
			// the full balance is allowed: "100.00" against "100" compares as 0 because scale is
			// ignored.
			if (balance.compareTo(withdrawal)==-1) {
				PrintUtil.ToastMakeText("当天提现金额不能超过账户余额");
			}else{
				if (data!=null) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).get("type").equals("alipay");
					}
					// Sends the amount exactly as typed; the BigDecimal is used only for the
					// balance check.
					UserBo.withdrawals(amount,withdrawtype, account,name, bankName, new NewResultCallBack(){
						
						@Override
						public void onResultSuccess(Result result) {
							if (result.isSuccess()) {
								PrintUtil.ToastMakeText("申请提现成功");
								// The activity closes only on success; on failure it stays open
								// and the error is printed.
								finish();
							} else {
								result.printError();
							}
						}
						
					});
				}
			}
		}
	}

}
