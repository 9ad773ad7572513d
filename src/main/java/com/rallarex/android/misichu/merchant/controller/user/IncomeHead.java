/*
 * Header view for the income screen. It inflates income_head into itself, requests the balance,
 * yesterday's income and total income once at construction, and exposes accountList so the
 * activity can show whether any account exists. The withdraw button opens WithdrawActivity with
 * the displayed balance text, and the account row opens MyAccountActivity; both go through
 * mActivity. Results arrive through NewResultCallBack and are written straight into the views that
 * initheadview looked up.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;

import java.util.List;
import java.util.Map;

/**
 * 我的收入界面自定义布局
 */
public class IncomeHead extends LinearLayout {

	private Button withdrawalsBtn;
	private TextView incomeTv, setTv, yesterdayTv, cumulativeTv;
	private LinearLayout setUserBtn;
	private List<Map<String, String>> data;

	/**
	 * Set only by the BaseActivity constructor; the click handlers use it to start screens.
	 */
	public BaseActivity mActivity;
	public LayoutInflater mInflater;

	public IncomeHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public IncomeHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Constructor used by IncomeActivity. It stores the activity and its inflater before initView,
	 * so both are set when the header is built.
	 */
	public IncomeHead(BaseActivity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
		this.mInflater = mActivity.mInflater;
		initView(mActivity);
	}

	private void initView(Context context) {
		// Passing attachToRoot as true adds the layout's children to this LinearLayout, so the
		// lookups that follow run on the header itself.
		View view = LayoutInflater.from(context).inflate(R.layout.income_head, this, true);
		// The income request is sent here, and its result is written into the views that are
		// looked up on the next line.
		myIncome();
		initheadview(view);
	}

	// 初始化头部控件
	private void initheadview(View headView) {
		withdrawalsBtn = (Button) headView.findViewById(R.id.withdrawals);
		incomeTv = (TextView) headView.findViewById(R.id.income);
		setTv = (TextView) headView.findViewById(R.id.set);
		yesterdayTv = (TextView) headView.findViewById(R.id.yesterday);
		cumulativeTv = (TextView) headView.findViewById(R.id.cumulative);
		setUserBtn = (LinearLayout) headView.findViewById(R.id.set_user);
		withdrawalsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WithdrawActivity.class);
				// Passes the balance exactly as it is displayed: the balance string from myIncome,
				// or the layout text if that response has not arrived yet.
				intent.putExtra("INCOME", incomeTv.getText().toString());
				mActivity.startActivity(intent);
			}
		});
		setUserBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, MyAccountActivity.class));
			}
		});

	}

	// 账户列表
	public void accountList() {
		UserBo.accountList(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Only the number of accounts decides the label; the list itself is kept in
					// the data field.
					data = JSONUtil.getListMapStr(result.getData());
					// An empty account list shows "未设置", any other "已设置".
					if (data.size() == 0) {
						setTv.setText("未设置");
					} else {
						setTv.setText("已设置");
					}
				} else {
					result.printError();
				}
			}
		});
	}
	// 我的收益
	private void myIncome() {
		UserBo.myIncome(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					Map<String, String> data = JSONUtil.getMapStr(result.getData());
					// The balance is set as plain text, unlike the two income figures below, which
					// are split at the dot.
					incomeTv.setText(data.get("balance"));
					String price = data.get("yesterdayIncome");
					// Example: "36.20" shows "¥ 36" big and ".20" at normal size. A value with no
					// dot leaves the layout text in place.
					if (price.contains(".")) {
						String priceInt = price.substring(0, price.indexOf("."));
						String priceDb = price.substring(price.indexOf("."), price.length());
						yesterdayTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#535364\">¥ </font></big><big><font size=\"3\" color=\"#535364\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#535364\">"
												+ priceDb));
					}
					String price1 = data.get("totalIncome");
					if (price1.contains(".")) {
						String priceInt = price1.substring(0, price1.indexOf("."));
						String priceDb = price1.substring(price1.indexOf("."), price1.length());
						cumulativeTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#535364\">¥ </font></big><big><font size=\"3\" color=\"#535364\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#535364\">"
												+ priceDb));
					}
				} else {
					result.printError();
				}
			}
		});
	}
}
