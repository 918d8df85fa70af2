package com.dortalio.response;

import com.dortalio.pojo.ChannelStep;

import java.util.List;

public class InitStepResponse extends BaseResponse {
    private List<ChannelStep> result;

    public List<ChannelStep> getResult() {
        return result;
    }
}
