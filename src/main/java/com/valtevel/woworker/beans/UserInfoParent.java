/*
 * Describes the parent group of a UserInfo field: an id, name and order bound from JSON by
 * SerializedName. The strings keep decoded defaults and the order keeps 0 when their keys are
 * missing.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import decoder.StringDecoder;

import java.io.Serializable;

public class UserInfoParent implements Serializable {

    @SerializedName("parent_id")
    private String parentId = StringDecoder.decode(-230986459824463L);
    @SerializedName("parent_name")
    private String parentName = StringDecoder.decode(-230990754791759L);
    @SerializedName("parent_order")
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
