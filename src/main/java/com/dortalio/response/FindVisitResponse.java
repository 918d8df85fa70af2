package com.dortalio.response;

import com.dortalio.request.SaveVisitRequest;

public class FindVisitResponse extends BaseResponse {
    private SaveVisitRequest result;

    public SaveVisitRequest getResult() {
        return result;
    }
}
