package com.dortalio.entity;

public class PictureType {
    private String name;

    public String getName() {
        return name;
    }
}
