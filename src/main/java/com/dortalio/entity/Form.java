package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Form {
    @SerializedName("Line")
    private List<FormLine> line;

    public List<FormLine> getLine() {
        return line;
    }
}
