/*
 * Shows one transaction. It reads the string "ID" extra, asks UserBo.Detail for that record, and
 * fills the text views once the callback delivers a map of strings. Each money field is split at
 * its dot, so that the ¥ sign and the whole part are drawn big through Html.fromHtml and the
 * fraction is drawn at normal size. The amount fills both the income row and the total row in dark
 * grey. Business volume, service charge, delivery charge and cash back use light grey, and the two
 * charges are prefixed with "¥ - ".
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;

import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 交易详情
 */
public class DetailedActivity extends BaseActivity {
	/**
	 * Bound through the afinal FindViewById annotation to ids in the layout that onCreate sets.
	 */
	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id = R.id.income_time)
	private TextView incomeTimeTv;
	@FindViewById(id = R.id.all_num)
	private TextView allNumTv;
	@FindViewById(id = R.id.income_num)
	private TextView incomeNumTv;
	@FindViewById(id = R.id.business_num)
	private TextView businessNumTv;
	@FindViewById(id = R.id.service_num)
	private TextView serviceNumTv;
	@FindViewById(id = R.id.send_num)
	private TextView sendNumTv;
	@FindViewById(id = R.id.system_num)
	private TextView systemNumTv;
	
	/**
	 * Holds the last detail response as a flat string map, and is assigned only inside the success
	 * callback.
	 */
	private Map<String, String> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed);
		// The request starts after setContentView, so the layout with these ids is in place when
		// the callback fills them.
		detail();
	}

	// 获取详情
	private void detail() {
		// The id arrives as a string extra and Integer.valueOf parses it, so a missing or
		// non-numeric extra throws here before any request is sent.
		int id = Integer.valueOf(getIntent().getStringExtra("ID"));
		UserBo.Detail(id, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					data = JSONUtil.getMapStr(result.getData());
					titleTv.setText(data.get("name"));
					// createTime comes as a number in string form; it is parsed to a long and
					// formatted by TimeUtil.
					incomeTimeTv.setText(TimeUtil.getDateToStringss(Long.valueOf(data.get("createTime"))));
					String price = data.get("amount");
					// Example: "128.50" splits into "128", drawn big after the ¥ sign, and ".50",
					// drawn at normal size. A value with no dot leaves this view with its layout
					// text.
					if (price.contains(".")) {
						String priceInt = price.substring(0,
								price.indexOf("."));
						String priceDb = price.substring(
								price.indexOf("."), price.length());
						incomeNumTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#535364\">¥ </font></big><big><font size=\"3\" color=\"#535364\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#535364\">"
												+ priceDb));
					}
					String price1 = data.get("businessVolume");
					if (price1.contains(".")) {
						String priceInt = price1.substring(0,
								price1.indexOf("."));
						String priceDb = price1.substring(
								price1.indexOf("."), price1.length());
						businessNumTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#c7c7cd\">¥ </font></big><big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceDb));
					}
					String price2 = data.get("serviceCharge");
					// The service charge, and the delivery charge below it, are drawn with "¥ - "
					// before the whole part, in the same light grey.
					if (price2.contains(".")) {
						String priceInt = price2.substring(0,
								price2.indexOf("."));
						String priceDb = price2.substring(
								price2.indexOf("."), price2.length());
						serviceNumTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#c7c7cd\">¥ - </font></big><big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceDb));
					}
					String price3 = data.get("deliveryCharge");
					if (price3.contains(".")) {
						String priceInt = price3.substring(0,
								price3.indexOf("."));
						String priceDb = price3.substring(
								price3.indexOf("."), price3.length());
						sendNumTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#c7c7cd\">¥ - </font></big><big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceDb));
					}
					String price4 = data.get("cashBack");
					if (price4.contains(".")) {
						String priceInt = price4.substring(0,
								price4.indexOf("."));
						String priceDb = price4.substring(
								price4.indexOf("."), price4.length());
						systemNumTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#c7c7cd\">¥ </font></big><big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#c7c7cd\">"
												+ priceDb));
					}
					// The amount is read a second time for the total row and drawn exactly like
					// the income row.
					String price5 = data.get("amount");
					if (price5.contains(".")) {
						String priceInt = price5.substring(0,
								price5.indexOf("."));
						String priceDb = price5.substring(
								price5.indexOf("."), price5.length());
						allNumTv
								.setText(Html
										.fromHtml("<big><font size=\"3\" color=\"#535364\">¥ </font></big><big><font size=\"3\" color=\"#535364\">"
												+ priceInt
												+ "</font></big><font size=\"3\" color=\"#535364\">"
												+ priceDb));
					}

					// Logs the whole map through PrintUtil after every view has been filled.
					PrintUtil.log(data);
				} else {
					// On a failed result no view changes, and the error is only printed.
					result.printError();
				}
			}
		});
		
	}
	
}
