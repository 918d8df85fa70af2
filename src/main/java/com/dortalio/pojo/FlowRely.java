package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class FlowRely {
    @SerializedName("Reply")
    private String reply;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("Status")
    private String status;

    public String getReply() {
        return reply;
    }

    public String getEmployee() {
        return employee;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getStatus() {
        return status;
    }
}
