package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.WorkItem;

import java.util.List;

public class ReplyRequest extends BaseRequest {
    @SerializedName("TaskId")
    private String taskId;
    @SerializedName("Type")
    private String type;
    @SerializedName("Reply")
    private String reply;
    @SerializedName("Result")
    private String result;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("Status2Id")
    private String status2Id;
    @SerializedName("Address")
    private String address;
    @SerializedName("NewDate")
    private String newDate;
    @SerializedName("Image")
    private List<Image> image;
    @SerializedName("WorkItems")
    private List<WorkItem> workItems;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setStatus2Id(String status2Id) {
        this.status2Id = status2Id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNewDate(String newDate) {
        this.newDate = newDate;
    }

    public void setImage(List<Image> image) {
        this.image = image;
    }

    public void setWorkItems(List<WorkItem> workItems) {
        this.workItems = workItems;
    }
}
