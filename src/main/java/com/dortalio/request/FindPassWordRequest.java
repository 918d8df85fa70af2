package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

public class FindPassWordRequest extends BaseRequest {
    @SerializedName("UserName")
    private String userName;
    @SerializedName("PassWord")
    private String passWord;
    @SerializedName("Verification")
    private String verification;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
