package com.dortalio.response;

import com.dortalio.pojo.Stock;

public class InitStockResponse extends BaseResponse {
    private Stock result;

    public Stock getResult() {
        return result;
    }
}
