/*
 * Holds one bookable start time as text, not as a parsed time.
 */
package com.obvalia.hhdc.hhyh.entitys;

/**
 * 预约时间段，start_time 形如 "08:00"
 */
public class TimeSlotBean {

    private String start_time;

    public String getStart_time() {
        return start_time;
    }
}
