package com.dortalio.response;

import com.dortalio.pojo.Dynamic;

public class FindDynamicByIdResponse extends BaseResponse {
    private Dynamic result;

    public Dynamic getResult() {
        return result;
    }
}
