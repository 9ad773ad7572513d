/*
 * Shows a map centred on the kitchen whose coordinates arrive as intent extras, marks it, and
 * shows the straight-line distance from the device's position to it. onCreate sets up the Baidu
 * map SDK before inflating the layout, reads the extras, adds the marker, animates the camera,
 * then starts a LocationClient that reports about once a second. The listener moves the location
 * dot on each usable fix but computes the distance only once, guarded by isFirstLoc. The lifecycle
 * methods forward to the MapView and stop location updates when the screen is destroyed.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;

import net.tsz.afinal.annotation.view.FindViewById;

public class OrderAddressActivity extends BaseActivity {
    @FindViewById(id = R.id.bmap_view)
    private MapView bmapView;
    @FindViewById(id = R.id.map_layout)
    private View mapLayout;
    @FindViewById(id = R.id.position)
    private View positionV;
    @FindViewById(id = R.id.confirm)
    private View confirmBtn;
    @FindViewById(id = R.id.distance)
    private TextView distanceTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    /**
     * Kitchen position parsed from the "KITCHENLATITUDE" and "KITCHENLONGITUDE" extras; used for
     * the marker, the camera and the distance.
     */
    private double kitchenLatitude;
    private double kitchenLongitude;
    private BaiduMap baiduMap;

    private LocationClient locClient;
    /**
     * Cleared by the first usable fix, so the distance is set only once per screen.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The Baidu map SDK has to be initialised before a layout containing a MapView is inflated, so
	// this must come before setContentView.
	SDKInitializer.initialize(getApplicationContext());
	setContentView(R.layout.activit_order_address);
	bmapView.showZoomControls(false);
	baiduMap = bmapView.getMap();
	// Turns on the location layer that setMyLocationData draws into.
	baiduMap.setMyLocationEnabled(true);
	Intent intent = getIntent();
	timeTv.setText(intent.getStringExtra("TIME"));
	addressTv.setText(intent.getStringExtra("USERADDRESS"));
	// Both extras must be numeric strings: parseDouble throws NullPointerException on a missing
	// extra and NumberFormatException on other text.
	kitchenLatitude = Double.parseDouble(intent
		.getStringExtra("KITCHENLATITUDE"));
	kitchenLongitude = Double.parseDouble(intent
		.getStringExtra("KITCHENLONGITUDE"));
	// 添加Marker点
	addMarker();
	// Moves the camera to the kitchen at zoom level 14.
	locationToMapShow(kitchenLatitude, kitchenLongitude);
	// 开启定位
	locClient = new LocationClient(mActivity);
	locClient.registerLocationListener(locListener);
	LocationClientOption option = new LocationClientOption();
	option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
	option.setOpenGps(true);// 打开gps
	// bd09ll gives fixes in the same coordinate system the map and marker use, so the distance
	// compares like with like.
	option.setCoorType("bd09ll"); // 设置坐标类型
	option.setScanSpan(1000); // 设置发起定位请求的间隔时间
	locClient.setLocOption(option);
	locClient.start();
    }

    /**
     * 定位SDK监听
     */
    private BDLocationListener locListener = new BDLocationListener() {

	@Override
	public void onReceiveLocation(BDLocation location) {
	    if (location == null || bmapView == null)
		return;
	    // A failed fix (no GPS or network yet) has no position; the next one is awaited.
	    if (location.getLocType() != BDLocation.TypeGpsLocation
		    && location.getLocType() != BDLocation.TypeNetWorkLocation)
		return;
	    // The heading is fixed at 100 rather than taken from the fix.
	    MyLocationData locData = new MyLocationData.Builder()
		    .accuracy(location.getRadius()).direction(100)
		    .latitude(location.getLatitude())
		    .longitude(location.getLongitude()).build();
	    baiduMap.setMyLocationData(locData);
	    // Distance is computed only from the first successful fix. Later fixes, about one per second from
	    // setScanSpan(1000), just move the location dot.
	    if (isFirstLoc) {
		isFirstLoc = false;
		// 设置距离
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		LatLng p1 = new LatLng(latitude, longitude);
		LatLng p2 = new LatLng(kitchenLatitude, kitchenLongitude);
		// Straight-line distance in metres; the int cast truncates, so 1234.9 is shown as "1234米".
		double distance = DistanceUtil.getDistance(p1, p2);
		distanceTv.setText((int) distance + "米");

	    }
	}
	
    };

    @Override
    protected void onDestroy() {
	// Location updates are stopped before the map is torn down so no fix arrives at a destroyed
	// view.
	if (locClient != null)
	    locClient.stop();
	baiduMap.setMyLocationEnabled(false);
	bmapView.onDestroy();
	super.onDestroy();
    }

    @Override
    protected void onResume() {
	// MapView needs its own onResume and onPause calls to follow the activity.
	bmapView.onResume();
	super.onResume();
    }

    @Override
    protected void onPause() {
	bmapView.onPause();
	super.onPause();
    }

    /**
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void locationToMapShow(double latitude, double longitude) {
	PrintUtil.log(latitude + "," + longitude);
	LatLng latLng = new LatLng(latitude, longitude);
	// Starting from the current map status keeps its other settings and changes only zoom and
	// target.
	MapStatus mapStatus = new MapStatus.Builder(baiduMap.getMapStatus())
		.zoom(14).target(latLng).build();
	MapStatusUpdate mapUpdate = MapStatusUpdateFactory
		.newMapStatus(mapStatus);
	baiduMap.animateMapStatus(mapUpdate);
    }

    /**
     * 添加Marker点
     */
    private void addMarker() {
	// 定义Maker坐标点
	LatLng point = new LatLng(kitchenLatitude, kitchenLongitude);
	// 构建Marker图标
	 BitmapDescriptor bitmap = BitmapDescriptorFactory
	 .fromResource(R.drawable.ic_map_location);
	// 构建MarkerOption，用于在地图上添加Marker
	OverlayOptions option = new MarkerOptions().position(point)
		.icon(bitmap).zIndex(9).draggable(false);
	// 在地图上添加Marker，并显示
	baiduMap.addOverlay(option);
    }
}
