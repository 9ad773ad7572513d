/*
 * Shows today's stock for a merchant: it requests the day's dish list through DishBo.dayDish,
 * moves the two-, three- and five-person table entries out of that list into fixed counters, and
 * lists the remaining dishes in a ListView through the inner adapter. Plus and minus clicks on the
 * fixed counters or on list rows step a displayed count and record an id/count pair in
 * orderDishList. dataList is shared by the server callback, the adapter and the row listeners, and
 * the callback replaces it. updateStock later turns orderDishList into an id-to-count JSON map,
 * sends it with the "day" type and closes the activity on success.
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

public class TodayRepertoryFragment extends BaseFragment {
    public static final String TAG = "TODAYFRAGMENT";

    @FindViewById(id = R.id.dish_list)
    private ListView dishLv;
    /**
     * Rows shown by the adapter, as server maps read by the keys name, id, inventory and type,
     * plus "count" once a row is changed. The success callback in dayStock replaces this list and
     * removes the three table entries from it.
     */
    private List<Map<String,String>> dataList;
    private BaseAdapter adapter;
    /**
     * Changed stock entries, each read by "id" and "count". A list row adds its own dataList map
     * here, so both lists share that object. A table counter adds a fresh map that holds only id
     * and count.
     */
    private List<Map<String,String>> orderDishList;

    /**
     * Each table size has a minus icon, a plus icon and a count text. The count's tag holds the
     * dish id that dayStock sets, and the click handler matches orderDishList entries by that tag.
     */
    @FindViewById(id = R.id.two_minus)
    private ImageView twoMinsIv;
    @FindViewById(id = R.id.two_plus)
    private ImageView twoPlusIv;
    @FindViewById(id = R.id.two_count)
    private TextView twoCountTv;

    @FindViewById(id = R.id.three_minus)
    private ImageView threeMinsIv;
    @FindViewById(id = R.id.three_plus)
    private ImageView threePlusIv;
    @FindViewById(id = R.id.three_count)
    private TextView threeCountTv;

    @FindViewById(id = R.id.five_minus)
    private ImageView fiveMinsIv;
    @FindViewById(id = R.id.five_plus)
    private ImageView fivePlusIv;
    @FindViewById(id = R.id.five_count)
    private TextView fiveCountTv;

    /**
     * Each layout is made visible in dayStock when the server list has a "manyDishes" entry whose
     * name matches that table.
     */
    @FindViewById(id = R.id.two_layout)
    private LinearLayout twoLayout;
    @FindViewById(id = R.id.three_layout)
    private LinearLayout threeLayout;
    @FindViewById(id = R.id.five_layout)
    private LinearLayout fiveLayout;
    /**
     * Holds the entry the while loop in dayStock is currently checking for the two-person table.
     */
    private Map<String,String> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // dayStock is started before dataList, orderDishList and adapter are assigned. Its success
        // callback replaces dataList and notifies the adapter, so these fields must be set by the
        // time the result is delivered.
        View view = setContentView(inflater, R.layout.activity_today_stock,container);
        dayStock();
        dataList = new ArrayList<>();
        // A list's toString is never empty ("[]" for an empty one), so this test passes and
        // initData runs each time.
        if(!TextUtils.isEmpty(dataList.toString())){
            initData();
        }
        orderDishList = new ArrayList<>();
        adapter = new listAdapter();
        dishLv.setAdapter(adapter);
        return view;
    }

    /**
     * Attaches the one shared listener to all six table plus and minus icons; onClick tells them
     * apart by view id.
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
     * Each case parses the current count from its TextView, steps it by one, and either updates or
     * adds the matching orderDishList entry. A step that would go below zero is undone with no
     * other change. A plus step that wraps Integer.MAX_VALUE to a negative number is undone the
     * same way.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.two_minus:
                    // The text must parse as an int, because a non-numeric "inventory" placed here
                    // by dayStock would throw NumberFormatException.
                    int twoMinusnum = Integer.parseInt(twoCountTv.getText().toString());
                    // For example, a count of "0" becomes -1, is put back to 0, and the list and
                    // the text stay unchanged.
                    if(--twoMinusnum < 0){
                        twoMinusnum = twoMinusnum + 1;
                    }else {
                        boolean hasdish = false;
                        // For example, when a count of 1 drops to 0, the minus icon and the count
                        // are hidden and every entry with this id is removed. Since hasdish stays
                        // false, the block below then adds a new entry with count 0, so the change
                        // is still sent.
                        if(twoMinusnum ==0){
                            twoMinsIv.setVisibility(View.GONE);
                            twoCountTv.setVisibility(View.GONE);
                            for (int i = 0; i < orderDishList.size(); i++) {
                                if(twoCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                    orderDishList.remove(i);
                                }
                            }
                        }else {
                            // For a count still above zero, the matching entry's count is
                            // overwritten in place and hasdish records that a match was found.
                            for (int i = 0; i < orderDishList.size(); i++) {
                                if(twoCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                    orderDishList.get(i).put("count",String.valueOf(twoMinusnum));
                                    hasdish = true;
                                }
                            }
                        }
                        // The first change to this table creates its entry from the new count and
                        // the dish id held in the count's tag.
                        if(!hasdish){
                            Map<String,String> map = new HashMap<>();
                            map.put("count", String.valueOf(twoMinusnum));
                            map.put("id",twoCountTv.getTag().toString());
                            orderDishList.add(map);
                        }
                        twoCountTv.setText(String.valueOf(twoMinusnum));
                    }
                    // Only the two-person cases log orderDishList after a click; the three- and
                    // five-person cases do not log.
                    PrintUtil.log(orderDishList);
                    break;
                case R.id.two_plus:
                    int twoPlusnum = Integer.parseInt(twoCountTv.getText().toString());
                    // Only int overflow makes an incremented count negative; for example,
                    // 2147483647 wraps below zero and is put back.
                    if(++twoPlusnum < 0){
                        twoPlusnum = twoPlusnum - 1;
                    }else {
                        boolean hasdish = false;
                        for (int i = 0; i < orderDishList.size(); i++) {
                            if(twoCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                orderDishList.get(i).put("count",String.valueOf(twoPlusnum));
                                hasdish = true;
                            }
                        }

                        if(!hasdish){
                            Map<String,String> map = new HashMap<>();
                            map.put("count", String.valueOf(twoPlusnum));
                            map.put("id",twoCountTv.getTag().toString());
                            orderDishList.add(map);
                        }
                        // Going from 0 to 1 shows the minus icon and the count again, since they
                        // were hidden at zero.
                        if(twoPlusnum >= 1){
                            twoMinsIv.setVisibility(View.VISIBLE);
                            twoCountTv.setVisibility(View.VISIBLE);
                        }
                        twoCountTv.setText(String.valueOf(twoPlusnum));
                    }
                    PrintUtil.log(orderDishList);
                    break;
                // The three-person cases repeat the two-person logic with the three-person views
                // and the id stored in threeCountTv's tag.
                case R.id.three_minus:
                    int threeMinusnum = Integer.parseInt(threeCountTv.getText().toString());
                    if(--threeMinusnum < 0){
                        threeMinusnum = threeMinusnum + 1;
                    }else {
                        boolean hasdish = false;
                        // As in the two-person case, reaching zero drops the entry and records a
                        // fresh 0.
                        if(threeMinusnum ==0){
                            threeMinsIv.setVisibility(View.GONE);
                            threeCountTv.setVisibility(View.GONE);
                            for (int i = 0; i < orderDishList.size(); i++) {
                                if(threeCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                    orderDishList.remove(i);
                                }
                            }
                        }else {
                            for (int i = 0; i < orderDishList.size(); i++) {
                                if(threeCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                    orderDishList.get(i).put("count",String.valueOf(threeMinusnum));
                                    hasdish = true;
                                }
                            }
                        }
                        if(!hasdish){
                            Map<String,String> map = new HashMap<>();
                            map.put("count", String.valueOf(threeMinusnum));
                            map.put("id",threeCountTv.getTag().toString());
                            orderDishList.add(map);
                        }
                        threeCountTv.setText(String.valueOf(threeMinusnum));
                    }
                    break;
                case R.id.three_plus:
                    int threePlusnum = Integer.parseInt(threeCountTv.getText().toString());
                    if(++threePlusnum < 0){
                        threePlusnum = threePlusnum - 1;
                    }else {
                        boolean hasdish = false;
                        for (int i = 0; i < orderDishList.size(); i++) {
                            if(threeCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                orderDishList.get(i).put("count",String.valueOf(threePlusnum));
                                hasdish = true;
                            }
                        }
                        if(!hasdish){
                            Map<String,String> map = new HashMap<>();
                            map.put("count", String.valueOf(threePlusnum));
                            map.put("id",threeCountTv.getTag().toString());
                            orderDishList.add(map);
                        }
                        if(threePlusnum >= 1){
                            threeMinsIv.setVisibility(View.VISIBLE);
                            threeCountTv.setVisibility(View.VISIBLE);
                        }
                        threeCountTv.setText(String.valueOf(threePlusnum));
                    }
                    break;
                // The five-person cases repeat the same steps with the five-person views and the
                // id stored in fiveCountTv's tag.
                case R.id.five_minus:
                    int fiveMinusnum = Integer.parseInt(fiveCountTv.getText().toString());
                    if(--fiveMinusnum < 0){
                        fiveMinusnum = fiveMinusnum + 1;
                    }else {
                        boolean hasdish = false;
                        // Same rule as the two-person case.
                        if(fiveMinusnum ==0){
                            fiveMinsIv.setVisibility(View.GONE);
                            fiveCountTv.setVisibility(View.GONE);
                            for (int i = 0; i < orderDishList.size(); i++) {
                                if(fiveCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                    orderDishList.remove(i);
                                }
                            }
                        }else {
                            for (int i = 0; i < orderDishList.size(); i++) {
                                if(fiveCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                    orderDishList.get(i).put("count",String.valueOf(fiveMinusnum));
                                    hasdish = true;
                                }
                            }
                        }
                        if(!hasdish){
                            Map<String,String> map = new HashMap<>();
                            map.put("count", String.valueOf(fiveMinusnum));
                            map.put("id",fiveCountTv.getTag().toString());
                            orderDishList.add(map);
                        }
                        fiveCountTv.setText(String.valueOf(fiveMinusnum));
                    }
                    break;
                case R.id.five_plus:
                    int fivePlusnum = Integer.parseInt(fiveCountTv.getText().toString());
                    if(++fivePlusnum < 0){
                        fivePlusnum = fivePlusnum - 1;
                    }else {
                        boolean hasdish = false;
                        for (int i = 0; i < orderDishList.size(); i++) {
                            if(fiveCountTv.getTag().toString().equals(orderDishList.get(i).get("id"))){
                                orderDishList.get(i).put("count",String.valueOf(fivePlusnum));
                                hasdish = true;
                            }
                        }
                        if(!hasdish){
                            Map<String,String> map = new HashMap<>();
                            map.put("count", String.valueOf(fivePlusnum));
                            map.put("id",fiveCountTv.getTag().toString());
                            orderDishList.add(map);
                        }
                        if(fivePlusnum >= 1){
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
     * On success, the callback installs the new list, shows the table layouts found in it, and
     * fills each table counter from its entry, which it then removes from the list. On failure, it
     * prints the error and leaves the screen as it was.
     */
    private void dayStock(){
        DishBo.dayDish(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    // Because the adapter reads the dataList field on each call, assigning the new
                    // list here is enough for it to see the new rows.
                    dataList = result.getListMap();
                    adapter.notifyDataSetChanged();

                    // The outer loop visits entries until it finds the two-person table. For each
                    // entry it visits, the inner loop scans the whole list and shows the layout of
                    // every "manyDishes" entry by name. With an empty list neither loop runs, and
                    // no table layout is shown.
                    int i = 0;
                    while(i<dataList.size()){
                        map=dataList.get(i);
                        for (Map<String, String> data : dataList) {
                            String type = data.get("type");
                            if("manyDishes".equals(type)){
                                String name = data.get("name");
                                switch (name){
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
                        // Each visited entry must have a "name", because equals is called on it
                        // directly.
                        if(map.get("name").equals("两人小饭桌")){
                            twoCountTv.setText(map.get("inventory"));
                            twoCountTv.setTag(map.get("id"));
                            // "inventory" must be a numeric string here. A value above zero shows
                            // the minus icon and the count, while zero leaves them in their
                            // current state.
                            if(Integer.valueOf(map.get("inventory")) > 0){
                                twoMinsIv.setVisibility(View.VISIBLE);
                                twoCountTv.setVisibility(View.VISIBLE);
                            }
                            // Removing the entry keeps the two-person table out of the list rows.
                            // The break ends the while loop, so the removal never shifts an index
                            // still to be visited.
                            dataList.remove(i);
                            break;
                        }
                        i++;
                    }

                    // Finds the first three-person entry, fills its counter, and removes it from
                    // the list; the break right after the removal keeps the loop index valid.
                    for (int i1 = 0; i1 < dataList.size(); i1++) {
                        Map<String, String> map = dataList.get(i1);
                        if(map.get("name").equals("三人小饭桌")){
                            threeCountTv.setText(map.get("inventory"));
                            threeCountTv.setTag(map.get("id"));
                            if(Integer.valueOf(map.get("inventory")) > 0){
                                threeMinsIv.setVisibility(View.VISIBLE);
                                threeCountTv.setVisibility(View.VISIBLE);
                            }
                            dataList.remove(i1);
                            break;
                        }
                    }
                    // Handles the five-person table the same way on the list that remains after
                    // the two earlier removals.
                    for (int i1 = 0; i1 < dataList.size(); i1++) {
                        Map<String, String> map = dataList.get(i1);
                        if(map.get("name").equals("五人小饭桌")){
                            fiveCountTv.setText(map.get("inventory"));
                            fiveCountTv.setTag(map.get("id"));
                            if(Integer.valueOf(map.get("inventory")) > 0){
                                fiveMinsIv.setVisibility(View.VISIBLE);
                                fiveCountTv.setVisibility(View.VISIBLE);
                            }
                            dataList.remove(i1);
                            break;
                        }
                    }
                    // the tables left the list after the first notification
                    adapter.notifyDataSetChanged();
                } else {
                    // On a failed result only the error is printed, so the counters, layouts and
                    // list keep their earlier state.
                    result.printError();
                }
            }
        });
    }
    /**
     * Builds one row per entry left in dataList, and each row holds its own plus and minus
     * handling.
     */
    private class listAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position as an Integer, not the row map; callers must read
            // dataList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when there is none to reuse; its holder is stored in
            // the view's tag and read back when the view is recycled.
            ViewHolder handler;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_stock_today,null);
                handler = new ViewHolder(convertView);
                convertView.setTag(handler);
            }else {
                handler = (ViewHolder) convertView.getTag();
            }
            Map<String,String> data = dataList.get(position);
            handler.nameTv.setText(data.get("name"));
            // The row's position is kept in the name's tag, so the holder's listener edits the row
            // this view currently shows even after it is recycled.
            handler.nameTv.setTag(position);
            // A count entered in the row is kept in its map as "count" and shown instead of
            // "inventory".
            String count = data.get("count") != null ? data.get("count") : data.get("inventory");
            handler.countTv.setText(count);
            // The count and minus icon are hidden before the check, so a recycled view does not
            // keep the visibility of an earlier row.
            handler.countTv.setVisibility(View.GONE);
            handler.minusIv.setVisibility(View.GONE);
            // The count must parse as an integer. The count and minus control show only when it
            // is above zero.
            if(Integer.valueOf(count)>0){
                handler.countTv.setVisibility(View.VISIBLE);
                handler.minusIv.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
        /**
         * Holds one row's views and a listener bound to them. Each click steps the displayed count
         * and writes the new value into the row's entry in orderDishList.
         */
        class ViewHolder{
            TextView nameTv,countTv;
            ImageView plusIv,minusIv;

            public ViewHolder(View convertView){
                nameTv = (TextView) convertView.findViewById(R.id.table_name);
                plusIv = (ImageView) convertView.findViewById(R.id.plus);
                minusIv = (ImageView) convertView.findViewById(R.id.minus);
                countTv = (TextView) convertView.findViewById(R.id.count);
                plusIv.setOnClickListener(clickListener);
                minusIv.setOnClickListener(clickListener);
            }
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.plus:
                            // The count is taken from the displayed text, which getView set from
                            // "count" or "inventory".
                            int plusnum = Integer.parseInt(countTv.getText().toString());
                            if(++plusnum < 0){
                                plusnum = plusnum - 1;
                            }else {
                                // Only the step from 0 to 1 needs to show the controls, because
                                // any higher count already shows them.
                                if(plusnum==1){
                                    minusIv.setVisibility(View.VISIBLE);
                                    countTv.setVisibility(View.VISIBLE);
                                }
                                countTv.setText(String.valueOf(plusnum));
                                int position = Integer.parseInt(nameTv.getTag().toString());
                                boolean hasdish = false;
                                for (int i = 0; i < orderDishList.size(); i++) {
                                    // Looks up this row's entry by id. Once the row is in
                                    // orderDishList, its map is the same object as the one in
                                    // dataList, so this update also changes what getView shows for
                                    // the row.
                                    if(dataList.get(position).get("id").equals(orderDishList.get(i).get("id"))){
                                        orderDishList.get(i).put("count",String.valueOf(plusnum));
                                        hasdish = true;
                                    }
                                }
                                // On the first change to a row, the row's own map gets the count
                                // and is added to orderDishList, not copied. For example, an
                                // inventory of 3 followed by one plus puts count "4" into that
                                // map.
                                if(!hasdish){
                                    dataList.get(position).put("count", String.valueOf(plusnum));
                                    orderDishList.add(dataList.get(position));
                                }
                            }
                            break;
                        case R.id.minus:
                            int minusnum = Integer.parseInt(countTv.getText().toString());
                            int position = Integer.parseInt(nameTv.getTag().toString());
                            // A count of 0 stays 0 and nothing is recorded, so a row can never go
                            // negative.
                            if(--minusnum < 0){
                                minusnum = minusnum + 1;
                            }else {
                                boolean hasdish = false;
                                // Reaching zero hides the controls, but the entry stays in
                                // orderDishList with count 0, so that value is still sent.
                                if(minusnum ==0){
                                    minusIv.setVisibility(View.GONE);
                                    countTv.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < orderDishList.size(); i++) {
                                    if(dataList.get(position).get("id").equals(orderDishList.get(i).get("id"))){
                                        orderDishList.get(i).put("count",String.valueOf(minusnum));
                                        hasdish = true;
                                    }
                                }
                                if(!hasdish){
                                    dataList.get(position).put("count", String.valueOf(minusnum));
                                    orderDishList.add(dataList.get(position));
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
     * Sends the recorded changes as one JSON object that maps each dish id to its new count, with
     * "day" as the second argument to DishBo.updateStock.
     */
    public void updateStock(){
        Map<String,String> dishesMap = new HashMap<>();
        for (int i = 0; i < orderDishList.size(); i++) {
            Map<String, String> data = orderDishList.get(i);
            // When one id appears in more than one entry, HashMap.put keeps the last entry's
            // count.
            dishesMap.put(data.get("id"),data.get("count"));
        }
        // With no recorded change, a toast asks the user to change the stock and no request is
        // made.
        if(orderDishList.size()==0){
            PrintUtil.ToastMakeText("库存未做修改，请修改库存");
        }else {
            DishBo.updateStock(JSONUtil.toString(dishesMap), "day", new NewResultCallBack() {
                @Override
                public void onResultSuccess(Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.ToastMakeText("库存修改成功");
                        // On success, a toast is shown and the hosting activity is finished; on
                        // failure, only the error is printed and the screen stays open.
                        mActivity.finish();
                    } else {
                        result.printError();
                    }
                }
            });
        }
    }

}
