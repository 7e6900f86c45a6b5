/*
 * Carries one user profile entry that Gson binds from JSON; it implements Serializable, and field
 * defaults stay in place when a key is missing. getValueInfo formats the value as a date for
 * certain type codes, and the boolean accessors turn stored integer flags into booleans.
 * hiddenEditable falls back to editableByUser the first time it is read without a value of its
 * own. equals and hashCode compare by identity fields only.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import decoder.StringDecoder;

import app.strings.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Profile field bound by SerializedName names. Integer flags use 0 and 1 and are read through
 * AppUtils.toBoolean.
 */
public class UserInfo implements Serializable {

    public static final String KEY                                  = StringDecoder.decode(-231553395507535L);


    @SerializedName("user_info_id")
    private int userInfoId = 0;
    @SerializedName("type")
    private int type = 0;
    @SerializedName("title")
    private String title = StringDecoder.decode(-231523330736463L);
    @SerializedName("value")
    private String value = StringDecoder.decode(-231527625703759L);
    @SerializedName("hidden")
    private int hidden = 0;
    @SerializedName("icon")
    private String icon = StringDecoder.decode(-231531920671055L);
    @SerializedName("key")
    private String key = StringDecoder.decode(-231536215638351L);
    @SerializedName("visible_to_user")
    private int visibleToUser = 0;
    @SerializedName("editable_by_user")
    private int editableByUser = 0;
    @SerializedName("order")
    private int order = 0;
    /**
     * The default instance keeps getParent non-null when the key is missing. An explicit JSON null
     * would still replace it, because Gson writes null into non-primitive fields.
     */
    @SerializedName("parent")
    private UserInfoParent parent = new UserInfoParent();
    /**
     * -1 marks that no value was received; isHiddenEditable then substitutes editableByUser.
     */
    @SerializedName("hidden_editable")
    private int hiddenEditable = -1;
    @SerializedName("max_count")
    private int maxCount = 0;
    @SerializedName("document_url")
    private String document_url = StringDecoder.decode(-231540510605647L);
    @SerializedName("document_id")
    private String document_id = StringDecoder.decode(-231544805572943L);
    @SerializedName("url")
    private String url = StringDecoder.decode(-231549100540239L);
    @SerializedName("id_type_user_info")
    private int idTypeUserInfo = 0;
    @SerializedName("verified")
    private int verified = 0;
    @SerializedName("verifiable")
    private int verifiable = 0;
    @SerializedName("values")
    private ArrayList<DefaultContent> values = new ArrayList<>();

    @SerializedName("highlight_type")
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
     * Types 10 and 15 format value with DateFormatter style 1, and type 11 uses style 2; any other
     * type returns value unchanged. Example: an entry with type 11 returns
     * DateFormatter.format(value, 2).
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
        // Replaces a null list, which Gson leaves after an explicit JSON null. The new list is
        // stored in the field, so later calls return the same list and any additions persist.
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
        // Lazy default: the first call copies editableByUser into hiddenEditable, and later calls
        // reuse the cached value. Example: with hidden_editable absent and editable_by_user set to
        // 1, the result is true.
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
        // Writes the boolean back into the integer field, so isVerified and serialization see the
        // same value.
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
        // Equality uses userInfoId, type, title, icon and key. value, the flags, parent and values
        // are ignored, so entries that differ only in those compare equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        if (userInfoId != userInfo.userInfoId) return false;
        if (type != userInfo.type) return false;
        if (title != null ? !title.equals(userInfo.title) : userInfo.title != null) return false;
        if (icon != null ? !icon.equals(userInfo.icon) : userInfo.icon != null) return false;
        return key != null ? key.equals(userInfo.key) : userInfo.key == null;
    }

    @Override
    public int hashCode() {
        // Only icon and key are hashed, a subset of what equals compares, so equal objects always
        // get equal hashes.
        int result = icon != null ? icon.hashCode() : 0;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
