package com.dortalio.response;

import com.dortalio.entity.Form;

public class FindFormResponse extends BaseResponse {
    private Form result;

    public Form getResult() {
        return result;
    }
}
