/*
 * Lists the merchant's single-product dishes under an add header and lets each row be edited or
 * switched between the two sale states. Each onStart asks DishBo for the "singleProduct" list, and
 * on success the returned maps replace dataList before the adapter is refreshed. Rows read the
 * "name", "price", "description", "picture1", "state" and "id" keys of each map. A tap on a row's
 * state button sends that row's current state to DishBo. Once the server reports success, the map
 * and the button flip in place without reloading the list.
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

public class SingleDishFragment extends BaseFragment{

    public static final String TAG = "SINGLEDISHFRAGMENT";

    @FindViewById(id = R.id.listview)
    private ListView listView;

    private BaseAdapter adapter;
    /**
     * Holds one map per dish. Each successful load replaces the whole list, and after that only a
     * row's "state" key is changed, by the state toggle.
     */
    private List<Map<String, String>> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = setContentView(inflater, R.layout.fragment_dish_single, container);
        // Starts empty so that getCount returns zero until the first response arrives.
        dataList = new ArrayList<Map<String,String>>();
       // The header is added before setAdapter, which ListView requires on platform versions
       // before KitKat.
       listView.addHeaderView(new HeadSingleDish(mActivity));
        adapter = new listAdapter();
        listView.setAdapter(adapter);
        return viewRoot;
    }

    @Override
    public void onStart() {
        // Reloading on every start is what makes changes made in EditDishActivity appear when the
        // user comes back.
        getDishList();
        super.onStart();
    }

    public void getDishList() {
       DishBo.getDishesList("singleProduct", new NewResultCallBack() {
           @Override
           public void onResultSuccess(Result result) {
               if (result.isSuccess()) {
                   // Swaps the list reference; the adapter reads dataList on every call, so
                   // notifyDataSetChanged is enough for it to pick up the new rows.
                   dataList = result.getListMap();
                   adapter.notifyDataSetChanged();
               }else {
                   // On failure the rows already on screen stay as they are.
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
            // Freshly inflated rows get a ViewHandler as their tag, so a recycled row reuses its
            // views without calling findViewById again.
            ViewHandler handler = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dish_single, null);
                handler = new ViewHandler(convertView);
                convertView.setTag(handler);
            }
            else {
                handler = (ViewHandler)convertView.getTag();
            }

                Map<String, String> data = dataList.get(position);
                handler.nameTv.setText(data.get("name"));
                String price = data.get("price");
                // Splits at the first dot so the whole part is drawn larger, e.g. "12.50" gives
                // "12" and ".50". A price without a dot is shown as it is.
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
                handler.descriptionTv.setText(data.get("description"));
                IMGUtil.getUtils().displayImage(data.get("picture1"),handler.photoIv);

            // A state of "open" gets the bg_dish_down style with the edit button hidden. Any other
            // value, such as "close", gets bg_dish_up with the edit button shown.
            if (data.get("state").equals("open")) {
                handler.stateBtn.setText("下架");
                handler.stateBtn.setBackgroundResource(R.drawable.bg_dish_down);
                handler.editBtn.setVisibility(View.INVISIBLE);
            }else {
                handler.stateBtn.setText("上架");
                handler.stateBtn.setBackgroundResource(R.drawable.bg_dish_up);
                handler.editBtn.setVisibility(View.VISIBLE);
            }

                // Both tags are rewritten on every bind, so a recycled row's listener always reads
                // its current dish: the id comes from stateBtn and the list position from nameTv.
                handler.stateBtn.setTag(data.get("id"));
                handler.nameTv.setTag(position);
            return convertView;
        }

        /**
         * Each holder owns its own click listener, which gets the row's dish through the tags set
         * in getView instead of capturing a position.
         */
        private class ViewHandler {
            ImageView photoIv;
            TextView nameTv;
            TextView descriptionTv;
            TextView priceTv;
            Button editBtn;
            Button stateBtn;
            public ViewHandler (View convertView) {
                photoIv = (ImageView) convertView.findViewById(R.id.photo);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                descriptionTv = (TextView) convertView.findViewById(R.id.description);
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
                            String eId = stateBtn.getTag().toString();
                            Intent intent = new Intent(mActivity, EditDishActivity.class);
                            intent.putExtra("ID", eId);
                            startActivity(intent);
                            break;
                        case R.id.state:
                            // The button stays disabled until the server answers, so a second tap
                            // does not send another request while one is pending.
                            v.setEnabled(false);
                            final int position = (Integer) nameTv.getTag();
                            String id = stateBtn.getTag().toString();
                            // Recovers the current state from the label, and that current state is
                            // what is sent. Non-open rows show 上架, which maps back to "close"; 下架
                            // maps to "open". For example, a "close" dish shows 上架, so "close" is
                            // sent, and on success the row becomes "open".
                            final String state =
                                    stateBtn.getText().toString().equals("上架")? "close":"open";
                                DishBo.upDishesState(id, state, new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(Result result) {
                                        // The button is enabled again whatever the result, so a
                                        // failed request leaves it usable.
                                        v.setEnabled(true);
                                        if (result.isSuccess()) {
                                            // The map is updated along with the button, so a later
                                            // rebind in getView draws the same flipped look.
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

}
