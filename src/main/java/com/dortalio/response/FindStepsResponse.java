package com.dortalio.response;

import com.dortalio.pojo.Step;

import java.util.List;

public class FindStepsResponse extends BaseResponse {
    private List<Step> result;

    public List<Step> getResult() {
        return result;
    }
}
