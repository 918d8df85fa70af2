package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import com.dortalio.request.BaseRequest;

public class Contracts extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("MobilePhone")
    private String mobilePhone;
    @SerializedName("Sex")
    private String sex;
    @SerializedName("QQ")
    private String qQ;
    @SerializedName("Code")
    private String code;
    @SerializedName("Description")
    private String description;
    @SerializedName("Icon")
    private String icon;
    @SerializedName("Job")
    private String job;
    @SerializedName("JobId")
    private String jobId;
    @SerializedName("Org")
    private String org;
    @SerializedName("OrgId")
    private String orgId;
    @SerializedName("RoleId")
    private String roleId;
    @SerializedName("OrgFullName")
    private String orgFullName;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("EMail")
    private String eMail;
    @SerializedName("IsFriend")
    private String isFriend;
    // Selection flags of the pickers: check = copied to, checkZ = main recipient.
    private boolean check;
    private boolean checkZ;

    public Contracts() {
    }

    public Contracts(String id, String name, String mobilePhone) {
        this.id = id;
        this.name = name;
        this.mobilePhone = mobilePhone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getqQ() {
        return qQ;
    }

    public void setqQ(String qQ) {
        this.qQ = qQ;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEMail() {
        return eMail;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheckZ() {
        return checkZ;
    }

    public void setCheckZ(boolean checkZ) {
        this.checkZ = checkZ;
    }
}
