package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import android.graphics.Bitmap;

import java.io.Serializable;

public class Image implements Serializable, Cloneable {
    @SerializedName("Id")
    private String id;
    @SerializedName("Url")
    private String url;
    @SerializedName("OldUrl")
    private String oldUrl;
    @SerializedName("Photo")
    private String photo;
    @SerializedName("PhotoDate")
    private String photoDate;
    @SerializedName("Time")
    private String time;
    @SerializedName("Address")
    private String address;
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("LON")
    private String lON;
    @SerializedName("Province")
    private String province;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Sha1")
    private String sha1;
    @SerializedName("IsSync")
    private String isSync;
    @SerializedName("ItemId")
    private String itemId;
    // Preview only: kept out of the JSON and of serialization.
    private transient Bitmap bitMap;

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

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLAT() {
        return lAT;
    }

    public void setLAT(String lAT) {
        this.lAT = lAT;
    }

    public void setlAT(String lAT) {
        this.lAT = lAT;
    }

    public String getLON() {
        return lON;
    }

    public void setLON(String lON) {
        this.lON = lON;
    }

    public void setlON(String lON) {
        this.lON = lON;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    @Override
    public Image clone() {
        try {
            return (Image) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
