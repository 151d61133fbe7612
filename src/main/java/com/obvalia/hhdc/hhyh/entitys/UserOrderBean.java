/*
 * Holds the current order as serializable strings: the order key pair, status, price, start and
 * end places with their coordinates, then driver details and a second coordinate pair.
 * taker_type_id and order_small_id together are what cancel, evaluate and pay in UserCallService
 * send.
 */
package com.obvalia.hhdc.hhyh.entitys;

import java.io.Serializable;

/**
 * 当前订单，状态：0已取消 1等待接单 2等待接驾 3等待出发 4行程中 5待支付 6已完成
 */
public class UserOrderBean implements Serializable {

    private String taker_type_id;
    private String order_small_id;
    /**
     * status holds one of the digit codes above as a string.
     */
    private String status;
    private String price;
    private String start_location;
    private String end_location;
    /**
     * Coordinates are strings, so they must be checked for null and parsed before any arithmetic.
     */
    private String start_latitude;
    private String start_longitude;
    private String end_latitude;
    private String end_longitude;
    // 司机信息
    private String name;
    private String car_number;
    private String head_img;
    private String account;
    private String attribute;
    /**
     * latitude and longitude fall under the driver heading and are separate from the start and end
     * pairs.
     */
    private String latitude;
    private String longitude;

    public String getTaker_type_id() {
        return taker_type_id;
    }

    public String getOrder_small_id() {
        return order_small_id;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getStart_location() {
        return start_location;
    }

    public String getEnd_location() {
        return end_location;
    }

    public String getStart_latitude() {
        return start_latitude;
    }

    public String getStart_longitude() {
        return start_longitude;
    }

    public String getEnd_latitude() {
        return end_latitude;
    }

    public String getEnd_longitude() {
        return end_longitude;
    }

    public String getName() {
        return name;
    }

    public String getCar_number() {
        return car_number;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getAccount() {
        return account;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
