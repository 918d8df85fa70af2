/*
 * Holds the daily visit count, per-day value and point figure as Strings inside a nested
 * VisitResult that is reached through getResult.
 */
package com.dortalio.opc.office.bean;

public class VisitAmountBean extends BaseBean{
	private VisitResult result;

	public VisitResult getResult() {
		return result;
	}

	public void setResult(VisitResult result) {
		this.result = result;
	}
	
	/**
	 * Non-static inner class, so building one directly needs an enclosing VisitAmountBean
	 * instance.
	 */
	public class VisitResult{
		private String VisitDailyCount;
		private String VisitDailyOfDay;
		private String VisitDailyPoint;
		public String getVisitDailyCount() {
			return VisitDailyCount;
		}
		public void setVisitDailyCount(String visitDailyCount) {
			VisitDailyCount = visitDailyCount;
		}
		public String getVisitDailyOfDay() {
			return VisitDailyOfDay;
		}
		public void setVisitDailyOfDay(String visitDailyOfDay) {
			VisitDailyOfDay = visitDailyOfDay;
		}
		public String getVisitDailyPoint() {
			return VisitDailyPoint;
		}
		public void setVisitDailyPoint(String visitDailyPoint) {
			VisitDailyPoint = visitDailyPoint;
		}
		
	}
}
