/*
 * Pairs a previous and a current Dynamic record with a type string; all three fields start null,
 * and being package-private, they can also be set directly inside com.dortalio.dto.
 */
package com.dortalio.dto;

import com.dortalio.pojo.Dynamic;

public class WorkNote{
	Dynamic preDate;
	Dynamic thisDate;
	String type;
	public Dynamic getPreDate() {
		return preDate;
	}
	public void setPreDate(Dynamic preDate) {
		this.preDate = preDate;
	}
	public Dynamic getThisDate() {
		return thisDate;
	}
	public void setThisDate(Dynamic thisDate) {
		this.thisDate = thisDate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
