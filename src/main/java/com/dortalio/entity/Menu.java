package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;
    @SerializedName("Url")
    private String url;
    @SerializedName("Group1")
    private String group1;
    @SerializedName("Group2")
    private String group2;
    @SerializedName("SonMenus")
    private List<Menu> sonMenus = new ArrayList<Menu>();

    public Menu() {
    }

    public Menu(String code, String name, String url) {
        this.code = code;
        this.name = name;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getGroup1() {
        return group1;
    }

    public String getGroup2() {
        return group2;
    }

    public List<Menu> getSonMenus() {
        return sonMenus;
    }
}
