/*
 * Wraps the travel-record endpoints through ServiceClient: a paged list by type, and the details
 * of one order.
 */
package com.obvalia.hhdc.hhyh.business;

import android.content.Context;

import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import static com.obvalia.hhdc.hhyh.business.ServiceClient.params;
import static com.obvalia.hhdc.hhyh.business.ServiceClient.post;

/**
 * 行程记录接口
 */
public class UserTripService {

    /** 行程列表，type：1拼车 2网约车 3货运 */
    public static void lists(Context context, String user_id, String type, String page, HttpResponseUrils handler) {
        // type here covers codes 1 to 3, while my_order in UserCallService also has 4 for bus;
        // page is sent as a string.
        post(context, "UserTripService/lists", params("user_id", user_id, "type", type, "page", page), handler);
    }

    /** 订单详情 */
    public static void details(Context context, String taker_type_id, String order_small_id, HttpResponseUrils handler) {
        post(context, "UserTripService/details", params("taker_type_id", taker_type_id, "order_small_id", order_small_id), handler);
    }
}
