package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindEnumRequest extends BaseRequest {
    @SerializedName("TypeCode")
    private String typeCode;

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
