package com.dortalio.dto;

/**
 * Filters and paging for the local point list (PointDao.findPointList). from and to are day counts.
 */
public class FindPointCondition {
	private String employeeId;
	private String searchText;
	private String channelId;
	private String bigTypeId;
	private String statusId;
	private String abcId;
	private String provice;
	private String city;
	private String county;
	private String from;
	private String to;
	private String lineId;
	/**
	 * "distance" or "seq" pick the order; anything else lists the newest first.
	 */
	private String orderType = "";
	private String currentLat;
	private String currentLon;
	private boolean isUpdateDistance;
	private String pageIndex;
	private String pageSize;

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getBigTypeId() {
		return bigTypeId;
	}

	public void setBigTypeId(String bigTypeId) {
		this.bigTypeId = bigTypeId;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getAbcId() {
		return abcId;
	}

	public void setAbcId(String abcId) {
		this.abcId = abcId;
	}

	public String getProvice() {
		return provice;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;

	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getCurrentLat() {
		return currentLat;
	}

	public void setCurrentLat(String currentLat) {
		this.currentLat = currentLat;
	}

	public String getCurrentLon() {
		return currentLon;
	}

	public void setCurrentLon(String currentLon) {
		this.currentLon = currentLon;
	}

	public boolean isUpdateDistance() {
		return isUpdateDistance;
	}

	public void setUpdateDistance(boolean isUpdateDistance) {
		this.isUpdateDistance = isUpdateDistance;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
