package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class DealTotalInfo {
    @SerializedName("Point")
    private String point;
    @SerializedName("LinkPerson")
    private String linkPerson;
    @SerializedName("VisitDay")
    private String visitDay;
    @SerializedName("TradeAmount")
    private String tradeAmount;
    @SerializedName("TradeMoney")
    private String tradeMoney;

    public String getPoint() {
        return point;
    }

    public String getLinkPerson() {
        return linkPerson;
    }

    public String getVisitDay() {
        return visitDay;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public String getTradeMoney() {
        return tradeMoney;
    }
}
