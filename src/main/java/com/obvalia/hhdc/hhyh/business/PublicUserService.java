/*
 * Wraps the user endpoints: login, profile info and two forms of the profile update, all posted
 * through ServiceClient. Both personal overloads post to the same path and differ in whether a
 * picture file or an auth city is sent.
 */
package com.obvalia.hhdc.hhyh.business;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import java.io.File;
import java.io.FileNotFoundException;

import static com.obvalia.hhdc.hhyh.business.ServiceClient.params;
import static com.obvalia.hhdc.hhyh.business.ServiceClient.post;

/**
 * 用户接口：登录、资料
 */
public class PublicUserService {

    /** 修改资料：头像和昵称 */
    public static void personal(Context context, String user_id, File headimg, String name, String taker_type_id,
                                String route_city_id1, String route_city_id2, HttpResponseUrils handler) {
        // The text fields are built first, so the picture can be added to the same RequestParams
        // as a file part.
        RequestParams params = params("user_id", user_id, "name", name, "taker_type_id", taker_type_id,
                "route_city_id1", route_city_id1, "route_city_id2", route_city_id2);
        if (headimg != null) {
            try {
                // put throws FileNotFoundException when the file cannot be opened; the error is
                // then only printed and the profile is still sent without a picture.
                params.put("headimg", headimg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        post(context, "PublicUserService/personal", params, handler);
    }

    /** 修改资料：认证城市、类型、线路 */
    public static void personal(Context context, String user_id, String taker_auth_city, String name, String taker_type_id,
                                String route_city_id1, String route_city_id2, HttpResponseUrils handler) {
        // A literal null as the third argument matches both overloads and will not compile; cast
        // it to File or String to pick one.
        post(context, "PublicUserService/personal", params("user_id", user_id, "taker_auth_city", taker_auth_city,
                "name", name, "taker_type_id", taker_type_id, "route_city_id1", route_city_id1,
                "route_city_id2", route_city_id2), handler);
    }

    /** 个人信息 */
    public static void info(Context context, String user_id, HttpResponseUrils handler) {
        post(context, "PublicUserService/info", params("user_id", user_id), handler);
    }

    /** 登录 */
    public static void login(Context context, String account, String password, HttpResponseUrils handler) {
        post(context, "PublicUserService/login", params("account", account, "password", password), handler);
    }
}
