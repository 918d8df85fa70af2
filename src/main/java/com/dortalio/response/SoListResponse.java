package com.dortalio.response;

import com.dortalio.pojo.SoHeader;

import java.util.List;

public class SoListResponse extends BaseResponse {
    private List<SoHeader> result;

    public List<SoHeader> getResult() {
        return result;
    }
}
