package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class InCome {
    @SerializedName("Point")
    private String point;
    @SerializedName("Employee")
    private String employee;
    @SerializedName("InitMoney")
    private String initMoney;
    @SerializedName("OrderMoney")
    private String orderMoney;
    @SerializedName("CashMoney")
    private String cashMoney;
    @SerializedName("ArMoney")
    private String arMoney;
    @SerializedName("AgentMoney")
    private String agentMoney;
    @SerializedName("LostMoney")
    private String lostMoney;

    public String getPoint() {
        return point;
    }

    public String getEmployee() {
        return employee;
    }

    public String getInitMoney() {
        return initMoney;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getCashMoney() {
        return cashMoney;
    }

    public String getArMoney() {
        return arMoney;
    }

    public String getAgentMoney() {
        return agentMoney;
    }

    public String getLostMoney() {
        return lostMoney;
    }
}
