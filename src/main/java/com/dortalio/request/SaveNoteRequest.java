package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.entity.Flex;
import com.dortalio.entity.WorkFlow;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.WorkItem;

import java.util.List;

/**
 * A work report, leave, task or survey document. The same shape is saved, kept as a local draft
 * (oa.savenote) and returned by workrepserver/FindByTask.
 */
public class SaveNoteRequest extends BaseRequest {
    @SerializedName("Id")
    private String id;
    @SerializedName("TaskId")
    private String taskId;
    @SerializedName("Typecode")
    private String typecode;
    @SerializedName("Type2Id")
    private String type2Id;
    @SerializedName("Type2")
    private String type2;
    @SerializedName("Info")
    private String info;
    @SerializedName("DocDate")
    private String docDate;
    @SerializedName("DocDate2")
    private String docDate2;
    @SerializedName("Address")
    private String address;
    @SerializedName("Province")
    private String province;
    @SerializedName("City")
    private String city;
    @SerializedName("County")
    private String county;
    @SerializedName("LAT")
    private String lAT;
    @SerializedName("LON")
    private String lON;
    @SerializedName("Money")
    private String money;
    @SerializedName("NextPlan")
    private String nextPlan;
    @SerializedName("PointId")
    private String pointId;
    @SerializedName("PointName")
    private String pointName;
    @SerializedName("Images")
    private List<Image> images;
    @SerializedName("Items")
    private List<WorkItem> items;
    @SerializedName("Workflow")
    private WorkFlow workflow;
    @SerializedName("Flexs")
    private List<Flex> flexs;
    @SerializedName("LayoutId")
    private String layoutId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getType2Id() {
        return type2Id;
    }

    public void setType2Id(String type2Id) {
        this.type2Id = type2Id;
    }

    public String getType2() {
        return type2;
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

    public String getDocDate2() {
        return docDate2;
    }

    public void setDocDate2(String docDate2) {
        this.docDate2 = docDate2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNextPlan() {
        return nextPlan;
    }

    public void setNextPlan(String nextPlan) {
        this.nextPlan = nextPlan;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<WorkItem> getItems() {
        return items;
    }

    public void setItems(List<WorkItem> items) {
        this.items = items;
    }

    public WorkFlow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkFlow workflow) {
        this.workflow = workflow;
    }

    public void setFlexs(List<Flex> flexs) {
        this.flexs = flexs;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }
}
