package com.dortalio.response;

/**
 * The reply envelope {"status":..,"msg":..,"result":..}. Its keys are lower case, so the fields carry
 * no annotation; each subclass adds its own "result".
 */
public class BaseResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
