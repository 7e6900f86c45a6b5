package com.valtevel.woworker.dto.response;

import com.google.gson.annotations.SerializedName;

/** A parsed client code: the identifier the public login sends and the kind of code. */
public class ResponseClientCode {
    private Integer id;
    @SerializedName("code_type")
    private int codeType;

    public Integer getIdentifier() {
        return id;
    }

    public int getCodeType() {
        return codeType;
    }
}
