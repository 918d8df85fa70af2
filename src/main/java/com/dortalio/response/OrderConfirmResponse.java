package com.dortalio.response;

import com.dortalio.entity.OrderConfirm;

public class OrderConfirmResponse extends BaseResponse {
    private OrderConfirm result;

    public OrderConfirm getResult() {
        return result;
    }
}
