/*
 * Lets the user pick a province and then a city from the area list in the assets, and returns
 * their ids and their joined names. getAllCity reads every area from area.json once into areaList.
 * dataList holds only the rows on screen, filtered by parentId, and provinces are the rows whose
 * parentId is "1". index tracks the level. Picking a province shows its cities and moves index to
 * 2. Picking a city returns the result. At the city level the back view goes back to the
 * provinces, and otherwise it closes the screen.
 */
package com.rallarex.android.misichu.merchant.controller.kitchen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.view.BackView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

public class HomeActivity extends BaseActivity{
	public static final int TAG = 0x2c;
	@FindViewById(id=R.id.back_view)
	private BackView backBtn;
	@FindViewById(id=R.id.listview)
	private ListView listview;
	@FindViewById(id=R.id.arrow)
	private ListView arrowIv;
	/**
	 * The rows shown now. The show methods refill this same list object in place, so the adapter's
	 * data never has to be replaced.
	 */
	private List<Map<String, String>> dataList;
	/**
	 * Every area row from the asset, read here by the keys areaId, areaName and parentId.
	 */
	private List<Map<String, String>> areaList;
	
	private String province;
	private String provinceId;
	private String city;
	private String cityId;
	private String district;
	private String districtId;
	// 当前显示的层级：1 省，2 市
	private int index = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// initData must run before initView, because showAllProvince filters the areaList that
		// initData loads.
		initData();
		initView();
		
		backBtn.setClickRun(new Runnable() {
			public void run() {
				// showAllProvince does not change index, so it is set back to 1 here after going
				// back from the city level.
				if (2 == index) {
					showAllProvince();
					index = 1;
				} else {
					finish();
				}
			}
		});
	}

	private void initView() { 
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemClickListener);
		showAllProvince();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes dataList, the list the adapter shows at the current level.
			String areaId = dataList.get(position).get("areaId");
			if (1 == index) {
				provinceId = areaId;
				province = dataList.get(position).get("areaName");
				// showAllCity also raises index to 2, so the next tap is handled as a city.
				showAllCity(areaId);
			} else if (2 == index) {
				cityId = areaId;
				city = dataList.get(position).get("areaName");
				Intent intent = new Intent();
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("cityId", cityId);
				intent.putExtra("districtId", districtId);
				// The two names are joined with no separator; for example, province "A" and city
				// "B" give "AB".
				intent.putExtra("address", province+city);
				mActivity.setResult(RESULT_OK, intent);
				finish();
			} 
		}
	};
	
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_district, null);
				hodler = new ViewHodler(convertView);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			Map<String, String> map = dataList.get(position);
			hodler.nameTv.setText(map.get("areaName"));
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}
		
		class ViewHodler{
			TextView nameTv;
			public ViewHodler(View convertView) {
				nameTv = (TextView) convertView.findViewById(R.id.name);
			}
		}
	};
	
	private void initData() {
		areaList = new ArrayList<Map<String,String>>();
		dataList = new ArrayList<Map<String,String>>();
		getAllCity();
	}
	
	private void showAllProvince() {
		// Provinces are the rows whose parentId is "1". A row with no parentId never matches.
		dataList.clear();
		for (Map<String, String> areaData : areaList) {
			String parentId = areaData.get("parentId");
			if ("1".equals(parentId)) {
				dataList.add(areaData);
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 从 assets 中的 area.json 读取全部地区
	private void getAllCity() {
		// the readers and the asset stream are closed when reading ends, on success or error
		try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("area.json"));
            BufferedReader bufReader = new BufferedReader(inputReader)) {
            // Lines are joined with nothing between them and then parsed as one JSON string. If
            // opening, reading or parsing throws, areaList keeps the empty list set in initData
            // and no rows appear.
            String line="";
            String result="";
            while((line = bufReader.readLine()) != null)
                result += line;
            areaList = JSONUtil.getListMapStr(result);
		} catch(Exception e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the rows whose parentId equals the chosen areaId and moves index up one level, from 1
	 * to 2 after a province tap.
	 */
	private void showAllCity(String areaId) {
		dataList.clear();
		for (Map<String, String> areaData : areaList) {
			String parentId = areaData.get("parentId");
			if (areaId.equals(parentId)) {
				dataList.add(areaData);
			}
		}
		adapter.notifyDataSetChanged();
		index++;
	}
	
	private void showAllDistrict(String areaId) {
		dataList.clear();
		for (Map<String, String> areaData : areaList) {
			String parentId = areaData.get("parentId");
			if (areaId.equals(parentId)) {
				dataList.add(areaData);
			}
		}
		adapter.notifyDataSetChanged();
		index++;
	}
}
