package com.dortalio.response.mall;

import com.dortalio.pojo.mall.Shop;

import java.util.List;

/**
 * Reply of the mall's /open/member/list; the shops come under "data".
 */
public class ShopResponse {
    private List<Shop> data;

    public List<Shop> getData() {
        return data;
    }
}
