// Stand-in for the Baidu map SDK's overlayutil DrivingRouteOverlay: a driving route line as a start
// marker (none when getStartMarker() is null) and a terminal marker.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = new ArrayList<>();
        if (routeLine == null) {
            return list;
        }
        // Null start icon: no marker here; the library's overlay uses a default icon.
        if (getStartMarker() != null) {
            list.add(new MarkerOptions().position(routeLine.getStarting()).icon(getStartMarker()));
        }
        list.add(new MarkerOptions().position(routeLine.getTerminal()).icon(getTerminalMarker()));
        return list;
    }

    /** The start icon; null: no start marker. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The terminal icon; null: a marker without an icon of its own. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
