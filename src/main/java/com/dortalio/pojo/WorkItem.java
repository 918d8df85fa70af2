package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class WorkItem {
    @SerializedName("SeqNum")
    private int seqNum;
    @SerializedName("Info")
    private String info;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("Result")
    private String result;
    @SerializedName("Status")
    private String status;
    @SerializedName("StatusId")
    private String statusId;

    public WorkItem() {
    }

    public WorkItem(int seqNum, String info) {
        this.seqNum = seqNum;
        this.info = info;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }
}
