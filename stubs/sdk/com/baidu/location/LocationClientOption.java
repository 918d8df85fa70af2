// Stand-in for the Baidu location SDK's LocationClientOption: keeps what the app asks of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** GPS and network together. */
		Hight_Accuracy
	}

	LocationMode locationMode;
	String coorType;
	int scanSpan;
	boolean openGps;
	boolean needAddress;
	boolean needLocationDescribe;
	boolean needLocationPoiList;
	boolean needDeviceDirect;
	boolean locationNotify;
	boolean ignoreKillProcess;
	boolean ignoreCacheException;
	boolean needAltitude;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** Kept only: the stand-in reports coordinates as Android gives them, whatever the type asked for. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** A span of 1000 ms or more repeats the fix at that interval until stop(); less reports once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
		this.needLocationDescribe = needLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
		this.needLocationPoiList = needLocationPoiList;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		this.ignoreCacheException = ignoreCacheException;
	}

	public void setIsNeedAltitude(boolean needAltitude) {
		this.needAltitude = needAltitude;
	}

	boolean usesGps() {
		return openGps || locationMode == LocationMode.Hight_Accuracy;
	}
}
