/*
 * Holds one carpool line as strings. RouteAdapter shows the two city names and sale_price, and the
 * two city ids share their names with the route_city_id1 and route_city_id2 fields that
 * call_intercity and personal send.
 */
package com.obvalia.hhdc.hhyh.entitys;

import java.io.Serializable;

/**
 * 跨城拼车线路
 */
public class RouteBean implements Serializable {

    /**
     * Suffix 1 is the start side and suffix 2 the end, as RouteAdapter places the names.
     */
    private String route_city_id1;
    private String route_city_id2;
    private String route_city_name1;
    private String route_city_name2;
    private String sale_price;
    private String tishi;
    private String cozy_type4;
    private String admin_tel;
    private String online;

    public String getRoute_city_id1() {
        return route_city_id1;
    }

    public String getRoute_city_id2() {
        return route_city_id2;
    }

    public String getRoute_city_name1() {
        return route_city_name1;
    }

    public String getRoute_city_name2() {
        return route_city_name2;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getTishi() {
        return tishi;
    }

    public String getCozy_type4() {
        return cozy_type4;
    }

    public String getAdmin_tel() {
        return admin_tel;
    }

    public String getOnline() {
        return online;
    }
}
