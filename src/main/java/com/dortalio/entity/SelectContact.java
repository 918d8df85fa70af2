package com.dortalio.entity;

import com.dortalio.pojo.Contracts;

import java.util.List;

public class SelectContact {
    private String orgName;
    private List<Contracts> contractsList;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<Contracts> getContractsList() {
        return contractsList;
    }

    public void setContractsList(List<Contracts> contractsList) {
        this.contractsList = contractsList;
    }
}
