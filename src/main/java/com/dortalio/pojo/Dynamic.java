/*
 * Holds one record mapped to and from JSON by Gson, with each field bound to a JSON key by
 * @SerializedName, so Gson reads and writes the fields directly and the getters and setters serve
 * other Java code. Nested lists of WorkItem, Image, Flex and Reply, plus a single RcvReply, are
 * mapped as child objects. Every other value, including flags and counts such as IsAlarm,
 * ReadCount and IsRead, is kept as a raw String, so callers parse or compare the text themselves.
 * Any key absent from the JSON leaves its field null.
 */
package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import com.dortalio.entity.Flex;
import com.dortalio.entity.RcvReply;
import com.dortalio.entity.Reply;

import java.util.List;

public class Dynamic
{
    /**
     * Several fields start with a capital letter, but the annotation, not the field name, fixes
     * the JSON key, so renaming these fields does not change the wire format.
     */
    @SerializedName("ReadInfo")
    private String ReadInfo;
    @SerializedName("CcInfo")
    private String CcInfo;
    @SerializedName("ReadCount")
    private String ReadCount;
    @SerializedName("SourceId")
    private String SourceId;
    @SerializedName("TypeCode")
    private String TypeCode;
    @SerializedName("RcvPsn")
    private String RcvPsn;
    @SerializedName("Employee")
    private String Employee;
    @SerializedName("Status")
    private String Status;
    /**
     * Lowercase field with a capitalised key: CreatedOn in the JSON maps here, and the
     * four-argument constructor also fills it.
     */
    @SerializedName("CreatedOn")
    private String createdOn;
    /**
     * Gson uses this no-argument constructor when deserializing, so every field starts null and
     * only keys present in the JSON are filled.
     */
    public Dynamic(){}

    public String getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(String isAlarm) {
        this.isAlarm = isAlarm;
    }

    /**
     * The flag is kept as text, and nothing here limits its values, so whatever string the JSON
     * holds lands unchanged and callers decide how to read it.
     */
    @SerializedName("IsAlarm")
    private String isAlarm;

    @SerializedName("DocDate")
    private String docDate;
    public String getDocDate() {
        return docDate;
    }
    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    @SerializedName("RcvInfo")
    private String rcvInfo;
    public String getRcvInfo() {
        return rcvInfo;
    }

    public void setRcvInfo(String rcvInfo) {
        this.rcvInfo = rcvInfo;
    }

    /**
     * Builds a record locally from four values; every other field, including the lists, stays
     * null, so code that reads workItems, image or reply from such an object must handle null.
     */
    public Dynamic(String readInfo, String employee, String status, String createdOn) {
        ReadInfo = readInfo;
        Employee = employee;
        Status = status;
        this.createdOn = createdOn;
    }

    /**
     * The JSON key Line, not WorkItems, holds this list; an absent key gives null rather than an
     * empty list.
     */
    @SerializedName("Line")
    private List<WorkItem> workItems;
    public List<WorkItem> getWorkItems() {
        return workItems;
    }

    public void setWorkItems(List<WorkItem> workItems) {
        this.workItems = workItems;
    }

    @SerializedName("TaskInfo")
    private String TaskInfo;
    public String getTaskInfo() {
        return TaskInfo;
    }
    /**
     * The record id is a String, so ids from the JSON are kept verbatim rather than parsed as
     * numbers.
     */
    @SerializedName("Id")
    private String id;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    @SerializedName("RcvPsnId")
    private String rcvPsnId;
    public String getRcvPsnId() {
        return rcvPsnId;
    }
    public void setRcvPsnId(String rcvPsnId) {
        this.rcvPsnId = rcvPsnId;
    }
    @SerializedName("EmployeeId")
    private String employeeId;
    public String getEmployeeId() {
        return employeeId;
    }
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
    @SerializedName("IsCcMe")
    private String isCcMe;
    public String getIsCcMe() {
        return isCcMe;
    }
    public void setIsCcMe(String isCcMe) {
        this.isCcMe = isCcMe;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * StatusCode2 is a separate key from StatusCode; the two are stored independently, and neither
     * setter touches the other.
     */
    public String getStatusCode2() {
        return statusCode2;
    }

    public void setStatusCode2(String statusCode2) {
        this.statusCode2 = statusCode2;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    @SerializedName("IsRead")
    private String isRead;
    @SerializedName("DocType")
    private String docType;

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public List<Image> getImage() {
        return image;
    }

    public void setImage(List<Image> image) {
        this.image = image;
    }

    @SerializedName("Image")
    private List<Image> image;

    @SerializedName("Flex")
    private List<Flex> flexs;
    public void setTaskInfo(String taskInfo) {
        TaskInfo = taskInfo;
    }
    public String getReadCount() {
        return ReadCount;
    }

    public void setReadCount(String readCount) {
        ReadCount = readCount;
    }
    @SerializedName("StatusCode")
    private String statusCode;
    public String getReadInfo() {
        return ReadInfo;
    }

    public void setReadInfo(String readInfo) {
        ReadInfo = readInfo;
    }

    public String getCcInfo() {
        return CcInfo;
    }

    public void setCcInfo(String ccInfo) {
        CcInfo = ccInfo;
    }

    public String getSourceId() {
        return SourceId;
    }

    public void setSourceId(String sourceId) {
        SourceId = sourceId;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getRcvPsn() {
        return RcvPsn;
    }

    public void setRcvPsn(String rcvPsn) {
        RcvPsn = rcvPsn;
    }

    public String getEmployee() {
        return Employee;
    }

    public void setEmployee(String employee) {
        Employee = employee;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public RcvReply getRcvReply() {
        return rcvReply;
    }

    public void setRcvReply(RcvReply rcvReply) {
        this.rcvReply = rcvReply;
    }

    /**
     * This key holds a single object, unlike Reply below, which maps to a list; Gson rejects a
     * JSON array under RcvReply or a lone object under Reply because they do not fit these types.
     */
    @SerializedName("RcvReply")
    private RcvReply rcvReply;

    public List<Reply> getReply() {
        return reply;
    }

    public void setReply(List<Reply> reply) {
        this.reply = reply;
    }

    @SerializedName("Reply")
    private List<Reply> reply;

    @SerializedName("StatusCode2")
    private String statusCode2;
    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
