/*
 * Wraps the member endpoints, each a form POST through ServiceClient.post to a MemberService path;
 * the calls return at once and the result reaches the handler.
 */
package com.obvalia.hhdc.hhyh.business;

import android.content.Context;

import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import static com.obvalia.hhdc.hhyh.business.ServiceClient.params;
import static com.obvalia.hhdc.hhyh.business.ServiceClient.post;

/**
 * 会员接口：积分、优惠券、联系电话、意见反馈
 */
public class MemberService {

    /** 积分规则 */
    public static void integral_rule(Context context, HttpResponseUrils handler) {
        // Sends an empty form; no user field goes with the rules request.
        post(context, "MemberService/integral_rule", params(), handler);
    }

    /** 联系我们 */
    public static void contact_us(Context context, String type, HttpResponseUrils handler) {
        // type is sent as given; a null type sends no type field at all.
        post(context, "MemberService/contact_us", params("type", type), handler);
    }

    /** 我的优惠券 */
    public static void coupon(Context context, String user_id, HttpResponseUrils handler) {
        post(context, "MemberService/coupon", params("user_id", user_id), handler);
    }

    /** 我的积分和可兑换的商品 */
    public static void integral(Context context, String user_id, HttpResponseUrils handler) {
        post(context, "MemberService/integral", params("user_id", user_id), handler);
    }

    /** 积分兑换 */
    public static void exchange(Context context, String user_id, String goods_id, HttpResponseUrils handler) {
        // Both the user id and the goods id go in one request; either one, if null, is dropped
        // from the form rather than sent empty.
        post(context, "MemberService/exchange", params("user_id", user_id, "goods_id", goods_id), handler);
    }

    /** 意见反馈 */
    public static void feedback(Context context, String user_id, String content, HttpResponseUrils handler) {
        post(context, "MemberService/feedback", params("user_id", user_id, "content", content), handler);
    }
}
