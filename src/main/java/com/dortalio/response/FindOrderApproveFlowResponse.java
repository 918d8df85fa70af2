package com.dortalio.response;

import com.dortalio.pojo.OrderApproveFlow;

public class FindOrderApproveFlowResponse extends BaseResponse {
    private OrderApproveFlow result;

    public OrderApproveFlow getResult() {
        return result;
    }
}
