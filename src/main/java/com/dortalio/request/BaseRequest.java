package com.dortalio.request;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every request model: the target service and method, and the paging keys.
 */
public class BaseRequest {
    /**
     * serverName and methorName pick the SOAP file and method; they are transient, so Gson
     * leaves them out of the model JSON.
     */
    private transient String serverName;
    private transient String methorName;
    @SerializedName("PageIndex")
    private String pageIndex;
    @SerializedName("PageSize")
    private String pageSize;

    public BaseRequest() {
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getMethorName() {
        return methorName;
    }

    public void setMethorName(String methorName) {
        this.methorName = methorName;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
