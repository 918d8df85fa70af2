package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.Image;

import java.util.List;

public class RcvReply {
    @SerializedName("Reply")
    private String reply;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("Image")
    private List<Image> image;

    public String getReply() {
        return reply;
    }

    public String getEmployee() {
        return employee;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public List<Image> getImage() {
        return image;
    }
}
