/*
 * Holds one row of a trip or order list as strings; OrderRows shows the route, times, price and
 * status, and TownOrderBean and MyOrderBean inherit these fields unchanged.
 */
package com.obvalia.hhdc.hhyh.entitys;

/**
 * 拼车行程列表的一行 (also the fields of TownOrderBean and MyOrderBean)
 */
public class UserTripListsBean {

    /**
     * order_small_id identifies the order in UserTripService.details and in the order calls of
     * UserCallService.
     */
    private String order_small_id;
    private String status;
    private String evaluate;
    private String start_location;
    private String end_location;
    private String price;
    private String times;

    public String getOrder_small_id() {
        return order_small_id;
    }

    public String getStatus() {
        return status;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getStart_location() {
        return start_location;
    }

    public String getEnd_location() {
        return end_location;
    }

    public String getPrice() {
        return price;
    }

    public String getTimes() {
        return times;
    }
}
