package com.obvalia.hhdc.hhyh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvalia.hhdc.hhyh.entitys.UserBean;
import com.obvalia.hhdc.hhyh.entitys.UserOrderBean;

/**
 * The signed-in user and the latest order, kept as JSON in SharedPreferences.
 */
public class LoginUserInfoUtil {

    private static final String PREFS = "login_user";

    /**
     * User and order live in the same file, each under its own key.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored user, or an empty UserBean when none is stored. */
    public static UserBean getLoginUserInfoBean(Context context) {
        UserBean bean = new Gson().fromJson(prefs(context).getString("user", null), UserBean.class);
        // Callers can read fields without a null check; a signed-out state shows up as a bean with
        // a null id.
        return bean == null ? new UserBean() : bean;
    }

    public static void setLoginUserInfoBean(Context context, UserBean bean) {
        prefs(context).edit().putString("user", new Gson().toJson(bean)).apply();
    }

    /**
     * Kept apart from the user under "order", so saving one leaves the other as it is.
     */
    public static void setLoginUserOrderBean(Context context, UserOrderBean bean) {
        prefs(context).edit().putString("order", new Gson().toJson(bean)).apply();
    }
}
