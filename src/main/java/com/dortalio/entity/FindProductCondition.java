package com.dortalio.entity;

public class FindProductCondition {
    private String pageIndex;
    private String pageSize;
    private String employeeId;
    private String channelId;
    private String searchText;
    private String catId;

    public String getPageIndex() {
        return pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getCatId() {
        return catId;
    }
}
