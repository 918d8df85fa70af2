package com.dortalio.response;

import com.dortalio.pojo.Paramter;

public class ParamterResponse extends BaseResponse {
    private Paramter result;

    public Paramter getResult() {
        return result;
    }
}
