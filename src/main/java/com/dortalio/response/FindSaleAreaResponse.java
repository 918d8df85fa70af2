/*
 * Reads a response whose result array becomes SaleArea objects. The getter hands back that same
 * list, not a copy.
 */
package com.dortalio.response;

import com.dortalio.pojo.SaleArea;

import java.util.List;

public class FindSaleAreaResponse extends BaseResponse {

    List<SaleArea> result;

    public List<SaleArea> getResult() {
        return result;
    }

    public void setResult(List<SaleArea> result) {
        this.result = result;
    }

}
