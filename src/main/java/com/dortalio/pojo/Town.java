package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Town {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    // For a village: index of its town in the town list.
    private int parentIndex;
    private boolean check;
    @SerializedName("CountyList")
    private List<Town> countyList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<Town> getCountyList() {
        return countyList;
    }

    public void setCountyList(List<Town> countyList) {
        this.countyList = countyList;
    }
}
