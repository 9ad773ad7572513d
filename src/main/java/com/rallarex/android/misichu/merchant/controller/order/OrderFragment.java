/*
 * Shows a merchant's order list, turnover and order counts, and an open/closed switch for the
 * shop. onCreateView wires the list, the tab group (waiting, today, tomorrow), the open/closed
 * group, paging on scroll and pull-to-refresh. onStart then requests the statistics, the orders
 * for the checked tab and the current work status. The day field is shared state: refresh sets it
 * from the checked tab, and both pull-to-refresh and load-more read it. getOrder replaces dataList
 * with page 0 and resets startNum to 1, while load-more appends page startNum and advances it.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.bombvote.ptr.PullToRefreshLayout;
import com.rallarex.android.common.BaseFragment;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.OrderBo;
import com.rallarex.android.misichu.merchant.controller.listener.LoadMoreListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class OrderFragment extends BaseFragment {

    /**
     * 日志标签
     */
    public static final String TAG = "ORDERFRAGMENT";

    /**
     * 刷新
     */
    @FindViewById(id = R.id.swiperefresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;

    /**
     * 总营业额
     */
    @FindViewById(id = R.id.turnover)
    private TextView turnoverTv;

    /**
     * 待接单
     */
    @FindViewById(id = R.id.wait)
    private RadioButton waitRb;

    /**
     * 今日单
     */
    @FindViewById(id = R.id.today)
    private RadioButton todayRb;

    /**
     * 明日单
     */
    @FindViewById(id = R.id.tomorrow)
    private RadioButton tomorrowRb;

    /**
     * 列表数据源
     */
    private List<Map<String, String>> dataList;

    /**
     * 数据源
     */
    private Map<String, String> data;

    /**
     * 订单列表
     */
    @FindViewById(id = R.id.order_list)
    private ListView orderLv;

    /**
     * 订单分别
     */
    @FindViewById(id = R.id.group)
    private RadioGroup groupRg;

    /**
     * 营业格式
     */
    @FindViewById(id = R.id.type_group)
    private RadioGroup typeRg;

    /**
     * 营业中
     */
    @FindViewById(id = R.id.open)
    private RadioButton openRb;

    /**
     * 打烊
     */
    @FindViewById(id = R.id.close)
    private RadioButton closeRb;

    /**
     * 列表适配器
     */
    private BaseAdapter adapter;

    /**
     * 营业状态数据
     */
    private Map<String, String> workData;

    /**
     * 营业状态
     */
    private String workType;

    /**
     * 上拉加载页码
     */
    private int startNum = 1;

    /**
     * 时间
     */
    private String day;

    /**
     * 上拉加载监听器
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        // Fetches the next page for the tab held in day and appends it below the rows already
        // shown.
        @Override
        public void loadMore(final View footerView) {
            // startNum is 1 right after a reload, so the first scroll to the bottom asks for page
            // 1, after page 0 from getOrder.
            OrderBo.day(day, startNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        dataList.addAll(result.getListMap());
                        adapter.notifyDataSetChanged();
                        // The page number moves on only when rows came back, so an empty page is
                        // asked for again with the same number on the next scroll.
                        if (result.getListMap().size() > 0) {
                            startNum += 1;
                        }
                    } else {
                        result.printError();
                    }
                    // The footer is hidden after any answer, failed ones included, so it does not
                    // stay on screen after an error.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * 营业状态监听器
     */
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Child 0 means open and child 1 means closed. The labels swap so that the checked
            // button reads as the current state. Every change is sent to the server through
            // updateWork, which reads workType, so workType must be set first.
            if (group.getChildAt(0).getId() == checkedId) {
                workType = "open";
                openRb.setText("营业中");
                closeRb.setText("打烊");
                updateWork();
            } else if (group.getChildAt(1).getId() == checkedId) {
                workType = "close";
                closeRb.setText("已打烊");
                openRb.setText("营业");
                updateWork();
            }
        }
    };

    /**
     * 列表数据点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Only the order's "id" value is passed to the detail screen, under the extra key
            // "ID".
            Map<String, String> datal = dataList.get(position);
            Intent intent = new Intent(mActivity, OrderActivity.class);
            intent.putExtra("ID", datal.get("id"));
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_order,
                container);
        // The first tab is checked before onCheckedChangeListener is attached, so no request fires
        // here; the first load happens in onStart.
        RadioButton radioButton = (RadioButton) groupRg.getChildAt(0);
        radioButton.setChecked(true);
        dataList = new ArrayList<Map<String, String>>();
        adapter = new listAdapter();
        orderLv.setAdapter(adapter);
        orderLv.setOnItemClickListener(itemClickListener);
        groupRg.setOnCheckedChangeListener(onCheckedChangeListener);
        typeRg.setOnCheckedChangeListener(changeListener);
        // Load-more is driven by the list's scroll events, and loadMoreCallBack runs when the
        // listener asks for more rows.
        LoadMoreListener loadMoreListener = new LoadMoreListener(orderLv,
                mInflater, loadMoreCallBack);
        orderLv.setOnScrollListener(loadMoreListener);
        swipeRefreshLayout.setLastUpdateTimeRelateObject(this);
        swipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Uses the day field that refresh last stored, so the pull gesture reloads
                // whichever tab is checked.
                getOrder(frame, day);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The three requests run each time the fragment starts and do not depend on one another.
        // Their answers may arrive in any order.
        order();
        refresh();
        warkInfo();
    }

    /**
     * 订单时间状态改变监听
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            refresh();

        }
    };

    /**
     * 刷新列表
     */
    private void refresh() {
        // Child 0 (waiting) sends no day, child 1 sends "today" and child 2 sends "nextday". If no
        // known child is checked, nothing is loaded.
        int id = groupRg.getCheckedRadioButtonId();
        if (id == groupRg.getChildAt(0).getId()) {
            getOrder(null, null);
            // getOrder takes the day as its own parameter, so setting the field after the call is
            // harmless here. The field is what load-more and pull-to-refresh read later.
            day = null;
        } else if (id == groupRg.getChildAt(1).getId()) {
            getOrder(null, "today");
            day = "today";
        } else if (id == groupRg.getChildAt(2).getId()) {
            getOrder(null, "nextday");
            day = "nextday";
        }
    }

    /**
     * 获取订单列表数据
     *
     * @param refreshLayout 刷新动作对象
     * @param day           需要获取的数据时间
     */
    private void getOrder(final PtrFrameLayout refreshLayout, final String day) {
        // A reload always asks for page 0, whatever page load-more had reached.
        OrderBo.day(day, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // The list reference is replaced, not filled. The adapter reads the field on
                    // each call, so it sees the new rows. Example: after pages 0, 1 and 2 were
                    // loaded, startNum is 3; a reload drops them all and sets it back to 1.
                    dataList = result.getListMap();
                    startNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printError();
                }
                // refresh passes null here; only the pull gesture passes a frame that must be told
                // to stop its animation.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * 修改营业状态
     */
    private void updateWork() {
        // On failure the error is only printed, and the radio buttons keep the state the user
        // chose.
        OrderBo.updateWork(workType, new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                if (!result.isSuccess()) {
                    result.printError();
                }

            }
        });
    }

    /**
     * 获取营业状态数据
     */
    private void warkInfo() {
        OrderBo.warkInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // The "work" value must be "open" or "close". Any other value leaves the
                    // buttons as they were.
                    workData = JSONUtil.getMapStr(result.getData());
                    if (workData.get("work").equals("open")) {
                        // Checking a button here fires changeListener, which sets the labels and
                        // calls updateWork with the value just read from the server.
                        RadioButton radioButton = (RadioButton) typeRg
                                .getChildAt(0);
                        radioButton.setChecked(true);
                    } else if (workData.get("work").equals("close")) {
                        RadioButton radioButton = (RadioButton) typeRg
                                .getChildAt(1);
                        radioButton.setChecked(true);
                    }
                } else {
                    result.printError();
                }

            }
        });
    }

    /**
     * 获取订单统计信息
     */
    private void order() {
        OrderBo.OrderTj(new NewResultCallBack() {

            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // One response carries the turnover ("price") and the three counts shown on
                    // the tabs.
                    data = JSONUtil.getMapStr(result.getData());
                    String price = data.get("price");
                    // The price is split at its first '.'. For example, "128.50" becomes "128",
                    // shown in <big>, followed by ".50". A price with no '.' is shown as it is.
                    if (price.contains(".")) {
                        String priceInt = price.substring(0,
                                price.indexOf("."));
                        String priceDb = price.substring(price.indexOf("."),
                                price.length());
                        turnoverTv
                                .setText(Html
                                        .fromHtml("<big><font size=\"3\" color=\"#ff9147\">¥ </font></big><big><font size=\"3\" color=\"#ff9147\">"
                                                + priceInt
                                                + "</font></big><font size=\"3\" color=\"#ff9147\">"
                                                + priceDb));
                    } else {
                        turnoverTv.setText("¥ " + price);
                    }
                    // Each count is shown in parentheses on its tab label, for example "今日单(5)"
                    // when todayOrderNum is "5".
                    waitRb.setText("待接单("
                            + data.get("waitreceiveNum") + ")");
                    todayRb.setText("今日单("
                            + data.get("todayOrderNum") + ")");
                    tomorrowRb.setText("明日单("
                            + data.get("nextOrderNum") + ")");
                } else {
                    result.printError();
                }

            }
        });
    }

    /**
     * 列表适配器
     */
    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field rather than a captured list, so the count follows each replacement
            // made by getOrder.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map; click handling reads dataList directly by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are recycled by ListView: a new row is inflated and given a ViewHolder only
            // when none is passed in. Otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_fragment_order,
                        null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> orderdata = dataList.get(position);
            // Rows without an "avatarUrl" show the bundled default image instead of a loaded one.
            if (orderdata.get("avatarUrl") != null) {
                IMGUtil.getUtils().displayImage(orderdata.get("avatarUrl"),
                        viewHolder.iconIv);
            } else {
                viewHolder.iconIv.setImageResource(R.drawable.ic_mi);
            }
            viewHolder.userNameTv.setText(orderdata.get("username"));
            // Address and doorplate are joined with no separator, so "Main St" and "12" show as
            // "Main St12".
            viewHolder.userAddressTv.setText(orderdata.get("address")
                    + orderdata.get("doorplate"));
            viewHolder.userPhoneTv.setText(orderdata.get("usermobileNo"));
            // createTime must be a decimal number string; Long.valueOf throws
            // NumberFormatException on anything else, null included.
            Long createTime = Long.valueOf(orderdata.get("createTime"));
            String time = TimeUtil.getDateToStringOrder(createTime);
            viewHolder.orderTimeTv.setText(time);
            // "eat" shows the dine-in icon and "send" shows the delivery icon, and each hides the
            // other.
            if (orderdata.get("repastMode").equals("eat")) {
                viewHolder.tangIv.setVisibility(View.VISIBLE);
                viewHolder.songIv.setVisibility(View.GONE);
            }
            if (orderdata.get("repastMode").equals("send")) {
                viewHolder.songIv.setVisibility(View.VISIBLE);
                viewHolder.tangIv.setVisibility(View.GONE);
            }
            // Seven server states map to five labels: paid becomes waiting, receive becomes to
            // deliver, dispatch becomes to sign for, finish and appraise become done, and close,
            // refunding and refund become cancelled.
            if (orderdata.get("state").equals("paid")) {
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

        /**
         * Holds the row's child views so each is looked up once, when the row is first inflated,
         * and not on every getView call.
         */
        class ViewHolder {
            ImageView iconIv;
            TextView userNameTv;
            TextView userAddressTv;
            TextView userPhoneTv;
            TextView orderTimeTv;
            ImageView tangIv;
            ImageView songIv;
            TextView stateTv;

            public ViewHolder(View convertView) {
                iconIv = (ImageView) convertView.findViewById(R.id.icon);
                tangIv = (ImageView) convertView.findViewById(R.id.tang);
                songIv = (ImageView) convertView.findViewById(R.id.song);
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

}
