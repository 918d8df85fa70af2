package com.dortalio.response;

import com.dortalio.pojo.Contracts;

import java.util.List;

public class FindPsnBookResponse extends BaseResponse {
    private List<Contracts> result;

    public List<Contracts> getResult() {
        return result;
    }
}
