package com.dortalio.entity;

import java.util.ArrayList;
import java.util.List;

public class MenuGroup {
    private String code;
    private List<Menu> sonMenus = new ArrayList<Menu>();

    public MenuGroup(String code) {
        this.code = code;
    }

    public List<Menu> getSonMenus() {
        return sonMenus;
    }
}
