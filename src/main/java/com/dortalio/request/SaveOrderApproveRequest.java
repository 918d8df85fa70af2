package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class SaveOrderApproveRequest extends BaseRequest {
    @SerializedName("DocId")
    private String docId;
    @SerializedName("FlowIndex")
    private String flowIndex;
    @SerializedName("FlowResult")
    private String flowResult;
    @SerializedName("Reply")
    private String reply;

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setFlowIndex(String flowIndex) {
        this.flowIndex = flowIndex;
    }

    public void setFlowResult(String flowResult) {
        this.flowResult = flowResult;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
