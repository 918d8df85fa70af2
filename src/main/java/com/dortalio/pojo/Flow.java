package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class Flow {
    @SerializedName("FlowIndex")
    private String flowIndex;
    @SerializedName("FlowName")
    private String flowName;
    @SerializedName("IsLast")
    private String isLast;
    @SerializedName("NextTo")
    private String nextTo;
    @SerializedName("ThisLast")
    private String thisLast;

    public String getFlowIndex() {
        return flowIndex;
    }

    public String getFlowName() {
        return flowName;
    }

    public String getIsLast() {
        return isLast;
    }

    public String getNextTo() {
        return nextTo;
    }

    public String getThisLast() {
        return thisLast;
    }
}
