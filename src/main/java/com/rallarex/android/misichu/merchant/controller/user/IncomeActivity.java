/*
 * Lists income and withdrawal records under an IncomeHead header inside one ListView. onCreate
 * makes the first request with page 0, which replaces dataList. Scrolling to the end triggers
 * LoadMoreListener, which requests startNum, appends the results, and advances startNum only on
 * success. The adapter reads dataList on every call, so both paths only need to notify it after
 * changing the list. Tapping a non-withdrawal row opens DetailedActivity with that row's id, and
 * the header refreshes its account label each time the activity starts.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.controller.listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 我的收入
 */
public class IncomeActivity extends BaseActivity {

	@FindViewById(id = R.id.income_list)
	private ListView incomeListLv;
	@FindViewById(id = R.id.record)
	private TextView recordBtn;

	/**
	 * The header is built with this activity so that its buttons can start other screens; it is
	 * kept in a field so that onStart can refresh it.
	 */
	private IncomeHead incomeHead;
	private List<Map<String, String>> dataList;
	private BaseAdapter adapter;
	/**
	 * Next page for load-more. The first load asks for 0 while this counter starts at 1.
	 */
	private int startNum = 1; // 分页加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_income);
		incomeHead = new IncomeHead(mActivity);
		// The header is added before setAdapter, so list position 0 is the header and data rows
		// start at position 1.
		incomeListLv.addHeaderView(incomeHead);
		incomeListLv.setOnItemClickListener(itemClickListener);
		recordBtn.setOnClickListener(clickListener);
		dataList = new ArrayList<Map<String, String>>();
		adapter = new listAdapter();
		incomeListLv.setAdapter(adapter);
		// LoadMoreListener receives the list, the inflater and this callback; loadMore is called
		// with a footer view, which the callback hides when its request ends.
		LoadMoreListener loadMoreListener = new LoadMoreListener(
				incomeListLv, mInflater, loadMoreCallBack);
		incomeListLv.setOnScrollListener(loadMoreListener);

		moneyDetail();
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, so returning from another screen re-reads the account list and
		// updates the set/unset label.
		incomeHead.accountList();
		super.onStart();
	}
	
	// 单击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.record:// 提款记录
				mActivity.startActivity(new Intent(mActivity, WithdrawRecordActivity.class));
				break;

			default:
				break;
			}
		}
	};

	// 分页加载
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			UserBo.moneyDetail(startNum, new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						dataList.addAll(JSONUtil.getListMapStr(result.getData()));
						adapter.notifyDataSetChanged();
						// The page counter moves only after a successful append, so a failed
						// request asks for the same page the next time.
						startNum++;
					} else {
						result.printError();
					}
					// The footer is hidden whether the request succeeded or failed; a null footer
					// is skipped.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 位置 0 是头部
			if (position < 1) {
				return;
			}
			// Subtracts one for the header to index dataList; for example, tapping position 3
			// reads dataList.get(2).
			Map<String, String> datal = dataList.get(position - 1);
			// Withdrawal rows open nothing. Every other type passes its id as a string, which
			// DetailedActivity parses with Integer.valueOf.
			if (!datal.get("type").equals("withdrawal")) {
				Intent intent = new Intent(mActivity, DetailedActivity.class);
				intent.putExtra("ID", datal.get("id"));
				startActivity(intent);
			}
		}
	};
	
	// 获取收益明细
	private void moneyDetail() {
		UserBo.moneyDetail(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Replaces the list instead of appending to it; the adapter reads the field on
					// each call, so the new list is what gets shown.
					dataList = JSONUtil.getListMapStr(result.getData());
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	private class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; the code here reads rows from dataList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a view is inflated only when none is passed in, and its
			// ViewHolder is stored in the tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_detail, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> orderdata = dataList.get(position);
			viewHolder.typeTv.setText(orderdata.get("name"));
			// "income" rows are green with "¥ ". All other types are red with "¥ - ". The amount
			// is split at the dot as "128" big and ".50" normal, and an amount without a dot
			// is shown whole in big text.
			if (orderdata.get("type").equals("income")) {
				String price = orderdata.get("amount");
				if (price.contains(".")) {
					String priceInt = price
							.substring(0, price.indexOf("."));
					String priceDb = price.substring(price.indexOf("."),
							price.length());
					viewHolder.moneyTv
							.setText(Html
									.fromHtml("<big><font size=\"3\" color=\"#72c241\">¥ </font></big><big><font size=\"3\" color=\"#72c241\">"
											+ priceInt
											+ "</font></big><font size=\"3\" color=\"#72c241\">"
											+ priceDb));
				} else {
					viewHolder.moneyTv.setText(Html.fromHtml("<big><font size=\"3\" color=\"#72c241\">¥ " + price + "</font></big>"));
				}
			} else {
				String price = orderdata.get("amount");
				if (price.contains(".")) {
					String priceInt = price
							.substring(0, price.indexOf("."));
					String priceDb = price.substring(price.indexOf("."),
							price.length());
					viewHolder.moneyTv
							.setText(Html
									.fromHtml("<big><font size=\"3\" color=\"#f45759\">¥ - </font></big><big><font size=\"3\" color=\"#f45759\">"
											+ priceInt
											+ "</font></big><font size=\"3\" color=\"#f45759\">"
											+ priceDb));
				} else {
					viewHolder.moneyTv.setText(Html.fromHtml("<big><font size=\"3\" color=\"#f45759\">¥ - " + price + "</font></big>"));
				}
			}
			// createTime arrives as a numeric string, so Long.valueOf throws if it is missing or
			// not a number.
			Long createTime = Long.valueOf(orderdata.get("createTime"));
			String time = TimeUtil.getDateToStringOrder(createTime);
			viewHolder.timeTv.setText(time);
			return convertView;
		}

		class ViewHolder {
			TextView typeTv;
			TextView timeTv;
			TextView moneyTv;

			public ViewHolder(View convertView) {
				typeTv = (TextView) convertView.findViewById(R.id.type);
				timeTv = (TextView) convertView.findViewById(R.id.time);
				moneyTv = (TextView) convertView.findViewById(R.id.money);
			}
		}
	}
}
