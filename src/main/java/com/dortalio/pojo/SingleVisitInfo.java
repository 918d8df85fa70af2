package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleVisitInfo {
    @SerializedName("Name")
    private String name;
    @SerializedName("Dots")
    private List<Dot> dots;

    public String getName() {
        return name;
    }

    public List<Dot> getDots() {
        return dots;
    }
}
