/*
 * Shows one order's details for the merchant and lets them accept, dispatch, sign off or cancel
 * it. The order id comes from the "ID" intent extra; onCreate wires listeners, dialogs and the
 * dish adapter, then calls initdata, whose callback fills every view and shows the action buttons
 * that fit the order's state. Each action method sends the id through OrderBo and, on success,
 * updates the state label and buttons in place instead of reloading the order. Cancelling goes
 * through OrderDialog, whose callback runs closesOrder, and the address row opens
 * OrderAddressActivity with the kitchen coordinates kept from the details.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.OrderBo;
import com.rallarex.android.misichu.merchant.dialog.OrderDialog;
import com.rallarex.android.misichu.merchant.dialog.OrderPhoneDialog;
import com.rallarex.android.misichu.merchant.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 订单管理
 */
public class OrderActivity extends BaseActivity {
	/**
	 * Order id read from the intent; every OrderBo call in this class sends it.
	 */
	private String id;
	/**
	 * Dish rows shown by the adapter. initdata replaces this list, which works because the adapter
	 * reads the field on every call rather than keeping its own copy.
	 */
	private List<Map<String, String>> dataList;
	@FindViewById(id = R.id.listView)
	private ListViewForScrollView listView;
	private BaseAdapter adapter;
	/**
	 * Full order detail map from the last successful orderDetails response; null until it arrives.
	 */
	private Map<String, String> data;
	/**
	 * Order creation time formatted by getDateToStringHour, passed to the map screen as "TIME".
	 */
	private String addressTime;
	/**
	 * Kitchen coordinates kept as the response's strings and passed as extras to the map screen;
	 * they stay null until the details load.
	 */
	private String kitchenLongitude;
	private String kitchenLatitude;
	// 左右按钮
	@FindViewById(id = R.id.cancel)
	private TextView cancelBtn;
	@FindViewById(id = R.id.orders)
	private TextView ordersBtn;
	@FindViewById(id = R.id.send)
	private TextView sendBtn;
	@FindViewById(id = R.id.sign)
	private TextView signBtn;
	@FindViewById(id = R.id.phone_layout)
	private LinearLayout phoneLayoutBtn;
	@FindViewById(id = R.id.address_layout)
	private LinearLayout addressLayout;
	@FindViewById(id = R.id.confirmRl)
	private RelativeLayout confirmRl;
	@FindViewById(id = R.id.song)
	private ImageView songIv;
	@FindViewById(id = R.id.tang)
	private ImageView tangIv;
	// 其他控件
	@FindViewById(id = R.id.totalPrice)
	private TextView totalPriceTv;
	@FindViewById(id = R.id.eat_time)
	private TextView eatTimeTv;
	@FindViewById(id = R.id.red_layout)
	private LinearLayout redLayout;
	@FindViewById(id = R.id.red_count)
	private TextView redMoneyTv;
	@FindViewById(id = R.id.send_layout)
	private LinearLayout sendLayout;
	@FindViewById(id = R.id.user_name)
	private TextView userNameTv;
	@FindViewById(id = R.id.send_count)
	private TextView sendMoneyTv;
	@FindViewById(id = R.id.user_phone)
	private TextView userPhoneTv;
	@FindViewById(id = R.id.creat_time)
	private TextView creatTimeTv;
	@FindViewById(id = R.id.user_address)
	private TextView userAddressTv;
	@FindViewById(id = R.id.message)
	private TextView messageTv;
	@FindViewById(id = R.id.oder_view)
	private View orderView;
	@FindViewById(id = R.id.order_num)
	private TextView orderNumTv;
	@FindViewById(id = R.id.state)
	private TextView stateTv;
	@FindViewById(id = R.id.order_type)
	private LinearLayout orderLayout;
	@FindViewById(id=R.id.user_icon)
	private ImageView userIconIv;

	// 对话框
	private OrderPhoneDialog phoneDialog;
	/**
	 * Number from the "mobileNo" field, given to the phone dialog; the phone shown on screen comes
	 * from "usermobileNo" instead.
	 */
	private String num;
	private OrderDialog orderDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_order);
		id = getIntent().getStringExtra("ID");
		cancelBtn.setOnClickListener(clickListener);
		ordersBtn.setOnClickListener(clickListener);
		sendBtn.setOnClickListener(clickListener);
		signBtn.setOnClickListener(clickListener);
		addressLayout.setOnClickListener(clickListener);
		phoneLayoutBtn.setOnClickListener(clickListener);
		// Both dialogs are built once and reused; orderDialog is given closeOrderCallBack, so
		// closesOrder runs when the dialog invokes it.
		phoneDialog = new OrderPhoneDialog(mActivity);
		orderDialog = new OrderDialog(mActivity);
		orderDialog.setCloseOrderCallBack(closeOrderCallBack);
		// An empty list makes getCount return 0 until the details arrive.
		dataList = new ArrayList<Map<String, String>>();
		adapter = new listAdapter();
		listView.setAdapter(adapter);
		// Runs last, because its callback writes to the views, dialogs and adapter set up above.
		initdata();
	}

	/**
	 * 订单取消
	 */
	private OrderDialog.CloseOrderCallBack closeOrderCallBack = new OrderDialog.CloseOrderCallBack() {

		@Override
		public void closeOrder() {
			closesOrder();
		}
	};

	/**
	 * 初始化订单详情
	 */
	private void initdata() {
		OrderBo.orderDetails(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				data = JSONUtil.getMapStr(result.getData());
				dataList = JSONUtil.getListMapStr(data.get("orderDishes"));
				// The adapter is told to redraw only after dataList points at the new rows.
				adapter.notifyDataSetChanged();
				// Only a missing avatarUrl falls back to the default icon; any other value, empty
				// included, goes to the image loader.
				if(data.get("avatarUrl")!=null){
					IMGUtil.getUtils().displayImage(data.get("avatarUrl"), userIconIv);
				}  else {
					userIconIv.setImageResource(R.drawable.ic_mi);
				}
				userNameTv.setText(data.get("userName"));
				userPhoneTv.setText(data.get("usermobileNo"));
				num = data.get("mobileNo");
				phoneDialog.setMobile(num);
				// The shown address is kitchenAddress followed directly by doorplate, with no
				// separator; this text is also what the map screen receives.
				userAddressTv.setText(data.get("kitchenAddress")+data.get("doorplate"));
				messageTv.setText(data.get("memo"));
				String price2 = data.get("totalPrice");
				// Splits the amount at the first dot so the whole part is drawn larger, e.g.
				// "12.50" gives "12" and ".50". An amount with no dot is shown as it is, and the
				// value must not be null.
				if (price2.contains(".")) {
					String priceInt = price2.substring(0, price2.indexOf("."));
					String priceDb = price2.substring(price2.indexOf("."),
							price2.length());
					totalPriceTv
							.setText(Html
									.fromHtml("<big><font size=\"3\" color=\"#535364\">¥ </font></big>"
											+ "<big><font size=\"3\" color=\"#535364\">"
											+ priceInt
											+ "</font></big>"
											+ "<font size=\"3\" color=\"#535364\">"
											+ priceDb));
				} else {
					totalPriceTv.setText("¥ " + price2);
				}
				// repastTime and createTime must be numeric strings, since Long.valueOf is applied
				// to them directly.
				Long repastTime = Long.valueOf(data.get("repastTime"));
				String eatTime = TimeUtil.getDateToStringss(repastTime);
				eatTimeTv.setText(eatTime);
				Long createTime = Long.valueOf(data.get("createTime"));
				String time = TimeUtil.getDateToStringss(createTime);
				addressTime = TimeUtil.getDateToStringHour(createTime);
				creatTimeTv.setText("下单时间：" + time);
				orderNumTv.setText("订单编号：" + data.get("orderId"));
				// Delivery charge and coupon are split into whole and fraction parts only when
				// present and containing a dot.
				String price = data.get("distributionCharge");
				if (price != null && price.contains(".")) {
					String priceInt = price.substring(0, price.indexOf("."));
					String priceDb = price.substring(price.indexOf("."),
							price.length());
					sendMoneyTv
							.setText(Html
									.fromHtml("<big><font size=\"3\" color=\"#ff9147\">¥ </font></big>"
											+ "<big><font size=\"3\" color=\"#ff9147\">"
											+ priceInt
											+ "</font></big>"
											+ "<font size=\"3\" color=\"#ff9147\">"
											+ priceDb));
				}
				String price1 = data.get("couponPrice");
				if (price1 != null && price1.contains(".")) {
					String priceInt = price1.substring(0, price1.indexOf("."));
					String priceDb = price1.substring(price1.indexOf("."),
							price1.length());
					redMoneyTv
							.setText(Html
									.fromHtml("<big><font size=\"3\" color=\"#ff9147\">¥ </font></big>"
											+ "<big><font size=\"3\" color=\"#ff9147\">"
											+ priceInt
											+ "</font></big>"
											+ "<font size=\"3\" color=\"#ff9147\">"
											+ priceDb));
				}
				// Only "eat" and "send" switch the icons; any other mode leaves both at their
				// layout visibility.
				if (data.get("repastMode").equals("eat")) {
					tangIv.setVisibility(View.VISIBLE);
					songIv.setVisibility(View.GONE);
				}
				if (data.get("repastMode").equals("send")) {
					songIv.setVisibility(View.VISIBLE);
					tangIv.setVisibility(View.GONE);
				}
				// Maps the server state to a label and the action bar: paid shows the accept
				// button, receive shows dispatch and hides accept, dispatch shows sign,
				// finish/appraise and close/refunding/refund hide the bar. An unknown state
				// changes nothing.
				if (data.get("state").equals("unpaid")) {
					stateTv.setText("待付款");
				} else
					if (data.get("state").equals("paid")) {
					stateTv.setText("待接单");
					orderView.setVisibility(View.VISIBLE);
					orderLayout.setVisibility(View.VISIBLE);
					ordersBtn.setVisibility(View.VISIBLE);
					confirmRl.setVisibility(View.VISIBLE);
				} else
					if (data.get("state").equals("receive")) {
					stateTv.setText("待配送");
					orderView.setVisibility(View.VISIBLE);
					confirmRl.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.VISIBLE);
					orderLayout.setVisibility(View.VISIBLE);
					ordersBtn.setVisibility(View.GONE);
				} else
					if (data.get("state").equals("dispatch")){
					stateTv.setText("待签收");
					orderView.setVisibility(View.VISIBLE);
					confirmRl.setVisibility(View.VISIBLE);
					orderLayout.setVisibility(View.VISIBLE);
					signBtn.setVisibility(View.VISIBLE);
				} else
					if(data.get("state").equals("finish") 
							|| data.get("state").equals("appraise")){
					stateTv.setText("已完成");
					confirmRl.setVisibility(View.GONE);
				}else if (data.get("state").equals("close")||data.get("state").equals("refunding")|| data.get("state").equals("refund")) {
					stateTv.setText("已取消");
					confirmRl.setVisibility(View.GONE);
				}
				// When couponPrice is missing or empty the whole coupon row is hidden; otherwise
				// its text becomes a plain "¥ " plus the value.
				if (!TextUtils.isEmpty(data.get("couponPrice"))) {
					redMoneyTv.setText("¥ " + data.get("couponPrice"));
				} else
					redLayout.setVisibility(View.GONE);

				// Same rule for the delivery charge row.
				if (!TextUtils.isEmpty(data.get("distributionCharge"))) {
					sendMoneyTv
							.setText("¥ " + data.get("distributionCharge"));
				} else
					sendLayout.setVisibility(View.GONE);
				kitchenLongitude = data.get("kitchenLongitude");
				kitchenLatitude = data.get("kitchenLatitude");
			}
		});
	}

	/**
	 * 配送
	 */
	private void dispatchOrder() {
		// On success the screen is moved to the "dispatch" state by hand: dispatch and accept
		// buttons hidden, sign shown, label changed, with no reload of the order.
		OrderBo.dispatchOrder(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("配送成功");
					sendBtn.setVisibility(View.GONE);
					ordersBtn.setVisibility(View.GONE);
					signBtn.setVisibility(View.VISIBLE);
					stateTv.setText("待签收");
				} else
					result.printError();
			}
		});
	}

	/**
	 * 签收
	 */
	private void finishOrder() {
		// A signed-off order hides the cancel and sign buttons and the order view, leaving only
		// the completed label.
		OrderBo.finishOrder(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("签收成功");
					cancelBtn.setVisibility(View.GONE);
					signBtn.setVisibility(View.GONE);
					orderView.setVisibility(View.GONE);
					stateTv.setText("已完成");
				} else
					result.printError();
			}
		});
	}

	/**
	 * 接单
	 */
	private void receiveOrder() {
		// Accepting also relabels the cancel button and swaps the accept button for the dispatch
		// button, matching what initdata shows for the "receive" state.
		OrderBo.serviseOrder(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("接单成功");
					stateTv.setText("待配送");
					cancelBtn.setText("取消");
					ordersBtn.setVisibility(View.GONE);
					sendBtn.setVisibility(View.VISIBLE);
				} else
					result.printError();
			}
		});
	}

	/**
	 * 取消订单
	 */
	public void closesOrder() {
		// Public so it can be reached from closeOrderCallBack; on success it hides the action area
		// and marks the order cancelled.
		OrderBo.closeOrder(id, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.ToastMakeText("取消订单成功");
					orderLayout.setVisibility(View.GONE);
					orderView.setVisibility(View.GONE);
					stateTv.setText("已取消");
				} else
					result.printError();
			}
		});
	}

	/**
	 * 按钮事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cancel button only opens the confirmation dialog; the other three order buttons
			// call the server at once.
			switch (v.getId()) {
			case R.id.send:// 配送
				dispatchOrder();
				break;
			case R.id.cancel:// 取消
				orderDialog.show();
				break;
			case R.id.orders:// 接单
				receiveOrder();
				break;
			case R.id.sign:// 签收
				finishOrder();
				break;
			case R.id.phone_layout:
				phoneDialog.show();
				break;
			case R.id.address_layout:
				// Coordinates are passed as the raw strings from the response; the address sent is
				// whatever userAddressTv currently shows.
				Intent intent = new Intent(mActivity, OrderAddressActivity.class);
				intent.putExtra("KITCHENLONGITUDE", kitchenLongitude);
				intent.putExtra("KITCHENLATITUDE", kitchenLatitude);
				intent.putExtra("USERADDRESS",userAddressTv.getText().toString());
				intent.putExtra("TIME", addressTime);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * listData
	 */
	private class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the outer field each time, so a replaced list is picked up on the next
			// notifyDataSetChanged.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the dish map; callers needing the row must index dataList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandler handler = null;
			// Views are recycled: a new row is inflated only when none is offered, and its
			// ViewHandler is kept in the tag so findViewById runs once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_dish, null);
				handler = new ViewHandler(convertView);
				convertView.setTag(handler);
			} else {
				handler = (ViewHandler) convertView.getTag();
			}
			// This local shadows the activity's data field and holds one dish.
			Map<String, String> data = dataList.get(position);
			handler.nameTv.setText(data.get("dishesName"));
			String price = data.get("price");
			// price must be non-null; "8" has no dot and is shown as "¥ 8", while "8.00" gets the
			// large whole part and small ".00".
			if (price.contains(".")) {
				String priceInt = price.substring(0, price.indexOf("."));
				String priceDb = price.substring(price.indexOf("."),
						price.length());
				handler.priceTv
						.setText(Html
								.fromHtml("<big><font size=\"3\" color=\"#ff9147\">¥ </font></big>"
										+ "<big><font size=\"3\" color=\"#ff9147\">"
										+ priceInt
										+ "</font></big>"
										+ "<font size=\"3\" color=\"#ff9147\">"
										+ priceDb));
			} else {
				handler.priceTv.setText("¥ " + price);
			}
			// Quantity is shown as "x " plus the amount string, e.g. "x 2".
			handler.countTv.setText("x "+data.get("amount"));
			return convertView;
		}

		/**
		 * Holds the three text views of one dish row so recycled rows skip the lookups.
		 */
		private class ViewHandler {
			TextView nameTv;
			TextView priceTv;
			TextView countTv;

			ViewHandler(View convertView) {
				nameTv = (TextView) convertView.findViewById(R.id.name);
				priceTv = (TextView) convertView.findViewById(R.id.price);
				countTv = (TextView) convertView.findViewById(R.id.count);
			}
		}

	}
}
