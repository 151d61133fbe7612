/*
 * Wraps the message endpoints through ServiceClient.post; each call sends user_id and returns
 * before the reply reaches the handler.
 */
package com.obvalia.hhdc.hhyh.business;

import android.content.Context;

import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import static com.obvalia.hhdc.hhyh.business.ServiceClient.params;
import static com.obvalia.hhdc.hhyh.business.ServiceClient.post;

/**
 * 消息接口
 */
public class MessageService {

    /** 是否有未读消息 */
    public static void unread_num(Context context, String type, String user_id, HttpResponseUrils handler) {
        // type and user_id are separate form fields, and a null in either omits just that field.
        post(context, "MessageService/unread_num", params("type", type, "user_id", user_id), handler);
    }

    /** 首页广告链接 */
    public static void getUrl(Context context, String user_id, HttpResponseUrils handler) {
        post(context, "MessageService/getUrl", params("user_id", user_id), handler);
    }

    /** 消息列表（读取后即为已读） */
    public static void lists(Context context, String user_id, HttpResponseUrils handler) {
        post(context, "MessageService/lists", params("user_id", user_id), handler);
    }
}
