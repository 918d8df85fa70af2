package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpcEnum implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("IsOk")
    private String isOk;
    private boolean ckeck;

    public OpcEnum() {
    }

    public OpcEnum(String name, boolean ckeck) {
        this.name = name;
        this.ckeck = ckeck;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIsOk() {
        return isOk;
    }

    public void setIsOk(String isOk) {
        this.isOk = isOk;
    }

    public boolean isCkeck() {
        return ckeck;
    }

    public void setCkeck(boolean ckeck) {
        this.ckeck = ckeck;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OpcEnum other = (OpcEnum) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}
