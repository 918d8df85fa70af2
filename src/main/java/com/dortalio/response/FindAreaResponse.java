/*
 * Deserializes a response whose result key, named by the field under Gson's default naming,
 * becomes a list of Town objects.
 */
package com.dortalio.response;

import com.dortalio.pojo.Town;

import java.util.List;

public class FindAreaResponse extends BaseResponse {

    List<Town> result;

    public List<Town> getResult() {
        return result;
    }

    public void setResult(List<Town> result) {
        this.result = result;
    }

}
