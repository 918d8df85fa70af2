package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class JGRequest {
    @SerializedName("Map")
    private Map<String,String> map;
    @SerializedName("Alias")
    private String alias;
    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;

    public Map<String,String> getMap() {
        return map;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
