/*
 * Carries an attendance summary: the all-attendance, late and leave day counts, each kept as a
 * String inside a nested AttendanceResult.
 */
package com.dortalio.opc.office.bean;

public class AttendanceBean extends BaseBean{
	private AttendanceResult result;

	public AttendanceResult getResult() {
		return result;
	}

	public void setResult(AttendanceResult result) {
		this.result = result;
	}
	
	/**
	 * A non-static inner class, so creating one directly requires an enclosing AttendanceBean
	 * instance.
	 */
	public class AttendanceResult{
		private String AllAttendanceDays;
		private String LateAttendanceDays;
		private String LeaveDays;
		public String getAllAttendanceDays() {
			return AllAttendanceDays;
		}
		public void setAllAttendanceDays(String allAttendanceDays) {
			AllAttendanceDays = allAttendanceDays;
		}
		public String getLateAttendanceDays() {
			return LateAttendanceDays;
		}
		public void setLateAttendanceDays(String lateAttendanceDays) {
			LateAttendanceDays = lateAttendanceDays;
		}
		public String getLeaveDays() {
			return LeaveDays;
		}
		public void setLeaveDays(String leaveDays) {
			LeaveDays = leaveDays;
		}
		
	}
	
}
