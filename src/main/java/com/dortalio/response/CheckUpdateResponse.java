package com.dortalio.response;

import com.dortalio.entity.CheckUpdate;

public class CheckUpdateResponse extends BaseResponse {
    private CheckUpdate result;

    public CheckUpdate getResult() {
        return result;
    }
}
