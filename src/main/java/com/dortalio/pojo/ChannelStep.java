package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelStep {
    @SerializedName("ChannelId")
    private String channelId;
    @SerializedName("StepList")
    private List<Step> stepList;

    public String getChannelId() {
        return channelId;
    }

    public List<Step> getStepList() {
        return stepList;
    }
}
