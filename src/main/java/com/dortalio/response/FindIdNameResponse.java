package com.dortalio.response;

import com.dortalio.entity.IdName;

import java.util.List;

public class FindIdNameResponse extends BaseResponse {
    private List<IdName> result;

    public List<IdName> getResult() {
        return result;
    }
}
