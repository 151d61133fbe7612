package com.obvalia.hhdc.hhyh.entitys;

/**
 * 我的订单列表的一行 (the same fields as a trip row)
 */
public class MyOrderBean extends UserTripListsBean {
}
