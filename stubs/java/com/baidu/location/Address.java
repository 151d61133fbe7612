// Stand-in for the Baidu location SDK: the address of a BDLocation.
package com.baidu.location;

public class Address {
    public final String province, city, district, street;

    Address(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    @Override
    public String toString() {
        return province + city + district + street;
    }
}
