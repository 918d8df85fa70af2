/*
 * Sends one area id under the "AreaId" key, on top of BaseRequest's fields.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class SaveAreaRequest extends BaseRequest {

    @SerializedName("AreaId")
    String areaId;
    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
