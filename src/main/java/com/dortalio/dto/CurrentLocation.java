/*
 * Holds one location reading as a serializable bean with three parallel groups of fields, prefixed
 * bd, gd and tx. Each group carries coordinates both as doubles and as strings, an address split
 * into province, city and country, a radius and a success flag. The class also has shared fields
 * for timing, a timeout, an end marker and two type strings. The methods are plain getters and
 * setters, and none derives one field from another. So whoever fills an instance must keep the
 * double and string forms of a coordinate in step.
 */
package com.dortalio.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing a field makes earlier serialized instances fail to deserialize.
 */
public class CurrentLocation implements Serializable{
	/**
	 * Has no accessor and starts false, so callers read and write it directly.
	 */
	public boolean isOver;
	/**
	 * The explicit false equals the default and is reached through isTimeOut() and setTimeOut().
	 */
	public boolean isTimeOut=false;
	/**
	 * Stays null until a caller assigns it, because no constructor or setter touches it.
	 */
	public Date lbsTime;
	/**
	 * Every string starts null. These fields are package-private, so classes in com.dortalio.dto can
	 * set them without going through the setters.
	 */
	String bdLatStr,bdLonStr,bdAddress,bdProvince,bdCity,bdCountry,gdLatStr,gdLonStr,gdAddress,
	gdProvince,gdCity,gdCountry,locationType,txLatStr,txLonStr,txAddress,txProvince,txCity,txCountry,
	lbsType;
	/**
	 * An unset coordinate and a real 0.0 look the same: getBdLat() returns 0.0 in both cases, and
	 * the tx pair defaults to 0.0 too, even without an initializer.
	 */
	double bdLon=0,bdLat=0,gdLon=0,gdLat=0,txLat,txLon;
	/**
	 * Only the tx group has an accuracy value alongside its radius, and every float here starts at
	 * 0.0f.
	 */
	float txAccuracy,txRadius,bdRadius,gdRadius;
	/**
	 * These flags start false and are set apart from the coordinates, so a reading can have
	 * nonzero coordinates while its flag is still false.
	 */
	boolean bdIsSuccess,gdIsSuccess,txIsSuccess;
	/**
	 * Leaves every field at the defaults above; nothing is filled at construction.
	 */
	public CurrentLocation()	{
	}

	
	public String getBdLatStr() {
		return bdLatStr;
	}


	public void setBdLatStr(String bdLatStr) {
		this.bdLatStr = bdLatStr;
	}


	public String getBdLonStr() {
		return bdLonStr;
	}


	public float getBdRadius() {
		return bdRadius;
	}


	public void setBdRadius(float bdRadius) {
		this.bdRadius = bdRadius;
	}


	public float getGdRadius() {
		return gdRadius;
	}


	/**
	 * The method shares its name with the public field, which Java allows because fields and
	 * methods live in separate namespaces.
	 */
	public boolean isTimeOut() {
		return isTimeOut;
	}


	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}


	public void setGdRadius(float gdRadius) {
		this.gdRadius = gdRadius;
	}


	/**
	 * Bean naming puts "is" before the field name bdIsSuccess, which gives the doubled "Is";
	 * renaming either side breaks tools that pair accessors by name.
	 */
	public boolean isBdIsSuccess() {
		return bdIsSuccess;
	}


	public void setBdIsSuccess(boolean bdIsSuccess) {
		this.bdIsSuccess = bdIsSuccess;
	}


	public boolean isGdIsSuccess() {
		return gdIsSuccess;
	}


	public void setGdIsSuccess(boolean gdIsSuccess) {
		this.gdIsSuccess = gdIsSuccess;
	}


	public void setBdLonStr(String bdLonStr) {
		this.bdLonStr = bdLonStr;
	}


	public String getGdLatStr() {
		return gdLatStr;
	}


	public void setGdLatStr(String gdLatStr) {
		this.gdLatStr = gdLatStr;
	}


	public String getLocationType() {
		return locationType;
	}


	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}


	public String getGdLonStr() {
		return gdLonStr;
	}


	public void setGdLonStr(String gdLonStr) {
		this.gdLonStr = gdLonStr;
	}


	public double getBdLat() {
		return bdLat;
	}


	public void setBdLat(double bdLat) {
		this.bdLat = bdLat;
	}


	public double getBdLon() {
		return bdLon;
	}


	public void setBdLon(double bdLon) {
		this.bdLon = bdLon;
	}


	public double getGdLat() {
		return gdLat;
	}


	public void setGdLat(double gdLat) {
		this.gdLat = gdLat;
	}


	public double getGdLon() {
		return gdLon;
	}


	public void setGdLon(double gdLon) {
		this.gdLon = gdLon;
	}


	public String getBdAddress() {
		return bdAddress;
	}


	public void setBdAddress(String bdAddress) {
		this.bdAddress = bdAddress;
	}


	public String getGdAddress() {
		return gdAddress;
	}


	public void setGdAddress(String gdAddress) {
		this.gdAddress = gdAddress;
	}


	public String getBdProvince() {
		return bdProvince;
	}


	public void setBdProvince(String bdProvince) {
		this.bdProvince = bdProvince;
	}


	public String getBdCity() {
		return bdCity;
	}


	public void setBdCity(String bdCity) {
		this.bdCity = bdCity;
	}


	public String getBdCountry() {
		return bdCountry;
	}


	public void setBdCountry(String bdCountry) {
		this.bdCountry = bdCountry;
	}


	public String getGdProvince() {
		return gdProvince;
	}


	public void setGdProvince(String gdProvince) {
		this.gdProvince = gdProvince;
	}


	public String getGdCity() {
		return gdCity;
	}


	public void setGdCity(String gdCity) {
		this.gdCity = gdCity;
	}


	public String getGdCountry() {
		return gdCountry;
	}


	public void setGdCountry(String gdCountry) {
		this.gdCountry = gdCountry;
	}


	public String getTxLatStr() {
		return txLatStr;
	}


	public void setTxLatStr(String txLatStr) {
		this.txLatStr = txLatStr;
	}


	public String getTxLonStr() {
		return txLonStr;
	}


	public void setTxLonStr(String txLonStr) {
		this.txLonStr = txLonStr;
	}


	public double getTxLat() {
		return txLat;
	}


	public void setTxLat(double txLat) {
		this.txLat = txLat;
	}


	public double getTxLon() {
		return txLon;
	}


	public void setTxLon(double txLon) {
		this.txLon = txLon;
	}


	public String getTxAddress() {
		return txAddress;
	}


	public void setTxAddress(String txAddress) {
		this.txAddress = txAddress;
	}


	public String getTxProvince() {
		return txProvince;
	}


	public void setTxProvince(String txProvince) {
		this.txProvince = txProvince;
	}


	public String getTxCity() {
		return txCity;
	}


	public void setTxCity(String txCity) {
		this.txCity = txCity;
	}


	public String getTxCountry() {
		return txCountry;
	}


	public void setTxCountry(String txCountry) {
		this.txCountry = txCountry;
	}


	/**
	 * Returns 0.0f until setTxAccuracy is called.
	 */
	public float getTxAccuracy() {
		return txAccuracy;
	}


	public void setTxAccuracy(float txAccuracy) {
		this.txAccuracy = txAccuracy;
	}


	public float getTxRadius() {
		return txRadius;
	}


	public void setTxRadius(float txRadius) {
		this.txRadius = txRadius;
	}


	public boolean isTxIsSuccess() {
		return txIsSuccess;
	}


	public void setTxIsSuccess(boolean txIsSuccess) {
		this.txIsSuccess = txIsSuccess;
	}


	/**
	 * Like locationType, it is a free string that nothing here checks.
	 */
	public String getLbsType() {
		return lbsType;
	}


	public void setLbsType(String lbsType) {
		this.lbsType = lbsType;
	}
	
}
