package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Track implements Serializable {
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("EmployeeName")
    private String employeeName;
    @SerializedName("MobilePhone")
    private String mobilePhone;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("Address")
    private String address;
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("LON")
    private String lON;
    @SerializedName("City")
    private String city;
    @SerializedName("Info")
    private String info;
    @SerializedName("Images")
    private List<Image> images;
    @SerializedName("Mode")
    private String mode;
    @SerializedName("Status")
    private String status;
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("Stay")
    private String stay;
    @SerializedName("Type")
    private String type;
    @SerializedName("V")
    private String v;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getlAT() {
        return lAT;
    }

    public void setlAT(String lAT) {
        this.lAT = lAT;
    }

    public String getlON() {
        return lON;
    }

    public void setlON(String lON) {
        this.lON = lON;
    }

    public String getCity() {
        return city;
    }

    public String getInfo() {
        return info;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getMode() {
        return mode;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStay() {
        return stay;
    }

    public String getType() {
        return type;
    }

    public String getV() {
        return v;
    }
}
