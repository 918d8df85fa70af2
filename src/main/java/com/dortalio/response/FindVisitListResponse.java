package com.dortalio.response;

import com.dortalio.request.SaveVisitRequest;

import java.util.List;

public class FindVisitListResponse extends BaseResponse {
    private List<SaveVisitRequest> result;

    public List<SaveVisitRequest> getResult() {
        return result;
    }
}
