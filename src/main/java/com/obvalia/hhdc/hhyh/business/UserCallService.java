/*
 * Wraps the ride-call and order endpoints. Each method turns its arguments into form fields with
 * params and posts them through ServiceClient, so no call blocks and a null argument simply drops
 * its field. An existing order is addressed by the taker_type_id and order_small_id pair in
 * cancel, evaluate and pay.
 */
package com.obvalia.hhdc.hhyh.business;

import android.content.Context;

import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import static com.obvalia.hhdc.hhyh.business.ServiceClient.params;
import static com.obvalia.hhdc.hhyh.business.ServiceClient.post;

/**
 * 叫车、订单相关接口
 */
public class UserCallService {

    /** 我的订单，type：1拼车 2网约车 3货运 4班车 */
    public static void my_order(Context context, String user_id, String type, String page, HttpResponseUrils handler) {
        // page is sent as a string, so the caller formats the number.
        post(context, "UserCallService/my_order", params("user_id", user_id, "type", type, "page", page), handler);
    }

    /** 预约时间段 */
    public static void get_time_slot(Context context, HttpResponseUrils handler) {
        // Sends an empty form.
        post(context, "UserCallService/get_time_slot", params(), handler);
    }

    /** 跨城拼车 */
    public static void call_intercity(Context context, String user_id, String route_city_id1, String route_city_id2,
                                      String location, String arrival_position, String longitude, String latitude,
                                      String money, String car_mode, String people_num, String other,
                                      String order_time, String is_immediate, HttpResponseUrils handler) {
        // Coordinates go as strings, longitude before latitude; is_immediate and order_time are
        // separate fields, and a null order_time is left out of the form.
        post(context, "UserCallService/call_intercity", params("user_id", user_id, "route_city_id1", route_city_id1,
                "route_city_id2", route_city_id2, "location", location, "arrival_position", arrival_position,
                "longitude", longitude, "latitude", latitude, "money", money, "car_mode", car_mode,
                "people_num", people_num, "other", other, "order_time", order_time, "is_immediate", is_immediate), handler);
    }

    /** 班车 */
    public static void callBus(Context context, String user_id, String line_id, String start, String end,
                               String people_num, String other, String order_time, HttpResponseUrils handler) {
        // start and end are sent under those names, not as start_place and end_place as in
        // call_town.
        post(context, "UserCallService/callBus", params("user_id", user_id, "line_id", line_id, "start", start,
                "end", end, "people_num", people_num, "other", other, "order_time", order_time), handler);
    }

    /** 当前订单 */
    public static void get_user_order(Context context, String user_id, HttpResponseUrils handler) {
        // Only user_id is sent, with no order id.
        post(context, "UserCallService/get_user_order", params("user_id", user_id), handler);
    }

    /** 各业务的电话和车型 */
    public static void get_info(Context context, HttpResponseUrils handler) {
        post(context, "UserCallService/get_info", params(), handler);
    }

    /** 货运 */
    public static void call_traffic(Context context, String customer_id, String car_type, String start_place,
                                    String start_lon, String start_lat, String end_place, String end_lon,
                                    String end_lat, String price, HttpResponseUrils handler) {
        // call_traffic and call_town send the same fields and differ only in the path, so a change
        // to the fields belongs in both.
        post(context, "UserCallService/call_traffic", params("customer_id", customer_id, "car_type", car_type,
                "start_place", start_place, "start_lon", start_lon, "start_lat", start_lat, "end_place", end_place,
                "end_lon", end_lon, "end_lat", end_lat, "price", price), handler);
    }

    /** 网约车 */
    public static void call_town(Context context, String customer_id, String car_type, String start_place,
                                 String start_lon, String start_lat, String end_place, String end_lon,
                                 String end_lat, String price, HttpResponseUrils handler) {
        // Identifies the user as customer_id, unlike the user_id of call_intercity and callBus.
        post(context, "UserCallService/call_town", params("customer_id", customer_id, "car_type", car_type,
                "start_place", start_place, "start_lon", start_lon, "start_lat", start_lat, "end_place", end_place,
                "end_lon", end_lon, "end_lat", end_lat, "price", price), handler);
    }

    /** 取消订单 */
    public static void cancel(Context context, String taker_type_id, String order_small_id, HttpResponseUrils handler) {
        // The pair of taker_type_id and order_small_id names the order, the same pair
        // UserTripService.details takes.
        post(context, "UserCallService/cancel", params("taker_type_id", taker_type_id, "order_small_id", order_small_id), handler);
    }

    /** 上传乘客位置 */
    public static void update_coordinate(Context context, String user_id, String longitude, String latitude, HttpResponseUrils handler) {
        // Longitude is the first coordinate argument; the strings are not checked here, so swapped
        // values are posted as they are.
        post(context, "UserCallService/update_coordinate", params("user_id", user_id, "longitude", longitude, "latitude", latitude), handler);
    }

    /** 评价 */
    public static void evaluate(Context context, String taker_type_id, String order_small_id, String evaluate, HttpResponseUrils handler) {
        // evaluate is sent as given; no range or format is checked before posting.
        post(context, "UserCallService/evaluate", params("taker_type_id", taker_type_id, "order_small_id", order_small_id,
                "evaluate", evaluate), handler);
    }

    /** 支付 */
    public static void pay(Context context, String taker_type_id, String order_small_id, HttpResponseUrils handler) {
        // Sends only the order pair; no amount goes with this request.
        post(context, "UserCallService/pay", params("taker_type_id", taker_type_id, "order_small_id", order_small_id), handler);
    }
}
