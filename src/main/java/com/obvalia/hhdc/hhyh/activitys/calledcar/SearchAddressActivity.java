/*
 * Lets the user search for places by keyword within a city, or pick from saved search history, and
 * returns the chosen address with its longitude and latitude to the caller under result code 110.
 * Typing, or a change to the city label, starts a POI city search. onGetPoiResult stores the hits
 * in poiInfos and posts to handler, which shows the result list. Tapping a hit reverse-geocodes
 * its location, and the geocoder callback saves it to the front of the history before
 * addressHandler builds the returned intent. When no city is passed in, device location fills the
 * city label, and that change starts a search too.
 */
package com.obvalia.hhdc.hhyh.activitys.calledcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.activitys.CityListActivity;
import com.obvalia.hhdc.hhyh.adapters.ItemAddressAdapter;
import com.obvalia.hhdc.hhyh.adapters.SearchHistoryAdapter;
import com.obvalia.hhdc.hhyh.entitys.HistorySearch;
import com.obvalia.hhdc.hhyh.entitys.LocationBean;
import com.obvalia.hhdc.hhyh.utils.HistorySearchUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import java.util.List;

/**
 * Implements the POI listener itself, so city-search results come back to onGetPoiResult on this
 * activity.
 */
public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener {

    /**
     * Created on the first loadLocation call and reused on later calls; LocationListenner stops it
     * once a fix with a city arrives.
     */
    private LocationClient locationClient = null;

    private ImageView sreach_address_back_img;
    private LinearLayout search_history_rl;
    private ListView search_history_list;
    private TextView activity_search_address_city_tv;
    private EditText activity_address_search_input_edt;
    private ListView activity_address_search_list;
    private ItemAddressAdapter itemAddressAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * city is the scope of every keyword search; address holds the last reverse-geocoded address,
     * which addressHandler reads and may shorten.
     */
    private String city, address;
    private PoiSearch mPoiSearch;
    private HistorySearch historySearch;
    /**
     * Replaced only by a successful search, at the same moment as itemAddressAdapter, so a list
     * position indexes the matching POI here.
     */
    private List<PoiInfo> poiInfos;
    /**
     * Both message codes only switch which of the two panels is visible; callbacks post here
     * instead of touching the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0x123: search results loaded
            if (msg.what == 0x123) {
                activity_address_search_list.setAdapter(itemAddressAdapter);
                activity_address_search_list.setVisibility(View.VISIBLE);
                search_history_rl.setVisibility(View.GONE);
            }
            // 0x110: show search history
            if (msg.what == 0x110) {
                activity_address_search_list.setVisibility(View.GONE);
                search_history_rl.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Index of the tapped search result, read later by the reverse-geocode callback and by
     * addressHandler to get the POI's name and coordinates.
     */
    private int mPosition;
    private GeoCoder mSearch;
    private ReverseGeoCodeResult.AddressComponent addressComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        // Missing or empty city makes onCreate fall back to device location below.
        city = getIntent().getStringExtra("city");
        initView();
        // initHistory needs the views found by initView, so the order of these calls matters.
        initHistory();
        initListener();
        if (city == null || city.equals("")) {
            loadLocation();
        }
    }

    private void initView() {
        sreach_address_back_img = findViewById(R.id.sreach_address_back_img);
        search_history_rl = findViewById(R.id.search_history_rl);
        search_history_list = findViewById(R.id.search_history_list);
        activity_search_address_city_tv = findViewById(R.id.activity_search_address_city_tv);
        activity_address_search_input_edt = findViewById(R.id.activity_address_search_input_edt);
        activity_address_search_list = findViewById(R.id.activity_address_search_list);
        //实例化PoiSearch对象
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The city text is set before initListener attaches its watcher, so this first value does
        // not start a search.
        activity_search_address_city_tv.setText(city);
    }

    private void initListener() {
        activity_address_search_input_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a fresh search with the whole current text; clearing the field
                // shows the history panel instead.
                if (s.length() == 0) {
                    handler.sendEmptyMessage(0x110);
                } else {
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(city)
                            .keyword(s.toString()));
                }

            }
        });

        activity_search_address_city_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new city, from device location or the city picker, re-runs the search with the
                // current keyword; an empty city shows history instead.
                if (activity_address_search_input_edt.getText() != null) {
                    if (s.length() == 0) {
                        handler.sendEmptyMessage(0x110);
                    } else {
                        mPoiSearch.searchInCity((new PoiCitySearchOption())
                                .city(s.toString())
                                .keyword(activity_address_search_input_edt.getText().toString()));
                    }

                } else {
                    if (s.length() == 0) {
                        handler.sendEmptyMessage(0x110);
                    } else {
                        mPoiSearch.searchInCity((new PoiCitySearchOption())
                                .city(s.toString()));
                    }
                }

            }
        });
        activity_search_address_city_tv.setOnClickListener(this);
        sreach_address_back_img.setOnClickListener(this);
        // The place is returned only after reverse geocoding finishes, in
        // listener.onGetReverseGeoCodeResult.
        activity_address_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getResult(poiInfos.get(position).location);
                mPosition = position;
            }
        });

        search_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the tapped entry to the front and saves the list, e.g. [A, B, C] with
                // index 2 tapped becomes [C, A, B]; no geocoding is needed because the entry
                // already stores its address and coordinates.
                LocationBean l = historySearch.getLocation().get(position);
                historySearch.getLocation().remove(position);
                historySearch.getLocation().add(0, l);
                HistorySearchUtil.setHistorySearch(SearchAddressActivity.this,historySearch);
                Intent intent = new Intent();
                String address = l.getAddress();
                // substring(3) drops exactly the three-character province prefix tested here,
                // leaving the rest of the address.
                if(l.getAddress().startsWith("四川省")){
                    address =l.getAddress().substring(3);
                }
                intent.putExtra("address", address);
                intent.putExtra("longitude", l.getLng());
                intent.putExtra("latitude", l.getLat());
                // Both return paths use result code 110 with the same three extras.
                setResult(110, intent);
                finish();


            }
        });
    }

    private void initHistory() {
        historySearch = HistorySearchUtil.getHistorySearch(this);
        // A missing, null or empty history gets a new HistorySearch object, and the panel is
        // hidden with no adapter set.
        if (historySearch == null || historySearch.getLocation() == null || historySearch.getLocation().size() == 0) {
            historySearch = new HistorySearch();
            search_history_rl.setVisibility(View.GONE);
            // 没有历史记录
        } else {
            search_history_rl.setVisibility(View.VISIBLE);
            // 有历史纪录
            searchHistoryAdapter = new SearchHistoryAdapter(this, historySearch.getLocation());
            search_history_list.setAdapter(searchHistoryAdapter);
        }
    }

    public void loadLocation() {
        if (locationClient == null) {
            // Options ask for full address data, GPS and bd09ll coordinates, with a new fix every
            // 2000 ms until the listener stops the client.
            locationClient = new LocationClient(context);
            locationClient.registerLocationListener(new LocationListenner());
            LocationClientOption option = new LocationClientOption();
            option.setAddrType("all");
            option.setOpenGps(true);//打开gps
            option.setCoorType("bd09ll");//设置坐标类型
            option.setScanSpan(2000);//每隔2秒获取定位一次
            locationClient.setLocOption(option);//配置定位参数
        }
        // Runs on every call, including when the client already exists.
        locationClient.start();//开始定位
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the city picker with request code 1 and passes the current city.
            case R.id.activity_search_address_city_tv:
                Intent intent = new Intent(context, CityListActivity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent, 1);
                break;
            case R.id.sreach_address_back_img:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data changes the city; setText then fires the city watcher,
        // which searches again.
        if (data != null && resultCode == 2) {
            city = data.getStringExtra("city");
            activity_search_address_city_tv.setText(city);
        }

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result shows a toast and leaves the last list on screen; any other
        // error code is ignored.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtil.showShortToast(this, "未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // poiInfos and the adapter are filled from the same result, which keeps list positions
            // and POIs aligned.
            poiInfos = result.getAllPoi();
            itemAddressAdapter = new ItemAddressAdapter(this, result.getAllPoi());
            handler.sendEmptyMessage(0x123);

            return;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the POI search instance created in initView and the last geocoder.
        mPoiSearch.destroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
    }



    private void getResult(LatLng latLng) {
        // A new GeoCoder is created on every item tap; the one before it is released.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        // The answer arrives in listener.onGetReverseGeoCodeResult.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }



    private class LocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix without a city is ignored and the client keeps running, so the next fix, 2
            // seconds later, is tried.
            if (location == null || location.getCity() == null || location.getCity().equals("")) {
                return;
            }
            locationClient.stop();//停止定位
            city = location.getCity();
            // Setting the label fires the city watcher, which searches in the located city.
            activity_search_address_city_tv.setText(location.getCity());
        }
    }


    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有找到检索结果
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showShortToast(SearchAddressActivity.this, "抱歉，未找到结果");
                return;
            }
            addressComponent = result.getAddressDetail();// 获得详细地址信息。
            address = result.getAddress();// 获得位置信息。
            // Name and coordinates come from the tapped POI; only the address text comes from the
            // geocoder.
            double longitude = poiInfos.get(mPosition).location.longitude;
            double latitude = poiInfos.get(mPosition).location.latitude;
            String name = poiInfos.get(mPosition).name;

            LocationBean l = new LocationBean();
            l.setName(name);
            l.setAddress(address);
            l.setLat(latitude);
            l.setLng(longitude);
            // Removes stored entries equal to the new one, as LocationBean.equals decides, then
            // puts the new one first.
            for(int i=0;i<historySearch.getLocation().size();i++){
                if(historySearch.getLocation().get(i).equals(l)){
                    historySearch.getLocation().remove(i);
                }
            }
            historySearch.getLocation().add(0,l);
            HistorySearchUtil.setHistorySearch(SearchAddressActivity.this,historySearch);
            // The result intent is built in addressHandler from the fields set here.
            addressHandler.sendEmptyMessage(0);

        }

    };

    Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Coordinates are read again from poiInfos at mPosition, the same values that were
            // saved to the history.
            double longitude = poiInfos.get(mPosition).location.longitude;
            double latitude = poiInfos.get(mPosition).location.latitude;
            Intent intent = new Intent();

            if(address.startsWith("四川省")){
                address =address.substring(3);
            }
            intent.putExtra("address", address);
            intent.putExtra("longitude", longitude);
            intent.putExtra("latitude", latitude);
            setResult(110, intent);
            finish();
        }
    };

}
