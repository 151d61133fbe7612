// Stand-in for the Baidu search SDK's DrivingRouteLine: a straight line from start to terminal whose
// distance is the great-circle distance in whole metres.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(LatLng from, LatLng to) {
        starting = from;
        terminal = to;
        distance = (int) Math.round(Places.distance(from.latitude, from.longitude, to.latitude, to.longitude));
    }
}
