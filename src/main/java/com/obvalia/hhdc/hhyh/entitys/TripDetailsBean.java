/*
 * Holds one order's details as strings: driver and vehicle fields first, then time, price, route,
 * coupon, places and evaluation. There are no setters, so these methods only read the values.
 */
package com.obvalia.hhdc.hhyh.entitys;

/**
 * 订单详情
 */
public class TripDetailsBean {

    private String head_img;
    private String name;
    private String car_number;
    private String attribute;
    private String account;
    /**
     * times is kept as text, with no parsing here.
     */
    private String times;
    private String price;
    private String route_city_font1;
    private String route_city_font2;
    private String coupon;
    private String start_location;
    private String end_location;
    /**
     * evaluate has the same field name that UserCallService.evaluate posts.
     */
    private String evaluate;

    public String getHead_img() {
        return head_img;
    }

    public String getName() {
        return name;
    }

    public String getCar_number() {
        return car_number;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getAccount() {
        return account;
    }

    public String getTimes() {
        return times;
    }

    public String getPrice() {
        return price;
    }

    public String getRoute_city_font1() {
        return route_city_font1;
    }

    public String getRoute_city_font2() {
        return route_city_font2;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getStart_location() {
        return start_location;
    }

    public String getEnd_location() {
        return end_location;
    }

    public String getEvaluate() {
        return evaluate;
    }
}
