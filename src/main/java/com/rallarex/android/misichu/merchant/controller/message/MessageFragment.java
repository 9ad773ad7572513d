package com.rallarex.android.misichu.merchant.controller.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.common.BaseFragment;
import com.rallarex.android.common.cache.BooleanCache;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.common.utils.Window;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.controller.listener.LoadMoreListener;
import com.rallarex.android.misichu.merchant.view.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * Lists order or system messages for the checked tab. BooleanCache flags mark tabs with unseen
 * messages and drive the badges.
 */
public class MessageFragment extends BaseFragment {
	public static final String TAG = "MESSAGEFRAGMENT";
	@FindViewById(id = R.id.menu)
	private RadioGroup menuRg;
	@FindViewById(id = R.id.order)
	private TextView orderTv;
	@FindViewById(id = R.id.order_message)
	private RadioButton orderRb;
	@FindViewById(id = R.id.system)
	private TextView systemTv;
	@FindViewById(id = R.id.system_message)
	private RadioButton systemRb;
	@FindViewById(id = R.id.listview)
	private ListView messageLv;
	private BadgeView orderBadgeView;
	private BadgeView systemBadgeView;
	private List<Map<String, String>> dataList;
	private listAdapter adapter;
	private String type;
	/**
	 * Page for the next load-more request. messageList fetches page 0, so paging continues from 1.
	 * It only advances when a page returns rows, so an empty page is requested again on the next
	 * scroll.
	 */
	private int startNum = 1;
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_message,
				container);
		orderBadgeView = new BadgeView(mActivity, orderTv);
		orderBadgeView.setBadgeMargin(Window.toPx(55), Window.toPx(10));
		systemBadgeView = new BadgeView(mActivity, systemTv);
		systemBadgeView.setBadgeMargin(Window.toPx(55), Window.toPx(10));
		dataList = new ArrayList<Map<String, String>>();
		adapter = new listAdapter();
		messageLv.setAdapter(adapter);
		// The listener is set before the first tab is checked, so that check runs refresh() and
		// loads the order list on creation.
		menuRg.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton) menuRg.getChildAt(0)).setChecked(true);
		LoadMoreListener loadMoreListener = new LoadMoreListener(messageLv,
				mInflater, loadMoreCallBack);
		messageLv.setOnScrollListener(loadMoreListener);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Loads page 0 for the checked tab and stores the tab in type, which load-more requests reuse.
	 */
	public void refresh() {
		int checkedId = menuRg.getCheckedRadioButtonId();
		if (checkedId == menuRg.getChildAt(0).getId()) {
			messageList("order");
			type = "order";

		} else if (checkedId == menuRg.getChildAt(1).getId()) {
			messageList("system");
			type = "system";

		}
	}

	/**
	 * Index 0 is handled as a system-message event and any other value as an order event. If the
	 * event matches the visible tab, that list is reloaded and its flag cleared. Otherwise the
	 * other tab's flag is set and its badge shown.
	 */
	public void updataView(int index) {
		int checkedId = menuRg.getCheckedRadioButtonId();
		if (checkedId == menuRg.getChildAt(0).getId()) {
			if (index == 0) {
				BooleanCache.put("MERCHANTSYSTEM", true);
				systemBadgeView.show();
			} else {
				messageList("order");
				type = "order";
				BooleanCache.put("MERCHANTORDER", false);
			}
		} else if (checkedId == menuRg.getChildAt(1).getId()) {
			if (index == 0) {
				messageList("system");
				type = "system";
				BooleanCache.put("MERCHANTSYSTEM", false);
			} else {
				orderBadgeView.show();
				BooleanCache.put("MERCHANTORDER", true);
			}
		}

	}

	private void messageList(final String type) {
		UserBo.messageList(0, type, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Replaces the list rather than appending, so a refresh drops pages loaded by
					// scrolling.
					dataList = result.getListMap();
					startNum = 1;
					adapter.notifyDataSetChanged();

					// The loaded tab's flag is cleared before both flags are read back, so only
					// the other tab can keep a badge.
					if (type.equals("order")) {
						BooleanCache.put("MERCHANTORDER", false);
						orderBadgeView.hide();
					} else {
						BooleanCache.put("MERCHANTSYSTEM", false);
						systemBadgeView.hide();
					}
					boolean hasOrder = BooleanCache.get("MERCHANTORDER", false);
					boolean hasSystem = BooleanCache
							.get("MERCHANTSYSTEM", false);
					if (hasOrder) {
						orderBadgeView.show();
					}
					if (hasSystem) {
						systemBadgeView.show();
					}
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
				convertView = mInflater.inflate(R.layout.item_message, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = ((ViewHolder) convertView.getTag());
			}
			Map<String, String> data = dataList.get(position);
			// Each row must carry "type" and a numeric "createTime"; a missing or non-numeric
			// value throws here.
			if (data.get("type").equals("order")) {
				viewHolder.orderMsg.setVisibility(View.VISIBLE);
				viewHolder.systemMsg.setVisibility(View.GONE);
			} else {
				viewHolder.systemMsg.setVisibility(View.VISIBLE);
				viewHolder.orderMsg.setVisibility(View.GONE);
			}
			viewHolder.titleTv.setText(data.get("title"));
			Long createTime = Long.valueOf(data.get("createTime"));
			String time = TimeUtil.getDateToString(createTime);
			viewHolder.timeTv.setText(time);
			viewHolder.contentTv.setText(data.get("content"));
			return convertView;
		}

		class ViewHolder {
			ImageView orderMsg;
			ImageView systemMsg;
			TextView titleTv;
			TextView timeTv;
			TextView contentTv;

			public ViewHolder(View convertView) {
				orderMsg = (ImageView) convertView
						.findViewById(R.id.order_messge);
				systemMsg = (ImageView) convertView
						.findViewById(R.id.system_message);
				titleTv = (TextView) convertView.findViewById(R.id.title);
				timeTv = (TextView) convertView.findViewById(R.id.time);
				contentTv = (TextView) convertView.findViewById(R.id.content);
			}
		}
	}

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			UserBo.messageList(startNum, type, new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						// Appends the page to what is already shown.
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
