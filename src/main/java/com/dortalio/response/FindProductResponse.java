package com.dortalio.response;

import com.dortalio.entity.Product;

import java.util.List;

public class FindProductResponse extends BaseResponse {
    private List<Product> result;

    public List<Product> getResult() {
        return result;
    }
}
