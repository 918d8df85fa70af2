/*
 * Parses a response whose result array holds LineHeader entries, alongside the fields that
 * BaseResponse defines.
 */
package com.dortalio.response;

import com.dortalio.pojo.LineHeader;

import java.util.List;

public class LineListResponse extends BaseResponse {
    private List<LineHeader> result;

    public List<LineHeader> getResult() {
        return result;
    }

    public void setResult(List<LineHeader> result) {
        this.result = result;
    }
}
