// Stand-in for the Baidu search SDK's GeoCoder (a server): a reverse geocode answers, on the main
// thread, the address of the nearest place of the place data (no 中国 prefix).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        Places.Place p = Places.nearest(option.location.latitude, option.location.longitude);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.address = p.address;
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.province = p.province;
        result.addressDetail.city = p.city;
        result.addressDetail.district = p.district;
        result.addressDetail.street = p.street;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) { // none after destroy()
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
