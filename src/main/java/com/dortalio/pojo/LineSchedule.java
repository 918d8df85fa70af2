package com.dortalio.pojo;

import java.util.List;

public class LineSchedule {
    private String id;
    private String name;
    private String visitType;
    private String visitSeq;
    private int ver;
    private String code;
    private boolean canDelete;
    private List<LinePoint> linePointList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getVisitSeq() {
        return visitSeq;
    }

    public void setVisitSeq(String visitSeq) {
        this.visitSeq = visitSeq;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public List<LinePoint> getLinePointList() {
        return linePointList;
    }

    public void setLinePointList(List<LinePoint> linePointList) {
        this.linePointList = linePointList;
    }
}
