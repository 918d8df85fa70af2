package com.dortalio.entity;

public class User {
    private int id;
    private String isinvite;
    private String name;
    private String sex;
    private String carenum;
    private String tel;

    public User() {
    }

    public User(String name, String sex, String carenum, String tel) {
        this.name = name;
        this.sex = sex;
        this.carenum = carenum;
        this.tel = tel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsinvite() {
        return isinvite;
    }

    public void setIsinvite(String isinvite) {
        this.isinvite = isinvite;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getCarenum() {
        return carenum;
    }

    public String getTel() {
        return tel;
    }
}
