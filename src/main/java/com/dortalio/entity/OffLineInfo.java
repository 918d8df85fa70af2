package com.dortalio.entity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

public class OffLineInfo {
    private MKOLUpdateElement element;
    private MKOLSearchRecord record;
    private String status;

    public MKOLUpdateElement getElement() {
        return element;
    }

    public void setElement(MKOLUpdateElement element) {
        this.element = element;
    }

    public MKOLSearchRecord getRecord() {
        return record;
    }

    public void setRecord(MKOLSearchRecord record) {
        this.record = record;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
