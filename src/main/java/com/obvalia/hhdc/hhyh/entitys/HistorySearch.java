/*
 * Wraps the saved address list so it can be serialized as one object; the list starts as an empty
 * ArrayList, so getLocation stays non-null unless setLocation is given null.
 */
package com.obvalia.hhdc.hhyh.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索历史，最近选过的在前
 */
public class HistorySearch implements Serializable {

    private List<LocationBean> location = new ArrayList<>();

    public List<LocationBean> getLocation() {
        return location;
    }

    public void setLocation(List<LocationBean> location) {
        this.location = location;
    }
}
