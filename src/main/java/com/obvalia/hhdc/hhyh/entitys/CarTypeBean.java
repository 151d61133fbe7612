/*
 * Holds a car type's id and its two prices as doubles, usable in arithmetic without parsing.
 */
package com.obvalia.hhdc.hhyh.entitys;

/**
 * 车型：起步价和每公里价格
 */
public class CarTypeBean {

    private String id;
    private double starting_price;
    private double price;

    public String getId() {
        return id;
    }

    public double getStarting_price() {
        return starting_price;
    }

    public double getPrice() {
        return price;
    }
}
