package com.dortalio.response;

import com.dortalio.pojo.OpcEnum;

import java.util.List;

public class FindEnumResponse extends BaseResponse {
    private List<OpcEnum> result;

    public List<OpcEnum> getResult() {
        return result;
    }
}
