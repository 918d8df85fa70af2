package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import com.dortalio.request.BaseRequest;

public class UpImage extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("Url")
    private String url;
    @SerializedName("Photo")
    private String photo;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("PointId")
    private String pointId;
    @SerializedName("StepId")
    private String stepId;
    @SerializedName("StepCode")
    private String stepCode;
    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("PhotoDate")
    private String photoDate;
    @SerializedName("Lon")
    private String lon;
    @SerializedName("Lat")
    private String lat;
    @SerializedName("Address")
    private String address;
    @SerializedName("Sha1")
    private String sha1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public void setStepCode(String stepCode) {
        this.stepCode = stepCode;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
