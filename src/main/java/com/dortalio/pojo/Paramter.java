/*
 * Carries a set of settings as a Gson-mapped request object that also inherits whatever
 * BaseRequest adds. Each of its eight values is held as a String bound to a capitalised JSON key.
 * Flags such as IsWaterMark and values such as PhotoSize and SignTimer are not parsed or checked
 * here, so any numeric or boolean meaning is applied by the code that reads them.
 */
package com.dortalio.pojo;

import com.google.gson.annotations.SerializedName;
import com.dortalio.request.BaseRequest;

/**
 * No constructor is declared, so the implicit no-argument one is what Gson and callers use, and
 * fields absent from the JSON stay null.
 */
public class Paramter extends BaseRequest
{
    /**
     * These fields are package-private, so classes in com.dortalio.pojo can read or write them
     * without going through the accessors.
     */
    @SerializedName("IsNewAgent")
    String isNewAgent;
    @SerializedName("IsSignMark")
    String isSignMark;
    @SerializedName("IsWaterMark")
    String isWaterMark;
    @SerializedName("IsSignInPhoto")
    String isSignInPhoto;
    @SerializedName("IsSignOutPhoto")
    String isSignOutPhoto;
    /**
     * The timer value stays as text, so callers must convert it before any arithmetic; null means
     * the key was absent or null in the JSON.
     */
    @SerializedName("SignTimer")
    String signTimer;
    @SerializedName("CorpBiz")
    String corpBiz;
    /**
     * The size is likewise text, with no unit or range enforced here.
     */
    @SerializedName("PhotoSize")
    String photoSize;

    public String getCorpBiz() {
        return corpBiz;
    }

    public void setCorpBiz(String corpBiz) {
        this.corpBiz = corpBiz;
    }

    public String getIsSignInPhoto() {
        return isSignInPhoto;
    }

    public void setIsSignInPhoto(String isSignInPhoto) {
        this.isSignInPhoto = isSignInPhoto;
    }

    public String getIsSignMark() {
        return isSignMark;
    }

    public void setIsSignMark(String isSignMark) {
        this.isSignMark = isSignMark;
    }

    public String getIsSignOutPhoto() {
        return isSignOutPhoto;
    }

    public void setIsSignOutPhoto(String isSignOutPhoto) {
        this.isSignOutPhoto = isSignOutPhoto;
    }

    public String getIsWaterMark() {
        return isWaterMark;
    }

    public void setIsWaterMark(String isWaterMark) {
        this.isWaterMark = isWaterMark;
    }

    public String getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }

    public String getSignTimer() {
        return signTimer;
    }

    public void setSignTimer(String signTimer) {
        this.signTimer = signTimer;
    }

    public String getIsNewAgent() {
        return isNewAgent;
    }

    public void setIsNewAgent(String isNewAgent) {
        this.isNewAgent = isNewAgent;
    }
}
