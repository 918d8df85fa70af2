package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class Sender {
    @SerializedName("SenderId")
    private String senderId;
    @SerializedName("SenderName")
    private String senderName;

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }
}
