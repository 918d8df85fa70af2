package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

public class ChannelPrice {
    @SerializedName("ChannelId")
    private String channelId;
    @SerializedName("Channel")
    private String channel;
    @SerializedName("Price")
    private String price;

    public String getChannelId() {
        return channelId;
    }

    public String getChannel() {
        return channel;
    }

    public String getPrice() {
        return price;
    }
}
