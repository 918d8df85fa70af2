package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

public class TypeCodeEnum {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Code")
    private String code;
    @SerializedName("IsPriceZero")
    private int isPriceZero;
    private boolean ckeck;

    public TypeCodeEnum() {
    }

    public TypeCodeEnum(String name) {
        this.name = name;
    }

    public TypeCodeEnum(String name, boolean ckeck) {
        this.name = name;
        this.ckeck = ckeck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsPriceZero() {
        return isPriceZero;
    }

    public void setIsPriceZero(int isPriceZero) {
        this.isPriceZero = isPriceZero;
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
        TypeCodeEnum other = (TypeCodeEnum) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}
