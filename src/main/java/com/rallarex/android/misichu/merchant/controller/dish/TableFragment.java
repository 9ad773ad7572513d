/*
 * Lists the merchant's shared-table dishes, limited to three fixed names for two-, three- and
 * five-person tables. A footer offers to add any size that is missing. Each onStart asks DishBo
 * for "manyDishes" and filters the response into dataList in two, three, five order, then hides
 * the footer entries for the sizes found. A row's edit button opens EditTableActivity with the
 * dish id and name, and its state button toggles the dish through DishBo, updating the row in
 * place on success. Footer entries open the same activity with only a table name.
 */
package com.rallarex.android.misichu.merchant.controller.dish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.common.BaseFragment;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.DishBo;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class TableFragment extends BaseFragment{

    public static final String TAG = "TABLEFRAGMENT";

	@FindViewById(id = R.id.listview)
    private ListView listView;

    /**
     * Kept as a field so that the load callback can hide or show its add entries after each
     * response.
     */
    private TableFootView footView;
    private BaseAdapter adapter;
    private List<Map<String, String>> dataList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = setContentView(inflater, R.layout.fragment_dish_table, container);
        // Starts empty, so only the footer shows until the first response arrives.
        dataList = new ArrayList<Map<String,String>>();
        footView = new TableFootView(mActivity);
        // Uses the fragment-level clickListener, which is a field initializer and is therefore
        // already set when onCreateView runs.
        footView.setOnClickListener(clickListener);
        // The footer is added before setAdapter, which ListView requires on platform versions
        // before KitKat.
        listView.addFooterView(footView);
        adapter = new listAdapter();
        listView.setAdapter(adapter);
		return viewRoot;
	}

    public void getTableList() {
        // Uses the same call as SingleDishFragment, but the result here is filtered by name
        // instead of being shown whole.
        DishBo.getDishesList("manyDishes", new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
                if (result.isSuccess()) {
                    List<Map<String, String>> dishList = result.getListMap();
                    // The list is cleared in place instead of replaced, because the adapter reads
                    // this same object. Any dish whose name matches none of the three table names
                    // is left out.
                    dataList.clear();
                    boolean hasTwoTable = false;
                    boolean hasThreeTable = false;
                    boolean hasFiveTable = false;
                    // The three passes fix the display order: two-person entries first, then
                    // three, then five, whatever order the server sent. For a response of five,
                    // two and some other dish, the rows are two then five. The footer then shows
                    // only the three-person entry. Duplicate names are all kept.
                    for (int i=0;i<dishList.size();i++) {
                        Map<String, String> dishData = dishList.get(i);
                        if (dishData.get("name").equals("两人小饭桌")) {
                            dataList.add(dishData);
                            hasTwoTable = true;
                        }
                    }
                    for (int i=0;i<dishList.size();i++) {
                        Map<String, String> dishData = dishList.get(i);
                        if (dishData.get("name").equals("三人小饭桌")) {
                            dataList.add(dishData);
                            hasThreeTable = true;
                        }
                    }
                    for (int i=0;i<dishList.size();i++) {
                        Map<String, String> dishData = dishList.get(i);
                        if (dishData.get("name").equals("五人小饭桌")) {
                            dataList.add(dishData);
                            hasFiveTable = true;
                        }
                    }
                    // A true flag hides that size's add entry, so the footer offers only the sizes
                    // that are missing.
                    footView.hideOrShowFive(hasFiveTable);
                    footView.hideOrShowThree(hasThreeTable);
                    footView.hideOrShowTwo(hasTwoTable);
                    adapter.notifyDataSetChanged();
                }else {
                    // On failure the previous rows and footer visibility stay unchanged.
                    result.printError();
                }
            }
        });
    }
    
    @Override
    public void onStart() {
        // Reloading on every start is what makes a table added or edited in EditTableActivity
        // appear when the user comes back.
        getTableList();
        super.onStart();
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
            // Freshly inflated rows get a ViewHandler as their tag, so recycled rows skip the
            // findViewById lookups.
            ViewHandler handler = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dish_table, null);
                handler = new ViewHandler(convertView);
                convertView.setTag(handler);
            }
            else {
                handler = (ViewHandler)convertView.getTag();
            }

            Map<String, String> data = dataList.get(position);
            handler.nameTv.setText(data.get("name"));
            String price = data.get("price");
            // Splits at the first dot so the whole part is drawn larger, e.g. "88.00" gives "88"
            // and ".00". A price without a dot is shown as it is.
            if (price.contains(".")) {
                String priceInt = price.substring(0, price.indexOf("."));
                String priceDb = price.substring(price.indexOf("."), price.length());
                handler.priceTv.setText(Html.fromHtml("<big><font size=\"3\" color=\"#ff9147\">¥ </font></big>"+
                        "<big><font size=\"3\" color=\"#ff9147\">"+priceInt+"</font></big>" +
                        "<font size=\"3\" color=\"#ff9147\">"
                        +priceDb
                ));
            } else {
                handler.priceTv.setText("¥ " + price);
            }
            IMGUtil.getUtils().displayImage(data.get("picture1"),handler.photoIv);

            // A state of "open" gets the bg_dish_down style with the edit button hidden. Any other
            // value gets bg_dish_up with the edit button shown.
            if (data.get("state").equals("open")) {
                handler.stateBtn.setText("下架");
                handler.stateBtn.setBackgroundResource(R.drawable.bg_dish_down);
                handler.editBtn.setVisibility(View.INVISIBLE);
            }else {
                handler.stateBtn.setText("上架");
                handler.stateBtn.setBackgroundResource(R.drawable.bg_dish_up);
                handler.editBtn.setVisibility(View.VISIBLE);
            }

            // Both tags are rewritten on every bind, so a recycled row's listener reads the dish
            // it currently shows: the id from stateBtn and the position from nameTv.
            handler.stateBtn.setTag(data.get("id"));
            handler.nameTv.setTag(position);
            return convertView;
        }

        private class ViewHandler {
            ImageView photoIv;
            TextView nameTv;
            TextView priceTv;
            Button editBtn;
            Button stateBtn;
            public ViewHandler (View convertView) {
                photoIv = (ImageView) convertView.findViewById(R.id.photo);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                priceTv = (TextView) convertView.findViewById(R.id.price);
                editBtn = (Button) convertView.findViewById(R.id.edit);
                stateBtn = (Button) convertView.findViewById(R.id.state);
                editBtn.setOnClickListener(clickListener);
                stateBtn.setOnClickListener(clickListener);
            }

            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.edit:
                            // Sends the dish id taken from stateBtn's tag, plus the shown name as
                            // "TABLENAME", the same extra the footer entries use for a new table.
                            String eId = stateBtn.getTag().toString();
                            String title = nameTv.getText().toString();
                            Intent intent = new Intent(mActivity, EditTableActivity.class);
                            intent.putExtra("ID", eId);
                            intent.putExtra("TABLENAME", title);
                            startActivity(intent);
                            break;
                        case R.id.state:
                            // The position is used after the response to update the matching map
                            // in dataList.
                            final int position = (Integer) nameTv.getTag();
                            String id = stateBtn.getTag().toString();
                            v.setEnabled(false);
                            // Recovers the current state from the label, and that current state is
                            // what is sent. 上架 is shown for non-open rows, so it maps to "close";
                            // 下架 maps to "open".
                            final String state =
                                    stateBtn.getText().toString().equals("上架")? "close":"open";
                            DishBo.upDishesState(id, state, new NewResultCallBack() {
                                @Override
                                public void onResultSuccess(Result result) {
                                    // The button is enabled again on success or failure, so the
                                    // row never stays locked.
                                    v.setEnabled(true);
                                    if (result.isSuccess()) {
                                        // The row and its map both flip to the opposite of the
                                        // state sent, for example "open" becomes "close". This
                                        // keeps a later rebind consistent with the button.
                                        if (state.equals("open")) {
                                            dataList.get(position).put("state", "close");
                                            stateBtn.setText("上架");
                                            stateBtn.setBackgroundResource(R.drawable.bg_dish_up);
                                            editBtn.setVisibility(View.VISIBLE);
                                        }else {
                                            dataList.get(position).put("state", "open");
                                            stateBtn.setText("下架");
                                            stateBtn.setBackgroundResource(R.drawable.bg_dish_down);
                                            editBtn.setVisibility(View.INVISIBLE);
                                        }
                                    }else {
                                        result.printError();
                                    }
                                }
                            });
                            break;
                    }
                }
            };
        }
    }

	/**
	 * Handles the footer's entries. Each one opens EditTableActivity with only a fixed "TABLENAME"
	 * and no "ID" extra, unlike the row edit button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_two_table:
                    Intent intentTwo = new Intent(mActivity, EditTableActivity.class);
                    intentTwo.putExtra("TABLENAME", "两人小饭桌");
                    startActivity(intentTwo);
                    break;
                case R.id.add_three_table:
                    Intent intentThree = new Intent(mActivity, EditTableActivity.class);
                    intentThree.putExtra("TABLENAME", "三人小饭桌");
                    startActivity(intentThree);
                    break;
                case R.id.add_five_table:
                    Intent intentFive = new Intent(mActivity, EditTableActivity.class);
                    intentFive.putExtra("TABLENAME", "五人小饭桌");
                    startActivity(intentFive);
                    break;
            }
        }
    };
}
