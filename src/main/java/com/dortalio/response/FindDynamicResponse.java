package com.dortalio.response;

import com.dortalio.pojo.Dynamic;

import java.util.List;

/**
 * taskserver/FindAll: msg carries the sync stamp that the next incremental call sends as ModifiedOn.
 */
public class FindDynamicResponse extends BaseResponse {
    private List<Dynamic> result;

    public List<Dynamic> getResult() {
        return result;
    }
}
