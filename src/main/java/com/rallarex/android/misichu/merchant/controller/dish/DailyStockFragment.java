/*
 * Lets the user view and change stock counts for the dishes that the everyday-dish request
 * returns. dayStock fetches the list, moves the two-, three- and five-person table entries out of
 * dataList into their own fixed counters, and leaves the remaining entries for the ListView
 * adapter. Plus and minus taps, on the fixed counters or on list rows, change the shown count and
 * record it in orderDishList as id/count maps. updateStock then folds orderDishList into one
 * id-to-count JSON object and sends it. dataList and orderDishList are the state shared by the
 * fetch callback, the adapter, both click listeners and updateStock, and the fixed counters read
 * the dish id that dayStock stores as their tag.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.common.BaseFragment;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.DishBo;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 每日备货 DailyStockFragment
 * 
 */
public class DailyStockFragment extends BaseFragment {
	public static final String TAG = "DAILYFRAGMENT";
	@FindViewById(id = R.id.dish_list)
	private ListView dishLv;
	@FindViewById(id = R.id.two_count)
	private TextView twoCountTv;
	@FindViewById(id = R.id.two_plus)
	private ImageView twoPlusIv;
	@FindViewById(id = R.id.two_minus)
	private ImageView twoMinsIv;
	@FindViewById(id = R.id.three_count)
	private TextView threeCountTv;
	@FindViewById(id = R.id.three_plus)
	private ImageView threePlusIv;
	@FindViewById(id = R.id.three_minus)
	private ImageView threeMinsIv;
	@FindViewById(id = R.id.five_count)
	private TextView fiveCountTv;
	@FindViewById(id = R.id.five_plus)
	private ImageView fivePlusIv;
	@FindViewById(id = R.id.five_minus)
	private ImageView fiveMinsIv;
	@FindViewById(id = R.id.two_layout)
	private LinearLayout twoLayout;
	@FindViewById(id = R.id.three_layout)
	private LinearLayout threeLayout;
	@FindViewById(id = R.id.five_layout)
	private LinearLayout fiveLayout;
	/**
	 * Source list for the adapter, which reads this field on every call, so replacing the list in
	 * dayStock shows up after notifyDataSetChanged. After a successful fetch it holds only the
	 * entries that no fixed counter took.
	 */
	private List<Map<String, String>> dataList;
	private BaseAdapter adapter;
	/**
	 * Pending changes, one map per target with "id" and "count", found by a linear scan on "id".
	 * Fixed counters add fresh maps, while list rows add their own dataList map, so that map's
	 * "count" also drives getView.
	 */
	private List<Map<String, String>> orderDishList;
	/**
	 * Set by the first loop in dayStock to the entry being checked for the two-person table; the
	 * for-each inside that loop declares its own map, which shadows this field.
	 */
	private Map<String, String> map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.activity_today_stock,
				container);
		dataList = new ArrayList<Map<String, String>>();
		orderDishList = new ArrayList<Map<String, String>>();
		adapter = new listAdapter();
		dishLv.setAdapter(adapter);
		dayStock();
		// An ArrayList's toString is at least "[]" and so never empty, so this test passes and
		// initData runs on every call.
		if (!TextUtils.isEmpty(dataList.toString())) {
			initData();
		}
		return view;
	}

	/**
	 * Attaches the shared clickListener to the six plus and minus buttons of the fixed table
	 * counters; the listener tells them apart by view id.
	 */
	private void initData() {
		twoMinsIv.setOnClickListener(clickListener);
		twoPlusIv.setOnClickListener(clickListener);
		threeMinsIv.setOnClickListener(clickListener);
		threePlusIv.setOnClickListener(clickListener);
		fiveMinsIv.setOnClickListener(clickListener);
		fivePlusIv.setOnClickListener(clickListener);
	}

	/**
	 * Fetches the everyday dish list and, on success, splits it between the fixed table counters
	 * and the list. On failure only the error is printed, and the views keep their state.
	 */
	private void dayStock() {
		DishBo.everDayDish(new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// The field is replaced, not refilled. Entries are expected to carry "name",
					// and the three table entries also need "id" and an integer "inventory".
					dataList = result.getListMap();
					for (int i = 0; i < dataList.size(); i++) {
						map = dataList.get(i);
						// For every "manyDishes" entry, reveals the layout whose table name
						// matches; other names match no case and change nothing. A null name
						// throws here, as a String switch does.
						for (final Map<String, String> map : dataList) {
							String type = map.get("type");
							if ("manyDishes".equals(type)) {
								String name = map.get("name");
								switch (name) {
								case "三人小饭桌":
									threeLayout.setVisibility(View.VISIBLE);
									break;
								case "两人小饭桌":
									twoLayout.setVisibility(View.VISIBLE);
									break;
								case "五人小饭桌":
									fiveLayout.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
						// Entries other than the two-person table are skipped; the first match
						// fills the counter and ends the loop.
						if (!map.get("name").equals("两人小饭桌")) {
							continue;
						}
						twoCountTv.setText(map.get("inventory"));
						twoCountTv.setTag(map.get("id"));
						// A positive inventory shows the counter and its minus button; otherwise
						// their visibility is not changed here.
						if (Integer.valueOf(map.get("inventory")) > 0) {
							twoMinsIv.setVisibility(View.VISIBLE);
							twoCountTv.setVisibility(View.VISIBLE);
						}
						// Removing the entry keeps it out of the adapter list, and the break right
						// after means the shifted indices are not read again.
						dataList.remove(i);
						break;
					}
					// Same steps for the three-person table, run on the list already shortened by
					// the previous loop.
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, String> map = dataList.get(i);
						if (!map.get("name").equals("三人小饭桌")) {
							continue;
						}
						threeCountTv.setText(map.get("inventory"));
						threeCountTv.setTag(map.get("id"));
						if (Integer.valueOf(map.get("inventory")) > 0) {
							threeMinsIv.setVisibility(View.VISIBLE);
							threeCountTv.setVisibility(View.VISIBLE);
						}
						dataList.remove(i);
						break;
					}
					// Same steps for the five-person table, on the list shortened by both earlier
					// loops.
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, String> map = dataList.get(i);
						if (!map.get("name").equals("五人小饭桌")) {
							continue;
						}
						fiveCountTv.setText(map.get("inventory"));
						fiveCountTv.setTag(map.get("id"));
						if (Integer.valueOf(map.get("inventory")) > 0) {
							fiveMinsIv.setVisibility(View.VISIBLE);
							fiveCountTv.setVisibility(View.VISIBLE);
						}
						dataList.remove(i);
						break;
					}
					// Redraws the list from the shortened dataList.
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	/**
	 * Handles the six fixed-counter buttons. Each case reads the count from the counter's text and
	 * the dish id from the tag set in dayStock. Minus stops at 0, and plus refuses only a step
	 * that overflows past Integer.MAX_VALUE.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.two_minus:
				int twoMinusnum = Integer.parseInt(twoCountTv.getText()
						.toString());
				// Example: text "0" gives -1, which is restored to 0, and nothing else changes;
				// text "2" gives 1, which updates or adds this id's entry and shows "1".
				if (--twoMinusnum < 0) {
					twoMinusnum++;
				} else {
					boolean hasdish = false;
					// Reaching 0 hides the counter and replaces this id's pending change with 0.
					if (twoMinusnum == 0) {
						twoMinsIv.setVisibility(View.GONE);
						twoCountTv.setVisibility(View.GONE);
						for (int i = 0; i < orderDishList.size(); i++) {
							if (twoCountTv.getTag().toString()
									.equals(orderDishList.get(i).get("id"))) {
								orderDishList.remove(i);
							}
						}
					} else {
						for (int i = 0; i < orderDishList.size(); i++) {
							if (twoCountTv.getTag().toString()
									.equals(orderDishList.get(i).get("id"))) {
								orderDishList.get(i).put("count",
										String.valueOf(twoMinusnum));
								hasdish = true;
							}
						}
					}
					if (!hasdish) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("count", String.valueOf(twoMinusnum));
						map.put("id", twoCountTv.getTag().toString());
						orderDishList.add(map);
					}
					twoCountTv.setText(String.valueOf(twoMinusnum));
				}
				// Logs the pending list after each two-person minus tap; the three- and
				// five-person cases do not log.
				PrintUtil.log(orderDishList);
				break;
			case R.id.two_plus:
				int twoPlusnum = Integer.parseInt(twoCountTv.getText()
						.toString());
				// Only an overflow from Integer.MAX_VALUE makes this negative, and the step is
				// then undone. Example: "3" becomes 4, and this id's entries get count "4", or a
				// new entry is added.
				if (++twoPlusnum < 0) {
					twoPlusnum--;
				} else {
					boolean hasdish = false;
					for (int i = 0; i < orderDishList.size(); i++) {
						if (twoCountTv.getTag().toString()
								.equals(orderDishList.get(i).get("id"))) {
							orderDishList.get(i).put("count",
									String.valueOf(twoPlusnum));
							hasdish = true;
						}
					}
					if (!hasdish) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("count", String.valueOf(twoPlusnum));
						map.put("id", twoCountTv.getTag().toString());
						orderDishList.add(map);
					}
					// Shows the counter and its minus button again after a step down to 0 had
					// hidden them.
					if (twoPlusnum >= 1) {
						twoMinsIv.setVisibility(View.VISIBLE);
						twoCountTv.setVisibility(View.VISIBLE);
					}
					twoCountTv.setText(String.valueOf(twoPlusnum));
				}
				PrintUtil.log(orderDishList);
				break;
			// Same steps as the two-person minus, on the three-person counter and its tag.
			case R.id.three_minus:
				int threeMinusnum = Integer.parseInt(threeCountTv.getText()
						.toString());
				if (--threeMinusnum < 0) {
					threeMinusnum++;
				} else {
					boolean hasdish = false;
					if (threeMinusnum == 0) {
						threeMinsIv.setVisibility(View.GONE);
						threeCountTv.setVisibility(View.GONE);
						for (int i = 0; i < orderDishList.size(); i++) {
							if (threeCountTv.getTag().toString()
									.equals(orderDishList.get(i).get("id"))) {
								orderDishList.remove(i);
							}
						}
					} else {
						for (int i = 0; i < orderDishList.size(); i++) {
							if (threeCountTv.getTag().toString()
									.equals(orderDishList.get(i).get("id"))) {
								orderDishList.get(i).put("count",
										String.valueOf(threeMinusnum));
								hasdish = true;
							}
						}
					}
					if (!hasdish) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("count", String.valueOf(threeMinusnum));
						map.put("id", threeCountTv.getTag().toString());
						orderDishList.add(map);
					}
					threeCountTv.setText(String.valueOf(threeMinusnum));
				}
				break;
			case R.id.three_plus:
				int threePlusnum = Integer.parseInt(threeCountTv.getText()
						.toString());
				if (++threePlusnum < 0) {
					threePlusnum--;
				} else {
					boolean hasdish = false;
					for (int i = 0; i < orderDishList.size(); i++) {
						if (threeCountTv.getTag().toString()
								.equals(orderDishList.get(i).get("id"))) {
							orderDishList.get(i).put("count",
									String.valueOf(threePlusnum));
							hasdish = true;
						}
					}
					if (!hasdish) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("count", String.valueOf(threePlusnum));
						map.put("id", threeCountTv.getTag().toString());
						orderDishList.add(map);
					}
					if (threePlusnum >= 1) {
						threeMinsIv.setVisibility(View.VISIBLE);
						threeCountTv.setVisibility(View.VISIBLE);
					}
					threeCountTv.setText(String.valueOf(threePlusnum));
				}
				break;
			// Same steps as the two-person minus, on the five-person counter and its tag.
			case R.id.five_minus:
				int fiveMinusnum = Integer.parseInt(fiveCountTv.getText()
						.toString());
				if (--fiveMinusnum < 0) {
					fiveMinusnum++;
				} else {
					boolean hasdish = false;
					if (fiveMinusnum == 0) {
						fiveMinsIv.setVisibility(View.GONE);
						fiveCountTv.setVisibility(View.GONE);
						for (int i = 0; i < orderDishList.size(); i++) {
							if (fiveCountTv.getTag().toString()
									.equals(orderDishList.get(i).get("id"))) {
								orderDishList.remove(i);
							}
						}
					} else {
						for (int i = 0; i < orderDishList.size(); i++) {
							if (fiveCountTv.getTag().toString()
									.equals(orderDishList.get(i).get("id"))) {
								orderDishList.get(i).put("count",
										String.valueOf(fiveMinusnum));
								hasdish = true;
							}
						}
					}
					if (!hasdish) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("count", String.valueOf(fiveMinusnum));
						map.put("id", fiveCountTv.getTag().toString());
						orderDishList.add(map);
					}
					fiveCountTv.setText(String.valueOf(fiveMinusnum));
				}
				break;
			case R.id.five_plus:
				int fivePlusnum = Integer.parseInt(fiveCountTv.getText()
						.toString());
				if (++fivePlusnum < 0) {
					fivePlusnum--;
				} else {
					boolean hasdish = false;
					for (int i = 0; i < orderDishList.size(); i++) {
						if (fiveCountTv.getTag().toString()
								.equals(orderDishList.get(i).get("id"))) {
							orderDishList.get(i).put("count",
									String.valueOf(fivePlusnum));
							hasdish = true;
						}
					}
					if (!hasdish) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("count", String.valueOf(fivePlusnum));
						map.put("id", fiveCountTv.getTag().toString());
						orderDishList.add(map);
					}
					if (fivePlusnum >= 1) {
						fiveMinsIv.setVisibility(View.VISIBLE);
						fiveCountTv.setVisibility(View.VISIBLE);
					}
					fiveCountTv.setText(String.valueOf(fivePlusnum));
				}
				break;
			}
		}

	};

	/**
	 * Binds the entries left in dataList to rows that have their own plus and minus buttons.
	 */
	private class listAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entry; rows read dataList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder handler;
			// Rows are reused: a new row stores its holder as the view tag, and a recycled row
			// gets the holder back from there.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_stock_today, null);
				handler = new ViewHolder(convertView);
				convertView.setTag(handler);
			} else {
				handler = (ViewHolder) convertView.getTag();
			}
			Map<String, String> data = dataList.get(position);
			handler.nameTv.setText(data.get("name"));
			// The stored position is how the row's listener finds its dataList entry. It is
			// rewritten on every bind because recycled rows move.
			handler.nameTv.setTag(position);
			// Each bind shows the count entered in the row, kept in its map as "count" (the pending
			// change shares that map), or else the row's "inventory" value.
			String count = data.get("count") != null ? data.get("count") : data.get("inventory");
			handler.countTv.setText(count);
			handler.countTv.setVisibility(View.GONE);
			handler.minusIv.setVisibility(View.GONE);
			// The count must parse as an integer. The counter shows only when it is above 0.
			if (Integer.valueOf(count) > 0) {
				handler.countTv.setVisibility(View.VISIBLE);
				handler.minusIv.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Holds one row's views and a listener bound to them. Because the holder travels with its
		 * view, the listener acts on that view's current contents and reads the position from
		 * nameTv's tag.
		 */
		class ViewHolder {
			TextView nameTv;
			ImageView plusIv;
			ImageView minusIv;
			TextView countTv;

			public ViewHolder(View convertView) {
				nameTv = (TextView) convertView.findViewById(R.id.table_name);
				plusIv = (ImageView) convertView.findViewById(R.id.plus);
				minusIv = (ImageView) convertView.findViewById(R.id.minus);
				countTv = (TextView) convertView.findViewById(R.id.count);
				plusIv.setOnClickListener(clickListener);
				minusIv.setOnClickListener(clickListener);
			}

			/**
			 * Java runs this field initializer before the constructor body, so the listener exists
			 * when the constructor attaches it.
			 */
			private View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.plus:
						int plusnum = Integer.parseInt(countTv.getText()
								.toString());
						if (++plusnum < 0) {
							plusnum--;
						} else {
							// Going from 0 to 1 reveals the counter and minus button that getView
							// hides at 0.
							if (plusnum == 1) {
								minusIv.setVisibility(View.VISIBLE);
								countTv.setVisibility(View.VISIBLE);
							}
							countTv.setText(String.valueOf(plusnum));
							// The position comes from the tag set in getView, and the entry's "id"
							// is compared with each pending change.
							int position = Integer.parseInt(nameTv.getTag().toString());
							boolean hasdish = false;
							for (int i = 0; i < orderDishList.size(); i++) {
								if (dataList.get(position).get("id")
										.equals(orderDishList.get(i).get("id"))) {
									orderDishList.get(i).put("count",
											String.valueOf(plusnum));
									hasdish = true;
								}
							}
							// The first change to a row writes "count" into that row's dataList
							// map and adds the same map, so later updates through orderDishList
							// also change what getView shows.
							if (!hasdish) {
								dataList.get(position).put("count",
										String.valueOf(plusnum));
								orderDishList.add(dataList.get(position));
							}
						}
						break;
					case R.id.minus:
						int minusnum = Integer.parseInt(countTv.getText()
								.toString());
						int position = Integer.parseInt(nameTv.getTag()
								.toString());

						// Example: "1" gives 0, the entry's count becomes "0" and the counter
						// hides; "0" gives -1, which is restored, and nothing changes. Unlike the
						// fixed counters, a row at 0 keeps its pending entry with count "0".
						if (--minusnum < 0) {
							minusnum++;
						} else {
							boolean hasdish = false;
							for (int i = 0; i < orderDishList.size(); i++) {
								if (dataList.get(position).get("id")
										.equals(orderDishList.get(i).get(
												"id"))) {
									orderDishList.get(i).put(
											"count",
											String.valueOf(minusnum));
									hasdish = true;
								}
							}
							if (!hasdish) {
								dataList.get(position).put(
										"count",
										String.valueOf(minusnum));
								orderDishList.add(dataList.get(position));
							}
							if (minusnum == 0) {
								minusIv.setVisibility(View.GONE);
								countTv.setVisibility(View.GONE);
							}
							countTv.setText(String.valueOf(minusnum));
						}
						break;
					}
				}

			};
		}

	}

	/**
	 * Sends the pending changes as one JSON object of dish id to count; entries sharing an id
	 * collapse to the last one's count, as HashMap.put replaces values. With no pending changes it
	 * only shows a toast asking for a stock change. On success it toasts and finishes the host
	 * activity, and on failure it prints the error.
	 */
	public void updateStock() {
		Map<String, String> dishesMap = new HashMap<String, String>();
		for (int i = 0; i < orderDishList.size(); i++) {
			Map<String, String> data = orderDishList.get(i);
			dishesMap.put(data.get("id"), data.get("count"));
		}
		if (orderDishList.size() == 0) {
			PrintUtil.ToastMakeText("库存未做修改，请修改库存");
		} else {
			DishBo.updateStock(JSONUtil.toString(dishesMap), null,
					new NewResultCallBack() {
						@Override
						public void onResultSuccess(Result result) {
							if (result.isSuccess()) {
								PrintUtil.ToastMakeText("库存修改成功");
								mActivity.finish();
							} else {
								result.printError();
							}
						}
					});
		}
	}
}
