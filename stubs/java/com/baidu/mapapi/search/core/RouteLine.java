// Stand-in for the Baidu search SDK's RouteLine: a route's start, terminal and distance (m).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    protected LatLng starting, terminal;
    protected int distance;

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }
}
