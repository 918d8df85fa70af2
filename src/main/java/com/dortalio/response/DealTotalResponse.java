package com.dortalio.response;

import com.dortalio.pojo.DealTotalInfo;

import java.util.List;

public class DealTotalResponse extends BaseResponse {
    private List<DealTotalInfo> result;

    public List<DealTotalInfo> getResult() {
        return result;
    }
}
