/*
 * Lets the user pick a service address on a map and returns it to the caller. On the first
 * location fix the map centres on the device, the search field gets the street address, and a
 * nearby keyword search runs. Pressing Enter in the search field runs a keyword search within a
 * fixed city. Both searches fill the list through one result listener, and tapping an entry moves
 * the map there and stores its coordinates. llat and llong are shared state, written by location
 * fixes and list taps and cleared on Enter; the confirm button needs llat to be non-empty and
 * returns the combined address and coordinates through setResult.
 */
package com.gardara.wjlr.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.tools.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class WjlrFwddActivity extends BaseActivity{
    private TextView title_tv;
    private EditText et_search, et_addr;
    private TextView tv_right;
    private ImageView returnIcon;
    private ListView listView;
    private List<String> names;
    private List<LatLng> latLngs;
    private String llat, llong;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK has to be initialised before setContentView inflates the MapView in this
        // layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_yy_fwdd);
        listView = (ListView) findViewById(R.id.listView);
        mapView = (MapView) findViewById(R.id.mapView);
        et_search = (EditText) findViewById(R.id.et_search);
        et_addr = (EditText) findViewById(R.id.et_addr);
        returnIcon = (ImageView) findViewById(R.id.return_icon_default);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.toolbar_default_title_text);
        title_tv.setText("选择地址");
        title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right = (TextView) findViewById(R.id.toolbar_right_icon);
        tv_right.setText("确定");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // llat is null before any fix or tap, and empty after Enter until a list entry is
                // tapped. Any later location callback also overwrites it, replacing a tapped
                // point.
                if (llat == null || llat.equals("")) {
                    CustomToast.showToast(WjlrFwddActivity.this, "请选择地点", 2000);
                } else {
                    Intent intent = new Intent();
                    // The two fields are joined with no separator, e.g. "A" and "12" become "A12".
                    intent.putExtra("address", et_search.getText().toString() + et_addr.getText().toString());
                    intent.putExtra("lat", llat);
                    intent.putExtra("long", llong);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    llat = "";
                    llong = "";
                    // Clearing the coordinates makes the user choose from the new results before
                    // confirming a searched place.
                    mPoiSearch.searchInCity((new PoiCitySearchOption()).city("长春")
                            .keyword(et_search.getText().toString()));
                }
                return false;
            }
        });

        //获取地图控件引用
        mBaiduMap = mapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //定位初始化
        mLocationClient = new LocationClient(this);
        // mMyLocationListener is a field initialiser, so it is already set here. Its first
        // callback calls mPoiSearch, which is only assigned further down in this method.
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // "bd09ll" returns coordinates in the same system the map uses, so fixes line up with map
        // positions.
        option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        //  地址检查
        mPoiSearch = PoiSearch.newInstance();

        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (poiResult == null) {
                    Toast.makeText(WjlrFwddActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                } else {
                    // Both lists are rebuilt together from the same loop, so a list position
                    // indexes the same place in names and latLngs, which the item click relies on.
                    names = new ArrayList<>();
                    latLngs = new ArrayList<>();
                    if (poiResult.getAllPoi() != null) {
                        for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                            names.add(poiResult.getAllPoi().get(i).name);
                            latLngs.add(poiResult.getAllPoi().get(i).location);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(WjlrFwddActivity.this,
                                android.R.layout.simple_list_item_1, names);
                        listView.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });

        // 列表项单击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built over names, so it also indexes latLngs.
                et_search.setText(names.get(position));
                //改变中心点位置
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLngs.get(position), 15);
                mBaiduMap.animateMapStatus(u);
                // A tapped place has no measured accuracy, so a fixed radius of 80 and a direction
                // of 0 are used to draw the marker there.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(80)
                        .direction(0)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .latitude(latLngs.get(position).latitude)
                        .longitude(latLngs.get(position).longitude)
                        .build();
                mBaiduMap.setMyLocationData(locData);
                // Stored as strings by concatenation, e.g. 43.88 becomes "43.88", and returned as
                // such in the result intent.
                llat = latLngs.get(position).latitude + "";
                llong = latLngs.get(position).longitude + "";
            }
        });

    }

    MapView mapView;
    BaiduMap mBaiduMap;
    /**
     * Only the first fix centres the map, fills the search field and triggers the nearby search;
     * later fixes just move the marker and update llat and llong.
     */
    Boolean isFirstLoc = true;// 是否首次定位
    public MyLocationListener mMyLocationListener = new MyLocationListener();
    private Marker marker;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

    private PoiSearch mPoiSearch = null;

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is set to null in onDestroy, so a fix that arrives after teardown returns
            // here instead of touching the map.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            llat = location.getLatitude() + "";
            llong = location.getLongitude() + "";
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_location);
            // The config is rebuilt on each fix with following enabled and the ic_location bitmap
            // as the marker.
            MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(ll, 15.0f);
                mBaiduMap.animateMapStatus(u);
                et_search.setText(location.getAddrStr());
                // Searches within 1000 metres of the fix for at most 10 results; they arrive in
                // onGetPoiResult above.
                mPoiSearch.searchNearby(new PoiNearbySearchOption().radius(1000).keyword("小区").pageCapacity(10).location(ll));

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocationClient.stop();
        // The client is stopped and the listener removed before the map is destroyed, so no fix is
        // delivered to a destroyed map.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mPoiSearch.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Setting mapView to null after destroying it arms the null guard in onReceiveLocation.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    /**
     * Returns true without inflating any items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar up button; it closes the screen like the return
        // icon.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


}
