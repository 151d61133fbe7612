/*
 * Wraps the basic-data endpoints: each method builds its path from service and method name and
 * hands it, with its fields, to ServiceClient.post, returning at once while the reply goes to the
 * handler.
 */
package com.obvalia.hhdc.hhyh.business;

import android.content.Context;

import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import static com.obvalia.hhdc.hhyh.business.ServiceClient.params;
import static com.obvalia.hhdc.hhyh.business.ServiceClient.post;

/**
 * 基础数据接口：线路、班车、站点
 */
public class GetBasicService {

    /** 拼车线路 */
    public static void route(Context context, String id, HttpResponseUrils handler) {
        // A null id leaves the field out, since params skips null values.
        post(context, "GetBasicService/route", params("id", id), handler);
    }

    /** 班车线路 */
    public static void route2(Context context, HttpResponseUrils handler) {
        post(context, "GetBasicService/route2", params(), handler);
    }

    /** 班车线路的站点 */
    public static void getAction(Context context, String id, HttpResponseUrils handler) {
        post(context, "GetBasicService/getAction", params("id", id), handler);
    }
}
