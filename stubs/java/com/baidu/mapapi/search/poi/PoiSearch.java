// Stand-in for the Baidu search SDK's PoiSearch (a server): a city search answers, on the main
// thread, the places of that city or county-level city (place data) whose name or address holds
// the keyword, or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword;
        List<PoiInfo> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if ((p.city.equals(option.city) || p.district.equals(option.city)) && (p.name.contains(keyword) || p.address.contains(keyword))) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.address = p.address;
                info.city = p.city;
                info.location = new LatLng(p.lat, p.lng);
                found.add(info);
            }
        }
        final PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = found;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) { // none after destroy()
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
