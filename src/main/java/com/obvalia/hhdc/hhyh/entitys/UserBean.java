/*
 * Holds the logged-in user as serializable strings; taker_type_id and the two route city ids carry
 * the same names as fields that PublicUserService.personal sends.
 */
package com.obvalia.hhdc.hhyh.entitys;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserBean implements Serializable {

    private String id;
    private String name;
    private String head_img;
    /**
     * account has the same name as the login field that PublicUserService.login sends.
     */
    private String account;
    private String taker_type_id;
    private String route_city_id1;
    private String route_city_id2;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getAccount() {
        return account;
    }

    public String getTaker_type_id() {
        return taker_type_id;
    }

    public String getRoute_city_id1() {
        return route_city_id1;
    }

    public String getRoute_city_id2() {
        return route_city_id2;
    }
}
