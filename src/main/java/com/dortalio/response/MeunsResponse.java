package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.entity.Menu;

import java.util.List;

/**
 * The login menus, kept as JSON in emumdata under "Menus".
 */
public class MeunsResponse extends BaseResponse {
    @SerializedName("Menus")
    private List<Menu> menus;

    public List<Menu> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }
}
