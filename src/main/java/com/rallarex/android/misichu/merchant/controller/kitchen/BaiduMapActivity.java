/*
 * Lets the user pick a place on a map and returns it to the activity that started this one. The
 * map first centers on a fixed coordinate while a location client sends a fix every second. The
 * first successful fix recenters the map and lists nearby places through a reverse geocode.
 * Lifting a finger off the map lists places around the new map center, and typing a keyword hides
 * the map and searches the city of the last fix instead. Both searches write into the shared
 * poiList that PoiAdapter shows, and tapping an entry returns that place and finishes. onPause
 * stops the location client and the location layer, and onResume starts them again.
 */
package com.rallarex.android.misichu.merchant.controller.kitchen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 百度地图
 */
public class BaiduMapActivity extends BaseActivity {
	// 地图
	private BaiduMap baiduMap;
	// 定位
	private LocationClient locClient;
	// 是否为第一次定位
	private boolean isFirstLoc = true;
	// POI检索
	private PoiSearch poiSearch;
	/**
	 * This holds the last successful fix received. It is null until the first one, and while null the locate
	 * button and keyword search do nothing.
	 */
	private BDLocation myLocation;
	/**
	 * Shared by both search callbacks and the adapter. Each result either replaces this field with
	 * a new list or clears it, so readers must use the field itself and never keep a copy of the
	 * list.
	 */
	private List<PoiInfo> poiList;
	private BaseAdapter adapter;
	
	@FindViewById(id = R.id.bmap_view)
	private MapView bmapView;
	@FindViewById(id = R.id.content)
	private EditText contentEt;
	@FindViewById(id = R.id.listview)
	private ListView listView;
	@FindViewById(id = R.id.position)
	private View positionV;
	@FindViewById(id = R.id.map_layout)
	private View mapLayout;
	@FindViewById(id = R.id.close)
	private View closeBtn;
	@FindViewById(id = R.id.location)
	private View locationBtn;
	@FindViewById(id = R.id.confirm)
	private View confirmBtn;

	/**
	 * One listener serves both the locate button and the clear button. The locate case repeats
	 * what the first fix does, using the newest stored fix.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.location:
				// 尚未定位成功时不处理
				if (myLocation == null) {
					break;
				}
				locationToMapShow(myLocation.getLatitude(), myLocation.getLongitude());
				poiNearbySearch(myLocation.getLatitude(), myLocation.getLongitude());
				break;
			case R.id.close:
				// Clearing the text fires onTextChanged with empty text, which shows the map again
				// and hides this button.
				contentEt.setText("");
				break;
			}

		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text brings the map back. The list keeps its last results until another search
			// fills it.
			if (TextUtils.isEmpty(s)) {
				mapLayout.setVisibility(View.VISIBLE);
				closeBtn.setVisibility(View.GONE);
			} else {
				//判断GPS是否开启
				if (isGpsOpen(mActivity)) {
					// Reached only when GPS or network location is on; otherwise typing leaves the
					// map shown and starts no search. Even here, poiCitySearch returns early until
					// a first fix exists.
					mapLayout.setVisibility(View.GONE);
					closeBtn.setVisibility(View.VISIBLE);
					poiCitySearch(s.toString());
				}
			}
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener locListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || bmapView == null)
				return;
			// A failed fix (no GPS or network yet) has no position; the next one is awaited.
			if (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != BDLocation.TypeNetWorkLocation)
				return;
			myLocation = location;
			// The marker's accuracy circle uses the fix radius, while the heading is a fixed value
			// rather than a sensor reading.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Fixes arrive every second. Only the first successful one recenters the map and loads
			// nearby places. Later fixes move just the location marker, so they do not pull the view
			// away from where the user has panned.
			if (isFirstLoc) {
				isFirstLoc = false;
				locationToMapShow(location.getLatitude(), location.getLongitude());
				poiNearbySearch(location.getLatitude(), location.getLongitude());
			}
		}
	};
	
	/**
	 * Every finger lift, a plain tap included, reloads nearby places for the point under the
	 * view's center. For example, a 1080x1920 view uses screen point (540, 960).
	 */
	private BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {
		@Override
		public void onTouch(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// 以地图中心点搜索周边地点
					int width = bmapView.getWidth();
					int height = bmapView.getHeight();
					Point point = new Point(width/2, height/2);
					// The projection turns that pixel into the map coordinate shown there now, so
					// the search follows panning and zooming.
					LatLng latLng = baiduMap.getProjection().fromScreenLocation(point);
					poiNearbySearch(latLng.latitude, latLng.longitude);
					break;
				default:
					break;
			}
		}
	};
	

	/**
	 * POI检索监听器
	 */
	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			// A null result or any error code clears the list and shows a toast. Otherwise the
			// list becomes the returned page of places, which poiCitySearch asks for at 50 per
			// page.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				PrintUtil.ToastMakeText("没有搜索到地点");
				poiList.clear();
			} else {
				poiList = result.getAllPoi();
			}
			adapter.notifyDataSetChanged();
			// Scrolls back to the top so new results are not shown from the old scroll position.
			listView.setSelection(0);
			// Each keyword search creates a new PoiSearch and releases the one before it, so only
			// the newest search answers and is released once its result arrives.
			poiSearch.destroy();
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the same poiList the adapter drew from.
			PoiInfo poi = poiList.get(position);
			
			// Reuses the intent that started this activity as the result, so the caller gets back
			// its own extras along with the chosen place.
			Intent data = getIntent();
			data.putExtra("LATITUDE", poi.location.latitude);
			data.putExtra("LONGITUDE", poi.location.longitude);
			data.putExtra("ADDRESS", poi.address);
			data.putExtra("CITY", poi.city);
			data.putExtra("NAME", poi.name);
			setResult(RESULT_OK, data);
			mActivity.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized before setContentView, because inflating the layout
		// creates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidu_map);

		poiList = new ArrayList<PoiInfo>();
		
		bmapView.showZoomControls(false);
		baiduMap = bmapView.getMap();
		// Until a fix arrives, the map shows this fixed coordinate at zoom 16.
		locationToMapShow(30.284535, 120.152963);
		baiduMap.setOnMapTouchListener(mapTouchListener);

		// 定位初始化
		baiduMap.setMyLocationEnabled(true);
		locClient = new LocationClient(mActivity);
		locClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms. locListener handles each one, but only the first
		// successful fix moves the map.
		option.setScanSpan(1000);
		locClient.setLocOption(option);
		locClient.start();
		
		closeBtn.setOnClickListener(clickListener);
		locationBtn.setOnClickListener(clickListener);
		contentEt.addTextChangedListener(textWatcher);
		
		adapter = new PoiAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onDestroy() {
		bmapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// onPause stopped the location client and the location layer
		if (locClient != null) {
			locClient.start();
		}
		baiduMap.setMyLocationEnabled(true);
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (locClient != null) {
			locClient.stop();
		}
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		bmapView.onPause();
		super.onPause();
	}
	
	/**
	 * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean isGpsOpen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}
	
	/**
	 * 搜索周边地点
	 * @param latitude
	 * @param longitude
	 */
	private void poiNearbySearch(double latitude, double longitude) {
		// Nearby places come from the POI list of a reverse geocode, not from a POI search. Each
		// call makes its own GeoCoder, and its callback destroys it after updating the list.
		LatLng latLng = new LatLng(latitude, longitude);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latLng);
		final GeoCoder coder = GeoCoder.newInstance();
		coder.reverseGeoCode(option);
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result or a null POI list clears the list and shows a toast. An empty but
				// non-null list just shows no rows and no toast.
				if (result == null || result.getPoiList() == null) {
					PrintUtil.ToastMakeText("没有搜索到地点");
					poiList.clear();
				} else {
					poiList = result.getPoiList();
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
				coder.destroy();
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult codeResult) {
				
			}
		});
	}

	/**
	 * 在当前城市按关键字搜索地点
	 * 
	 * @param keyword
	 */
	private void poiCitySearch(String keyword) {
		// 尚未定位成功时无法确定城市
		if (myLocation == null) {
			return;
		}
		// Each keystroke starts a new search, and the previous PoiSearch is released first.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		// The city comes from the fix's address, which is filled because the location option sets
		// setIsNeedAddress(true).
		poiSearch.searchInCity((new PoiCitySearchOption()).city(myLocation.getCity()).keyword(keyword).pageCapacity(50));
	}
	
	/**
	 * 定位移到地图上
	 */
	private void locationToMapShow(double latitude, double longitude){
		PrintUtil.log("locationToMapShow:" + latitude + "," + longitude);
		LatLng latLng = new LatLng(latitude, longitude);
		// Copies the current map status and changes only the zoom and the center, so any rotation
		// and tilt stay as they were before the animation.
		MapStatus mMapStatus = new MapStatus.Builder(baiduMap.getMapStatus()).zoom(16f).target(latLng).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);
	}
	
	/**
	 * Reads the poiList field on every call, so a callback only has to replace the list and call
	 * notifyDataSetChanged for the new results to show.
	 */
	private class PoiAdapter extends BaseAdapter {

		public int getCount() {
			return poiList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandler viewHandler;
			// When the list recycles a row, its cached holder is reused, so findViewById runs once
			// per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_baidumap, null);
				viewHandler = new ViewHandler(convertView);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			
			PoiInfo poi = poiList.get(position);
			viewHandler.nameTv.setText(poi.name);
			viewHandler.addrTv.setText(poi.address);
			return convertView;
		}

		private class ViewHandler {
			private TextView nameTv;
			private TextView addrTv;

			public ViewHandler(View convertView) {
				nameTv = (TextView) convertView.findViewById(R.id.name);
				addrTv = (TextView) convertView.findViewById(R.id.addr);
			}

		}
	}

}
