package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.OpcEnum;

import java.util.List;

public class FormLine {
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;
    @SerializedName("InputMode")
    private String inputMode;
    @SerializedName("IsNull")
    private String isNull;
    @SerializedName("IsSys")
    private String isSys;
    @SerializedName("Enums")
    private List<OpcEnum> enums;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getInputMode() {
        return inputMode;
    }

    public String getIsNull() {
        return isNull;
    }

    public String getIsSys() {
        return isSys;
    }

    public List<OpcEnum> getEnums() {
        return enums;
    }
}
