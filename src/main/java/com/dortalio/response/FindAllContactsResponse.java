package com.dortalio.response;

import com.dortalio.pojo.Contracts;

import java.util.ArrayList;

public class FindAllContactsResponse extends BaseResponse {
    private ArrayList<Contracts> result;

    public ArrayList<Contracts> getResult() {
        return result;
    }
}
