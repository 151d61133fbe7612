/*
 * Groups one service's phone entries and car types; TelephoneAdapter and CarTypeAdapter take lists
 * of these element types.
 */
package com.obvalia.hhdc.hhyh.entitys;

import java.util.List;

/**
 * 一项业务（拼车、网约车、班车、货运）的客服电话和车型
 */
public class UserCallInfo {

    /**
     * Neither list has an initializer, so each stays null unless it is filled.
     */
    private List<TelephoneBean> telephone;
    private List<CarTypeBean> car_type;

    public List<TelephoneBean> getTelephone() {
        return telephone;
    }

    public List<CarTypeBean> getCar_type() {
        return car_type;
    }

    public static class TelephoneBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
