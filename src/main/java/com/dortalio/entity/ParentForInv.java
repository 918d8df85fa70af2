/*
 * One parent row of a document list: an id, a date, a total, an order status and a local status,
 * plus the adapters for its child list. The @SerializedName keys Id, DocDate, TotalMoney and
 * Status map JSON onto the fields, so a "Status" value goes into orderStatus, not into status.
 */
package com.dortalio.entity;

import com.google.gson.annotations.SerializedName;
import com.dortalio.opc.collecting.adapter.InvLookSonListViewAdapter;
import com.dortalio.opc.collecting.adapter.SoLookSonListViewAdapter;

public class ParentForInv {
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@SerializedName("Id")
	private String id;

	/**
	 * Has no JSON key mapped to it and starts as "0" at construction; it is separate from
	 * orderStatus.
	 */
	private String status="0";
	@SerializedName("DocDate")
	private String date;
	@SerializedName("TotalMoney")
	private String totalMoney;
	@SerializedName("Status")
	private String orderStatus;
	/**
	 * Both adapters start null and are attached later through their setters.
	 */
	private InvLookSonListViewAdapter invLookSonListViewAdapter;
	private SoLookSonListViewAdapter soLookSonListViewAdapter;
	
	

	/**
	 * totalMoney and orderStatus stay null with this constructor.
	 */
	public ParentForInv(String id,String docDate){
		this.date=docDate;
		this.id=id;
	}
	
	/**
	 * Used when the total and order status are known at construction time.
	 */
	public ParentForInv(String id,String soDocDate,String totalMoney,String orderStatus){
		this.date=soDocDate;
		this.id=id;
		this.totalMoney=totalMoney;
		this.orderStatus=orderStatus;
	}
	
	public SoLookSonListViewAdapter getSoLookSonListViewAdapter() {
		return soLookSonListViewAdapter;
	}

	public void setSoLookSonListViewAdapter(SoLookSonListViewAdapter soLookSonListViewAdapter) {
		this.soLookSonListViewAdapter = soLookSonListViewAdapter;
	}
	
	public InvLookSonListViewAdapter getInvLookSonListViewAdapter() {
		return invLookSonListViewAdapter;
	}

	public void setInvLookSonListViewAdapter(InvLookSonListViewAdapter invLookSonListViewAdapter) {
		this.invLookSonListViewAdapter = invLookSonListViewAdapter;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
}
