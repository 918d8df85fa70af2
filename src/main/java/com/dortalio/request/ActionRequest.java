package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class ActionRequest extends BaseRequest {
    @SerializedName("Action")
    private String action;

    public void setAction(String action) {
        this.action = action;
    }
}
