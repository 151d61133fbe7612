// Stand-in for the Baidu location SDK's LocationClient: reads the device's last known GPS fix from
// android.location.LocationManager and delivers it on the main thread, again every scan span (ms)
// while the span is > 0, until stop(). No fix, no callback.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // scheduled first, so a stop() or start() made by a listener wins
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // No fix, no callback here; the SDK still calls back, with an error type.
            if (fix != null) {
                BDLocation location = new BDLocation(fix);
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
