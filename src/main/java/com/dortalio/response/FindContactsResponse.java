package com.dortalio.response;

import com.dortalio.pojo.Contracts;

public class FindContactsResponse extends BaseResponse {
    private Contracts result;

    public Contracts getResult() {
        return result;
    }
}
