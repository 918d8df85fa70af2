package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.Image;

import java.util.List;

public class Flex {
    @SerializedName("Code")
    private String code;
    @SerializedName("Value")
    private String value;
    @SerializedName("InputMode")
    private String inputMode;
    @SerializedName("Images")
    private List<Image> images;

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }
}
