package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.BDPoiResult;

/**
 * Baidu reverse geocoding reply (geocoder v2, JSON output); its payload is under "result".
 */
public class BDPoiResponse {
    @SerializedName("result")
    private BDPoiResult bdPoiResult;

    public BDPoiResult getBdPoiResult() {
        return bdPoiResult;
    }
}
