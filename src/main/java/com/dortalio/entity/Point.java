package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;
import com.dortalio.request.BaseRequest;

import java.io.Serializable;
import java.util.List;

public class Point extends BaseRequest implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;
    @SerializedName("LinkPerson")
    private String linkPerson;
    @SerializedName("TelePhone")
    private String telePhone;
    @SerializedName("MobilePhone")
    private String mobilePhone;
    @SerializedName("Address")
    private String address;
    // The wire keys follow PointService's hand parsing: HouseNumber, Channel, Status, Abc, LAT, LON.
    @SerializedName("HouseNumber")
    private String doorNum;
    @SerializedName("ChannelId")
    private String channelId;
    @SerializedName("Channel")
    private String channelName;
    @SerializedName("StatusId")
    private String statusId;
    @SerializedName("Status")
    private String statusName;
    @SerializedName("AbcId")
    private String abcId;
    @SerializedName("Abc")
    private String abcName;
    @SerializedName("Province")
    private String province;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Town")
    private String town;
    @SerializedName("Village")
    private String village;
    @SerializedName("Description")
    private String description;
    @SerializedName("LAT")
    private String latitude;
    @SerializedName("LON")
    private String longitude;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("OrgId")
    private String orgId;
    @SerializedName("OrgName")
    private String orgName;
    @SerializedName("OrgFullName")
    private String orgFullName;
    // Public: SubCustom reads p.lastVisit directly.
    @SerializedName("LastVisit")
    public String lastVisit;
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("ModifiedOn")
    private String modifiedOn;
    @SerializedName("IsDelete")
    private String isDelete;
    @SerializedName("IsDelete2")
    private String isDelete2;
    @SerializedName("IsValid")
    private String isValid;
    @SerializedName("IsApprove")
    private String isApprove;
    @SerializedName("BizType")
    private String bizType;
    @SerializedName("IsMMS")
    private String isMMS;
    @SerializedName("Leader")
    private String leader;
    @SerializedName("LeaderPhone")
    private String leaderPhone;
    @SerializedName("Qq")
    private String qq;
    @SerializedName("WeiXin")
    private String weiXin;
    @SerializedName("CoverArea")
    private String coverArea;
    @SerializedName("BuyerPerson")
    private String buyerPerson;
    @SerializedName("BuyerPhone")
    private String buyerPhone;
    @SerializedName("PromotionPsn")
    private String promotionPsn;
    @SerializedName("PromotionPhone")
    private String promotionPhone;
    @SerializedName("OpenDate")
    private String openDate;
    @SerializedName("VisitDay")
    private String visitDay;
    @SerializedName("VisitSeq")
    private String visitSeq;
    @SerializedName("VisitRate")
    private String visitRate;
    @SerializedName("MarketID")
    private String marketID;
    @SerializedName("MarketName")
    private String marketName;
    @SerializedName("Agent")
    private String agent;
    @SerializedName("AgentId")
    private String agentId;
    // seg3: date of the visit in progress today; seg4, seg5: distance helpers of PointDao.
    @SerializedName("Seg1")
    private String seg1;
    @SerializedName("Seg2")
    private String seg2;
    @SerializedName("Seg3")
    private String seg3;
    @SerializedName("Seg4")
    private String seg4;
    @SerializedName("Seg5")
    private String seg5;
    @SerializedName("Seg6")
    private String seg6;
    @SerializedName("Seg7")
    private String seg7;
    @SerializedName("Seg8")
    private String seg8;
    @SerializedName("Seg9")
    private String seg9;
    @SerializedName("Line")
    private List<Line> line;
    // The lists fill it locally from LastVisit.
    @SerializedName("VisitStatus")
    private String visitStatus;
    @SerializedName("DistanceInfo")
    private String distanceInfo;
    @SerializedName("PreVisitDate")
    private String preVisitDate;
    @SerializedName("PreVisitInfo")
    private String preVisitInfo;
    @SerializedName("Unfinish")
    private String unfinish;
    @SerializedName("ErrorInfo")
    private String errorInfo;

    public Point() {
    }

    public Point(String id, String code, String name, String linkPerson, String telePhone,
            String address, String doorNum, String channelId, String channelName,
            String description, String province, String city, String county, String longitude,
            String latitude) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.linkPerson = linkPerson;
        this.telePhone = telePhone;
        this.address = address;
        this.doorNum = doorNum;
        this.channelId = channelId;
        this.channelName = channelName;
        this.description = description;
        this.province = province;
        this.city = city;
        this.county = county;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkPerson() {
        return linkPerson;
    }

    public void setLinkPerson(String linkPerson) {
        this.linkPerson = linkPerson;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDoorNum() {
        return doorNum;
    }

    public void setDoorNum(String doorNum) {
        this.doorNum = doorNum;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAbcId() {
        return abcId;
    }

    public void setAbcId(String abcId) {
        this.abcId = abcId;
    }

    public String getAbcName() {
        return abcName;
    }

    public void setAbcName(String abcName) {
        this.abcName = abcName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public void setOrgFullName(String orgFullName) {
        this.orgFullName = orgFullName;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsDelete2() {
        return isDelete2;
    }

    public void setIsDelete2(String isDelete2) {
        this.isDelete2 = isDelete2;
    }

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getIsApprove() {
        return isApprove;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getIsMMS() {
        return isMMS;
    }

    public void setIsMMS(String isMMS) {
        this.isMMS = isMMS;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeiXin() {
        return weiXin;
    }

    public void setWeiXin(String weiXin) {
        this.weiXin = weiXin;
    }

    public String getCoverArea() {
        return coverArea;
    }

    public void setCoverArea(String coverArea) {
        this.coverArea = coverArea;
    }

    public String getBuyerPerson() {
        return buyerPerson;
    }

    public void setBuyerPerson(String buyerPerson) {
        this.buyerPerson = buyerPerson;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getPromotionPsn() {
        return promotionPsn;
    }

    public void setPromotionPsn(String promotionPsn) {
        this.promotionPsn = promotionPsn;
    }

    public String getPromotionPhone() {
        return promotionPhone;
    }

    public void setPromotionPhone(String promotionPhone) {
        this.promotionPhone = promotionPhone;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getVisitDay() {
        return visitDay;
    }

    public void setVisitDay(String visitDay) {
        this.visitDay = visitDay;
    }

    public String getVisitSeq() {
        return visitSeq;
    }

    public void setVisitSeq(String visitSeq) {
        this.visitSeq = visitSeq;
    }

    public String getVisitRate() {
        return visitRate;
    }

    public void setVisitRate(String visitRate) {
        this.visitRate = visitRate;
    }

    public String getMarketID() {
        return marketID;
    }

    public void setMarketID(String marketID) {
        this.marketID = marketID;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getSeg1() {
        return seg1;
    }

    public void setSeg1(String seg1) {
        this.seg1 = seg1;
    }

    public String getSeg2() {
        return seg2;
    }

    public void setSeg2(String seg2) {
        this.seg2 = seg2;
    }

    public String getSeg3() {
        return seg3;
    }

    public void setSeg3(String seg3) {
        this.seg3 = seg3;
    }

    public String getSeg4() {
        return seg4;
    }

    public String getSeg5() {
        return seg5;
    }

    public String getSeg6() {
        return seg6;
    }

    public String getSeg7() {
        return seg7;
    }

    public String getSeg8() {
        return seg8;
    }

    public String getSeg9() {
        return seg9;
    }

    public List<Line> getLine() {
        return line;
    }

    public void setLine(List<Line> line) {
        this.line = line;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getDistanceInfo() {
        return distanceInfo;
    }

    public void setDistanceInfo(String distanceInfo) {
        this.distanceInfo = distanceInfo;
    }

    public String getPreVisitDate() {
        return preVisitDate;
    }

    public void setPreVisitDate(String preVisitDate) {
        this.preVisitDate = preVisitDate;
    }

    public String getPreVisitInfo() {
        return preVisitInfo;
    }

    public void setPreVisitInfo(String preVisitInfo) {
        this.preVisitInfo = preVisitInfo;
    }

    public String getUnfinish() {
        return unfinish;
    }

    public void setUnfinish(String unfinish) {
        this.unfinish = unfinish;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
