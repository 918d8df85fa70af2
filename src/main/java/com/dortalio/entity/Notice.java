package com.dortalio.entity;

public class Notice {
    private String id;
    private String caption;
    private String pubBeginDate;
    private String status;
    private String statusOpen;

    public Notice(String id, String caption, String pubBeginDate) {
        this.id = id;
        this.caption = caption;
        this.pubBeginDate = pubBeginDate;
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getPubBeginDate() {
        return pubBeginDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusOpen() {
        return statusOpen;
    }

    public void setStatusOpen(String statusOpen) {
        this.statusOpen = statusOpen;
    }
}
