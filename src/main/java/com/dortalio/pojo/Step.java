/*
 * Models one step of a form-driven record that is sent and received as JSON through Gson and,
 * through Serializable, can also be written with Java object serialization. Most fields carry a
 * @SerializedName key, and some keys differ from the field name: CheckOk feeds standardStatus,
 * IsNull feeds isMustStep and IsCheck feeds isEableStandard. Unannotated fields such as id, org,
 * point, title and the upload and commit markers are mapped under their own Java names by Gson's
 * default naming. Location text and dates are all held as Strings, while the Dot and Image lists
 * hold child records.
 */
package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import com.dortalio.request.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing fields changes it. Writing a Step whose images, dot or sonCommonDots lists
 * are non-null also needs Image and Dot to be Serializable. If BaseRequest is not Serializable,
 * its fields are not written, and it needs a no-argument constructor for reading back.
 */
public class Step extends BaseRequest implements Serializable {
    @SerializedName("Step")
    private String step;
    @SerializedName("Form")
    private String form;

    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("NextPlan")
    private String nextPlan;
    @SerializedName("Address")
    private String address;
    @SerializedName("Province")
    private String province;
    @SerializedName("NextDate")
    private String nextDate;
    /**
     * The JSON key CheckOk is stored as standardStatus, so searching the code for the key name
     * will not find its accessors.
     */
    @SerializedName("CheckOk")
    private String standardStatus;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("Description")
    private String description;
    @SerializedName("PointId")
    private String pointId;
    /**
     * Longitude and latitude stay as text exactly as received; the getters getlON and getlAT keep
     * the field's lowercase l.
     */
    @SerializedName("LON")
    private String lON;
    @SerializedName("VisitTypeId")
    private String visitTypeId;
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("StepDate")
    private String stepDate;
    @SerializedName("EnterDate")
    private String enterDate;
    /**
     * The key IsNull maps to isMustStep; the value is text and is not checked against any fixed
     * set here.
     */
    @SerializedName("IsNull")
    private String isMustStep;

    @SerializedName("Image")
    private List<Image> images;

    /**
     * The numeric JSON value IsCheck lands in an int, so an absent key reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    @SerializedName("IsCheck")
    private int isEableStandard;

    public int getIsEableStandard() {
        return isEableStandard;
    }

    public void setIsEableStandard(int isEableStandard) {
        this.isEableStandard = isEableStandard;
    }

    public String getStandardStatus() {
        return standardStatus;
    }

    public void setStandardStatus(String standardStatus) {
        this.standardStatus = standardStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This field is unannotated, so Gson uses the key id; as an int it defaults to 0 when absent,
     * unlike the String ids such as stepId and pointId, which default to null.
     */
    private int id;
    /**
     * Sets only form and step; every other field keeps its Java default of null, 0 or false.
     */
    public Step(String form,String step) {
        this.form = form;
        this.step = step;
    }
    /**
     * Gson uses this constructor when deserializing, so fields absent from the JSON keep their
     * defaults.
     */
    public Step(){
    }

    public String getQueryConditionDocDate() {
        return queryConditionDocDate;
    }

    public void setQueryConditionDocDate(String queryConditionDocDate) {
        this.queryConditionDocDate = queryConditionDocDate;
    }

    /**
     * This field is unannotated, so under Gson's default naming it travels under the key
     * queryConditionDocDate whenever it is non-null.
     */
    private String queryConditionDocDate; //查询条件.订单日期。

    public String getIsMustStep() {
        return isMustStep;
    }

    public void setIsMustStep(String isMustStep) {
        this.isMustStep = isMustStep;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    @SerializedName("CustStatusId")
    private String custStatusId;
    /**
     * Gson reads and writes this under the key isEnableUp, the field name, while the bean
     * accessors isEnableUp and setEnableUp expose it as the property enableUp; an absent key
     * leaves it false.
     */
    private boolean isEnableUp;

    public String getCustStatusId() {
        return custStatusId;
    }

    public boolean isEnableUp() {
        return isEnableUp;
    }

    public void setEnableUp(boolean enableUp) {
        isEnableUp = enableUp;
    }

    private String org;

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setCustStatusId(String custStatusId) {
        this.custStatusId = custStatusId;
    }

    /**
     * The upload, commit and point markers below carry no annotation, so Gson's default naming
     * uses the exact field names, such as the lowercase iscommited, as JSON keys.
     */
    private String iscommited;
    public String getIscommited() {
        return iscommited;
    }

    public void setIscommited(String iscommited) {
        this.iscommited = iscommited;
    }

    public String getStepDate() {
        return stepDate;
    }

    public void setStepDate(String stepDate) {
        this.stepDate = stepDate;
    }
    private String isUpLoad;

    public String getIsUpLoad() {
        return isUpLoad;
    }

    public void setIsUpLoad(String isUpLoad) {
        this.isUpLoad = isUpLoad;
    }
    private String point;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
    private String visitdailyId;

    public String getVisitdailyId() {
        return visitdailyId;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisitdailyId(String visitdailyId) {
        this.visitdailyId = visitdailyId;
    }

    public String getForm() {
        return form;
    }

    private String visitDocDate;
    public String getVisitDocDate() {
        return visitDocDate;
    }
    public void setVisitDocDate(String visitDocDate) {
        this.visitDocDate = visitDocDate;
    }
    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setForm(String form) {
        this.form = form;
    }
    private String employeeId;
    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public void setEnterDate(String enterDate) {
        this.enterDate = enterDate;
    }

    /**
     * StepId is separate from the numeric id field: one is a String keyed StepId, the other an int
     * keyed id.
     */
    @SerializedName("StepId")
    private String stepId;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    /**
     * Dot and SonCommonDot are two distinct lists of the same type; an absent key leaves each one
     * null rather than empty.
     */
    @SerializedName("Dot")
    private List<Dot> dot;

    public List<Dot> getDot() {
        return dot;
    }

    public void setDot(List<Dot> dot) {
        this.dot = dot;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getlON() {
        return lON;
    }

    public void setlON(String lON) {
        this.lON = lON;
    }

    public String getlAT() {
        return lAT;
    }

    public void setlAT(String lAT) {
        this.lAT = lAT;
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

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getVisitTypeId() {
        return visitTypeId;
    }

    public void setVisitTypeId(String visitTypeId) {
        this.visitTypeId = visitTypeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNextPlan() {
        return nextPlan;
    }

    public void setNextPlan(String nextPlan) {
        this.nextPlan = nextPlan;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    @SerializedName("SonCommonDot")
    private List<Dot> sonCommonDots;

    public List<Dot> getSonCommonDots() {
        return sonCommonDots;
    }

    public void setSonCommonDots(List<Dot> sonCommonDots) {
        this.sonCommonDots = sonCommonDots;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    /**
     * This unannotated String is keyed modifiedOn by Gson's default naming, and with Gson's
     * default settings a null value is left out of the serialized JSON.
     */
    private String modifiedOn;
}
