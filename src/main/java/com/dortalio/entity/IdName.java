package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

public class IdName {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
