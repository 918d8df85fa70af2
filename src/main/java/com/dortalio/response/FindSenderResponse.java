package com.dortalio.response;

import com.dortalio.pojo.Sender;

import java.util.List;

public class FindSenderResponse extends BaseResponse {
    private List<Sender> result;

    public List<Sender> getResult() {
        return result;
    }
}
