/*
 * Holds a picked place, serializable for the search history. Equality is by name plus exact
 * coordinates and ignores address, so List.contains or indexOf match a re-picked place even if its
 * address text differs.
 */
package com.obvalia.hhdc.hhyh.entitys;

import java.io.Serializable;

/**
 * 选过的地址。名称和坐标相同即为同一地点
 */
public class LocationBean implements Serializable {

    private String name;
    private String address;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationBean)) {
            return false;
        }
        LocationBean other = (LocationBean) o;
        // Coordinates are compared with ==, so they must match exactly; e.g. lat 30.5 and lat
        // 30.50001 count as different places.
        return lat == other.lat && lng == other.lng
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; with name null and both coordinates 0.0 the hash
        // is 0.
        return (name == null ? 0 : name.hashCode()) * 31 + Double.valueOf(lat).hashCode() * 17 + Double.valueOf(lng).hashCode();
    }
}
