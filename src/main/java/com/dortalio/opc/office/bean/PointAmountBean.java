/*
 * Holds point figures as Strings: new points, new points per day and the point amount, all inside
 * a nested PointResult.
 */
package com.dortalio.opc.office.bean;

public class PointAmountBean extends BaseBean{
	private PointResult result;

	public PointResult getResult() {
		return result;
	}

	public void setResult(PointResult result) {
		this.result = result;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing PointAmountBean.
	 */
	public class PointResult{
		private String NewPoint;
		private String NewPointOfDay;
		private String PointAmount;
		public String getNewPoint() {
			return NewPoint;
		}
		public void setNewPoint(String newPoint) {
			NewPoint = newPoint;
		}
		public String getNewPointOfDay() {
			return NewPointOfDay;
		}
		public void setNewPointOfDay(String newPointOfDay) {
			NewPointOfDay = newPointOfDay;
		}
		public String getPointAmount() {
			return PointAmount;
		}
		public void setPointAmount(String pointAmount) {
			PointAmount = pointAmount;
		}
		
	}
}
