package com.dortalio.entity;

import java.util.List;

public class OffLineBaiDu {
    private String catg;
    private List<OffLineInfo> list;

    public String getCatg() {
        return catg;
    }

    public void setCatg(String catg) {
        this.catg = catg;
    }

    public List<OffLineInfo> getList() {
        return list;
    }

    public void setList(List<OffLineInfo> list) {
        this.list = list;
    }
}
