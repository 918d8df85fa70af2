package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypeCodeEnums {
    @SerializedName("TypeCode")
    private String typeCode;
    @SerializedName("Values")
    private List<TypeCodeEnum> values;

    public String getTypeCode() {
        return typeCode;
    }

    public List<TypeCodeEnum> getValues() {
        return values;
    }
}
