/*
 * Shows the user's withdrawal records as a list that is filled page by page through
 * UserBo.txRecord. onCreate attaches the adapter and a LoadMoreListener, then txRecord asks for
 * page 0 and its result replaces dataList. Later loads triggered by scrolling ask for page
 * startNum and append to the list. The adapter reads the dataList field on every call, so
 * notifyDataSetChanged after a replace or an append is enough to redraw. Each row shows the
 * account details, the amount, a state label and the formatted creation time.
 */
package com.rallarex.android.misichu.merchant.controller.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.controller.listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class WithdrawRecordActivity extends BaseActivity {

	@FindViewById(id = R.id.record_list)
	private ListView recordLv;

	private BaseAdapter adapter;

	/**
	 * Page number for the next load-more request. The first request uses 0, so paging continues
	 * from 1, and the number advances only when a page returns rows.
	 */
	private int startNum = 1;

	private List<Map<String, String>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_withdrawa);
		// dataList must exist before the adapter is attached, because getCount reads its size as
		// soon as the list asks for rows.
		dataList = new ArrayList<>();
		adapter = new listAdapter();
		recordLv.setAdapter(adapter);
		// The listener reports scroll events back through loadMoreCallBack and passes it the
		// footer view it manages.
		LoadMoreListener loadMoreListener = new LoadMoreListener(recordLv, mInflater, loadMoreCallBack);
		recordLv.setOnScrollListener(loadMoreListener);
		txRecord();
	}

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		@Override
		public void loadMore(final View footerView) {
			UserBo.txRecord(startNum, new NewResultCallBack() {
				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						// A failed request appends nothing and keeps startNum unchanged.
						dataList.addAll(result.getListMap());
						adapter.notifyDataSetChanged();
						// An empty page leaves startNum where it is, so the same page is requested
						// again on the next scroll. For example, a page-1 response with rows moves
						// startNum to 2, and an empty one leaves it at 1.
						if (result.getListMap().size() > 0)
							startNum += 1;
					} else {
						result.printError();
					}
					// The footer is hidden after every response, whether it succeeded or not.
					if (footerView != null)
						footerView.setVisibility(View.GONE);
				}
			});
		}

	};

	/**
	 * 提现记录
	 */
	private void txRecord() {
		UserBo.txRecord(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {

					// The list reference is replaced rather than filled. This still updates the
					// rows because the adapter always reads the current field.
					dataList = result.getListMap();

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
			// Returns the position itself, not the record map; rows are read from dataList
			// directly in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are inflated once and then recycled; the holder stored in the tag avoids
			// repeated view lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_record, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Map<String, String> data = dataList.get(position);
			// Bank records show the bank name and only the last four characters of the account.
			// For example, "123456789" is shown as "尾号   6789".
			if (data.get("type").equals("bank")) {
				viewHolder.typeNameTv.setText(data.get("bankName"));
				viewHolder.alipayIv.setVisibility(View.GONE);
				viewHolder.typeNumTv.setText("尾号   "
						+ data.get("account").substring(data.get("account").length() - 4, data.get("account").length()));
				viewHolder.bankIv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.typeNameTv.setText(data.get("name"));
				viewHolder.alipayIv.setVisibility(View.VISIBLE);
				viewHolder.bankIv.setVisibility(View.GONE);
				String num = data.get("account");
				// An account without "@", such as a mobile number, keeps its first four and last
				// three characters. For example, 11 characters show as four, then "****", then three.
				if (num.indexOf("@") == -1) {
					viewHolder.typeNumTv.setText("账号：" + num.substring(0, 4) + "****"
							+ num.substring(num.length() - 3, num.length()));
				}
				// An address containing "@" keeps its first four characters and the second
				// "@"-separated part.
				if (num.indexOf("@") != -1) {
					String[] parts = num.split("@");
					viewHolder.typeNumTv.setText("账号：" + num.substring(0, 4) + "****@" + parts[1]);
				}
			}
			// The amount is shown as stored, with a full-width plus sign in front.
			viewHolder.moneyNumTv.setText("＋" + data.get("amount"));

			// For the states "applying", "finish" and "failed", exactly one of the three state
			// labels is made visible.
			if (data.get("state").equals("applying")) {
				viewHolder.onTv.setVisibility(View.VISIBLE);
				viewHolder.okTv.setVisibility(View.GONE);
				viewHolder.failTv.setVisibility(View.GONE);
			} else if (data.get("state").equals("finish")) {
				viewHolder.okTv.setVisibility(View.VISIBLE);
				viewHolder.failTv.setVisibility(View.GONE);
				viewHolder.onTv.setVisibility(View.GONE);
			} else if (data.get("state").equals("failed")) {
				viewHolder.okTv.setVisibility(View.GONE);
				viewHolder.onTv.setVisibility(View.GONE);
				viewHolder.failTv.setVisibility(View.VISIBLE);
			}
			// createTime is parsed as a long number and formatted by TimeUtil for display.
			Long createTime = Long.valueOf(data.get("createTime"));
			String time = TimeUtil.getDateToStringOrder(createTime);
			viewHolder.timeTv.setText(time);
			return convertView;
		}

		class ViewHolder {

			ImageView bankIv, alipayIv;
			TextView timeTv, okTv, failTv, onTv, typeNameTv, typeNumTv, moneyNumTv;

			public ViewHolder(View convertView) {
				bankIv = (ImageView) convertView.findViewById(R.id.bank);
				alipayIv = (ImageView) convertView.findViewById(R.id.alipay);
				timeTv = (TextView) convertView.findViewById(R.id.time);
				okTv = (TextView) convertView.findViewById(R.id.ok);
				failTv = (TextView) convertView.findViewById(R.id.fail);
				onTv = (TextView) convertView.findViewById(R.id.on);
				typeNameTv = (TextView) convertView.findViewById(R.id.type_name);
				typeNumTv = (TextView) convertView.findViewById(R.id.type_num);
				moneyNumTv = (TextView) convertView.findViewById(R.id.money_num);
			}

		}
	}
}
