package com.valtevel.woworker.beans;

import K4.c_2;

import decoding.StringDecoder;

import java.io.Serializable;

/**
 * Groups a UserInfo under a parent with an id, name and order. UserInfo starts with a default
 * instance, so getParent begins non-null.
 */
public class UserInfoParent implements Serializable {

    @c_2("parent_id")
    private String parentId = StringDecoder.decode(-230986459824463L);
    @c_2("parent_name")
    private String parentName = StringDecoder.decode(-230990754791759L);
    @c_2("parent_order")
    private int parentOrder = 0;

    public UserInfoParent() {

    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public int getParentOrder() {
        return parentOrder;
    }
}
