// Stand-in for the Baidu map servers' place data: the places of places.json (beside this file),
// shared by the location, POI search, geocoder and route stand-ins.
package com.baidu.mapapi;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class Places {

    public static class Place {
        public String name, address, province, city, district, street;
        public double lat, lng;
    }

    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            InputStreamReader in = new InputStreamReader(Places.class.getClassLoader()
                    .getResourceAsStream("com/baidu/mapapi/places.json"), StandardCharsets.UTF_8);
            all = Arrays.asList(new Gson().fromJson(in, Place[].class));
        }
        return all;
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = p;
            }
        }
        return best;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
