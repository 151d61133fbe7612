package com.obvalia.hhdc.hhyh.entitys;

/**
 * 预约日期选项
 */
public class SelectTimeBean {

    private String id;
    private String describe;

    public void setId(String id) {
        this.id = id;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
