package com.dortalio.pojo;

public class LinePoint {
    private String id;
    private String lineId;
    private String seqNum;
    private String pointName;
    private String address;
    private String linkperson;
    private String tel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLinkperson(String linkperson) {
        this.linkperson = linkperson;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
