package com.obvalia.hhdc.hhyh.entitys;

/**
 * 网约车、货运行程列表的一行 (the same fields as a carpool trip row)
 */
public class TownOrderBean extends UserTripListsBean {
}
