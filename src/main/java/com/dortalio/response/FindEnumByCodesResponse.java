package com.dortalio.response;

import com.dortalio.pojo.TypeCodeEnums;

import java.util.List;

public class FindEnumByCodesResponse extends BaseResponse {
    private List<TypeCodeEnums> result;

    public List<TypeCodeEnums> getResult() {
        return result;
    }
}
