/*
 * Reads a response whose result array is parsed into TypeCodeEnum items. A missing result key
 * leaves the list null.
 */
package com.dortalio.response;

import com.dortalio.pojo.TypeCodeEnum;

import java.util.List;

public class FindEnumResponse2 extends BaseResponse {
    private List<TypeCodeEnum> result;

    public List<TypeCodeEnum> getResult() {
        return result;
    }

    public void setResult(List<TypeCodeEnum> result) {
        this.result = result;
    }
}
