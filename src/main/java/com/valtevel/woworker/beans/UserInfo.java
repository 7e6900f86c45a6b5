package com.valtevel.woworker.beans;

import K4.c_2;

import decoding.StringDecoder;

import app.strings.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Profile field bound by c_2 names. Integer flags use 0 and 1 and are read through
 * AppUtils.toBoolean.
 */
public class UserInfo implements Serializable {

    public static final String KEY                                  = StringDecoder.decode(-231553395507535L);


    @c_2("user_info_id")
    private int userInfoId = 0;
    @c_2("type")
    private int type = 0;
    @c_2("title")
    private String title = StringDecoder.decode(-231523330736463L);
    @c_2("value")
    private String value = StringDecoder.decode(-231527625703759L);
    @c_2("hidden")
    private int hidden = 0;
    @c_2("icon")
    private String icon = StringDecoder.decode(-231531920671055L);
    @c_2("key")
    private String key = StringDecoder.decode(-231536215638351L);
    @c_2("visible_to_user")
    private int visibleToUser = 0;
    @c_2("editable_by_user")
    private int editableByUser = 0;
    @c_2("order")
    private int order = 0;
    @c_2("parent")
    private UserInfoParent parent = new UserInfoParent();
    /**
     * -1 means unset. isHiddenEditable then falls back to editableByUser.
     */
    @c_2("hidden_editable")
    private int hiddenEditable = -1;
    @c_2("max_count")
    private int maxCount = 0;
    @c_2("document_url")
    private String document_url = StringDecoder.decode(-231540510605647L);
    @c_2("document_id")
    private String document_id = StringDecoder.decode(-231544805572943L);
    @c_2("url")
    private String url = StringDecoder.decode(-231549100540239L);
    @c_2("id_type_user_info")
    private int idTypeUserInfo = 0;
    @c_2("verified")
    private int verified = 0;
    @c_2("verifiable")
    private int verifiable = 0;
    @c_2("values")
    private ArrayList<DefaultContent> values = new ArrayList<>();

    @c_2("highlight_type")
    private int highlightType = 0;

    public UserInfo() {

    }

    public int getUserInfoId() {
        return userInfoId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * Types 10 and 15 are formatted as dates with style 1 and type 11 with style 2. Any other type
     * returns the raw value.
     */
    public String getValueInfo(){
        if(type == 10) {
            return DateFormatter.format(value, 1);
        } else if(type == 11) {
            return DateFormatter.format(value, 2);
        }else if (type == 15) {
            return DateFormatter.format(value, 1);
        }else{
            return value;
        }
    }

    public String getKey() {
        return key;
    }

    public int getOrder() {
        return order;
    }

    public UserInfoParent getParent() {
        return parent;
    }

    public ArrayList<DefaultContent> getValues() {
        // Replaces a null list with an empty one, so callers never receive null.
        if(values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isVisibleToUser() {
        return com.valtevel.woworker.utils.AppUtils.toBoolean(visibleToUser);
    }

    public boolean isEditableByUser() {
        return com.valtevel.woworker.utils.AppUtils.toBoolean(editableByUser);
    }

    public boolean isHidden() {
        return com.valtevel.woworker.utils.AppUtils.toBoolean(hidden);
    }

    public boolean isHiddenEditable(){
        // The first call copies editableByUser into hiddenEditable permanently. Later changes to
        // editableByUser no longer affect the result.
        if(hiddenEditable == -1) {
            hiddenEditable = editableByUser;
        }
        return com.valtevel.woworker.utils.AppUtils.toBoolean(hiddenEditable);
    }

    public String getUrl() {
        return url;
    }

    public int getIdTypeUserInfo() {
        return idTypeUserInfo;
    }

    public boolean isVerified() {
        return com.valtevel.woworker.utils.AppUtils.toBoolean(verified);
    }

    public void setVerified(boolean verified){
        // Stored as 1 or 0 so that isVerified reads it back through toBoolean.
        if(verified){
            this.verified = 1;
        }else{
            this.verified = 0;
        }
    }

    public boolean isVerifiable() {
        return com.valtevel.woworker.utils.AppUtils.toBoolean(verifiable);
    }

    public String getIcon() {
        return icon;
    }

    public String getDocument_url() {
        return document_url;
    }

    public String getDocument_id() {
        return document_id;
    }

    public int getHighlightType() {
        return highlightType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        if (userInfoId != userInfo.userInfoId) return false;
        if (type != userInfo.type) return false;
        if (title != null ? !title.equals(userInfo.title) : userInfo.title != null) return false;
        if (!icon.equals(userInfo.icon)) return false;
        return key.equals(userInfo.key);
    }

    @Override
    public int hashCode() {
        int result = icon.hashCode();
        result = 31 * result + key.hashCode();
        return result;
    }
}
