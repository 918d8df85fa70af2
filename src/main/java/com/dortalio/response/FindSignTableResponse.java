package com.dortalio.response;

import com.dortalio.pojo.SignTableHeader;

import java.util.List;

public class FindSignTableResponse extends BaseResponse {
    private List<SignTableHeader> result;

    public List<SignTableHeader> getResult() {
        return result;
    }
}
