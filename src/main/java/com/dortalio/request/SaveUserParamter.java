package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class SaveUserParamter extends BaseRequest {
    @SerializedName("IsMark")
    private String isMark;

    public void setIsMark(String isMark) {
        this.isMark = isMark;
    }
}
