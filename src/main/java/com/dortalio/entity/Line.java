package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Line implements Serializable {
    @SerializedName("LineId")
    private String lineId;
    @SerializedName("Line")
    private String line;
    @SerializedName("SeqNum")
    private String seqNum;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }
}
