package com.dortalio.dto;

/**
 * Sign alert settings of one employee: the weekdays, on/off, sound, vibration and the three lead times.
 */
public class SignSet {
	private String employeeId;
	private int day1;
	private int day2;
	private int day3;
	private int day4;
	private int day5;
	private int day6;
	private int day7;
	private int isopen;
	private int sound;
	private int vibration;
	private int ahead1;
	private int ahead2;
	private int ahead3;

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public int getDay1() {
		return day1;
	}

	public void setDay1(int day1) {
		this.day1 = day1;
	}

	public int getDay2() {
		return day2;
	}

	public void setDay2(int day2) {
		this.day2 = day2;
	}

	public int getDay3() {
		return day3;
	}

	public void setDay3(int day3) {
		this.day3 = day3;
	}

	public int getDay4() {
		return day4;
	}

	public void setDay4(int day4) {
		this.day4 = day4;
	}

	public int getDay5() {
		return day5;
	}

	public void setDay5(int day5) {
		this.day5 = day5;
	}

	public int getDay6() {
		return day6;
	}

	public void setDay6(int day6) {
		this.day6 = day6;
	}

	public int getDay7() {
		return day7;
	}

	public void setDay7(int day7) {
		this.day7 = day7;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getVibration() {
		return vibration;
	}

	public void setVibration(int vibration) {
		this.vibration = vibration;
	}

	public int getAhead1() {
		return ahead1;
	}

	public void setAhead1(int ahead1) {
		this.ahead1 = ahead1;
	}

	public int getAhead2() {
		return ahead2;
	}

	public void setAhead2(int ahead2) {
		this.ahead2 = ahead2;
	}

	public int getAhead3() {
		return ahead3;
	}

	public void setAhead3(int ahead3) {
		this.ahead3 = ahead3;
	}
}
