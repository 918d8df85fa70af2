package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import com.dortalio.request.BaseRequest;

import java.util.List;

public class Stock extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("PointId")
    private String pointId;
    @SerializedName("Point")
    private String point;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("Lines")
    private List<StockInfo> lines;

    public String getId() {
        return id;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public List<StockInfo> getLines() {
        return lines;
    }
}
