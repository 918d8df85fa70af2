package com.dortalio.response;

public class InComeResponse extends BaseResponse {
    private InComeInfos result;

    public InComeInfos getResult() {
        return result;
    }
}
