package com.rallarex.android.misichu.merchant.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.OrderBo;
import com.rallarex.android.misichu.merchant.controller.listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * Lists all orders, loading further pages as the user scrolls. Tapping a row opens OrderActivity
 * with that order's id.
 */
public class AllOrderActivity extends BaseActivity {
	@FindViewById(id = R.id.order_list)
	private ListView orderLv;
	private List<Map<String, String>> dataList;
	private BaseAdapter adapter;
	/**
	 * Page for the next load-more request. getOrder fetches page 0, so scrolling continues from 1.
	 * It only advances when a page returns rows, so an empty page is requested again next time.
	 */
	private int startNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_order);
		dataList = new ArrayList<Map<String, String>>();
		adapter = new listAdapter();
		orderLv.setAdapter(adapter);
		orderLv.setOnItemClickListener(itemClickListener);
		LoadMoreListener loadMoreListener = new LoadMoreListener(orderLv,
				mInflater, loadMoreCallBack);
		orderLv.setOnScrollListener(loadMoreListener);
	}

	@Override
	protected void onStart() {
		// Runs on every start, including a return from OrderActivity, so the list is reloaded from
		// page 0 each time.
		getOrder();
		super.onStart();
	}

	private void getOrder() {
		OrderBo.allOrder(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Replaces the list, dropping pages added by scrolling.
					dataList = result.getListMap();
					startNum = 1;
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_fragment_order,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = ((ViewHolder) convertView.getTag());
			}
			Map<String, String> orderdata = dataList.get(position);
			// Rows are recycled, so the fallback icon must be set explicitly or the previous row's
			// avatar would remain.
			if (orderdata.get("avatarUrl") != null) {
				IMGUtil.getUtils().displayImage(orderdata.get("avatarUrl"),
						viewHolder.userIconIv);
			} else {
				viewHolder.userIconIv.setImageResource(R.drawable.ic_mi);
			}

			// Each branch sets both icons because a recycled row keeps the visibility left by its
			// previous order.
			if (orderdata.get("repastMode").equals("send")) {
				viewHolder.sendIv.setVisibility(View.VISIBLE);
				viewHolder.eatIv.setVisibility(View.GONE);
			} else if (orderdata.get("repastMode").equals("eat")) {
				viewHolder.eatIv.setVisibility(View.VISIBLE);
				viewHolder.sendIv.setVisibility(View.GONE);

			}
			viewHolder.userNameTv.setText(orderdata.get("username"));
			viewHolder.userAddressTv.setText(orderdata.get("address")
					+ orderdata.get("doorplate"));
			viewHolder.userPhoneTv.setText(orderdata.get("usermobileNo"));
			// "createTime" must be a numeric string; Long.valueOf throws otherwise.
			Long createTime = Long.valueOf(orderdata.get("createTime"));
			String time = TimeUtil.getDateToStringOrder(createTime);
			viewHolder.orderTimeTv.setText(time);
			// finish and appraise share one label, as do close, refunding and refund.
			if (orderdata.get("state").equals("unpaid")) {
				viewHolder.stateTv.setText("待付款");
			} else if (orderdata.get("state").equals("paid")) {
				viewHolder.stateTv.setText("待接单");
			} else if (orderdata.get("state").equals("receive")) {
				viewHolder.stateTv.setText("待配送");
			} else if (orderdata.get("state").equals("dispatch")) {
				viewHolder.stateTv.setText("待签收");
			} else if (orderdata.get("state").equals("finish")
					|| orderdata.get("state").equals("appraise")) {
				viewHolder.stateTv.setText("已完成");
			} else if (orderdata.get("state").equals("close")
					|| orderdata.get("state").equals("refunding")
					|| orderdata.get("state").equals("refund")) {
				viewHolder.stateTv.setText("已取消");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView userIconIv;
			ImageView eatIv;
			ImageView sendIv;
			TextView userNameTv;
			TextView stateTv;
			TextView userAddressTv;
			TextView userPhoneTv;
			TextView orderTimeTv;

			public ViewHolder(View convertView) {
				userIconIv = (ImageView) convertView.findViewById(R.id.icon);
				eatIv = (ImageView) convertView.findViewById(R.id.tang);
				sendIv = (ImageView) convertView.findViewById(R.id.song);
				userNameTv = (TextView) convertView
						.findViewById(R.id.user_name);
				stateTv = (TextView) convertView.findViewById(R.id.state);
				userAddressTv = (TextView) convertView
						.findViewById(R.id.user_address);
				userPhoneTv = (TextView) convertView
						.findViewById(R.id.user_phone);
				orderTimeTv = (TextView) convertView
						.findViewById(R.id.order_time);
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position indexes dataList directly. OrderActivity reads the order id from
			// the "ID" extra.
			Map<String, String> datal = dataList.get(position);
			Intent intent = new Intent(mActivity, OrderActivity.class);
			intent.putExtra("ID", datal.get("id"));
			startActivity(intent);

		}
	};

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			OrderBo.allOrder(startNum, new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						// Appends the page to the orders already shown.
						dataList.addAll(result.getListMap());
						adapter.notifyDataSetChanged();
						if (result.getListMap().size() > 0) {
							startNum = startNum + 1;
						}
					} else {
						result.printError();
					}
					// The footer is hidden whether or not the request succeeded.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}

	};
}
