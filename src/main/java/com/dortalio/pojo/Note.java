package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import com.dortalio.request.SaveNoteRequest;

public class Note {
    @SerializedName("OAId")
    private String oAId;
    @SerializedName("TaskId")
    private String taskId;
    @SerializedName("Info")
    private String info;
    @SerializedName("DocType")
    private String docType;
    @SerializedName("Status")
    private String status;
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("CreateTime")
    private String createTime;
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("ZsrId")
    private String zsrId;
    @SerializedName("ZsrName")
    private String zsrName;
    @SerializedName("LeaveStartDate")
    private String leaveStartDate;
    @SerializedName("LeaveStartTime")
    private String leaveStartTime;
    @SerializedName("LeaveEndDate")
    private String leaveEndDate;
    @SerializedName("LeaveEndTime")
    private String leaveEndTime;
    @SerializedName("NoteSave")
    private SaveNoteRequest noteSave;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("DocDate2")
    private String docDate2;
    @SerializedName("Money")
    private String money;
    @SerializedName("Type2")
    private String type2;
    @SerializedName("Type2Id")
    private String type2Id;

    public String getoAId() {
        return oAId;
    }

    public void setoAId(String oAId) {
        this.oAId = oAId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getZsrId() {
        return zsrId;
    }

    public void setZsrId(String zsrId) {
        this.zsrId = zsrId;
    }

    public String getZsrName() {
        return zsrName;
    }

    public void setZsrName(String zsrName) {
        this.zsrName = zsrName;
    }

    public String getLeaveStartDate() {
        return leaveStartDate;
    }

    public void setLeaveStartDate(String leaveStartDate) {
        this.leaveStartDate = leaveStartDate;
    }

    public String getLeaveStartTime() {
        return leaveStartTime;
    }

    public void setLeaveStartTime(String leaveStartTime) {
        this.leaveStartTime = leaveStartTime;
    }

    public String getLeaveEndDate() {
        return leaveEndDate;
    }

    public void setLeaveEndDate(String leaveEndDate) {
        this.leaveEndDate = leaveEndDate;
    }

    public String getLeaveEndTime() {
        return leaveEndTime;
    }

    public void setLeaveEndTime(String leaveEndTime) {
        this.leaveEndTime = leaveEndTime;
    }

    public SaveNoteRequest getNoteSave() {
        return noteSave;
    }

    public void setNoteSave(SaveNoteRequest noteSave) {
        this.noteSave = noteSave;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public void setDocDate2(String docDate2) {
        this.docDate2 = docDate2;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public void setType2Id(String type2Id) {
        this.type2Id = type2Id;
    }
}
