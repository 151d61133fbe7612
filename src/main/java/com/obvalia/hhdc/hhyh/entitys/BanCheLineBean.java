/*
 * Holds one bus line as strings; BCRouteAdapter shows its start, end and price.
 */
package com.obvalia.hhdc.hhyh.entitys;

/**
 * 班车线路
 */
public class BanCheLineBean {

    private String id;
    private String start_location;
    private String end_location;
    private String price;
    private String tishi;

    public String getId() {
        return id;
    }

    public String getStart_location() {
        return start_location;
    }

    public String getEnd_location() {
        return end_location;
    }

    public String getPrice() {
        return price;
    }

    public String getTishi() {
        return tishi;
    }

    /**
     * tishi is the only field with a setter, so it is the only one these methods can change after
     * the bean is built.
     */
    public void setTishi(String tishi) {
        this.tishi = tishi;
    }
}
