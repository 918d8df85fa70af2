package com.dortalio.response;

import com.google.gson.annotations.SerializedName;
import com.dortalio.pojo.InCome;

import java.util.List;

/**
 * Payload of reportserver/GetPointMoney: the totals row and one row per point.
 */
public class InComeInfos {
    @SerializedName("Total")
    private InCome total;
    @SerializedName("List")
    private List<InCome> list;

    public InCome getTotal() {
        return total;
    }

    public List<InCome> getList() {
        return list;
    }
}
