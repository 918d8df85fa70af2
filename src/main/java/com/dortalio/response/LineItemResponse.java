/*
 * Parses a response whose result array holds LineItem entries. An absent key leaves getResult
 * returning null.
 */
package com.dortalio.response;

import com.dortalio.pojo.LineItem;

import java.util.List;

public class LineItemResponse extends BaseResponse {
    private List<LineItem> result;

    public List<LineItem> getResult() {
        return result;
    }

    public void setResult(List<LineItem> result) {
        this.result = result;
    }
}
