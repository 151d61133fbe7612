// Stand-in for the Baidu location SDK: one fix of the device (android.location.Location), with the
// address of the nearest place of the stand-in's place data.
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.Places;

public class BDLocation {
    private final Location fix;
    private final Address address;

    BDLocation(Location fix) {
        this.fix = fix;
        Places.Place p = Places.nearest(fix.getLatitude(), fix.getLongitude());
        address = new Address(p.province, p.city, p.district, p.street);
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getRadius() {
        return fix.getAccuracy();
    }

    public float getDirection() {
        return fix.getBearing();
    }

    public String getCity() {
        return address.city;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return "中国" + address;
    }
}
