/*
 * Carries per-employee visit statistics as a list of VisitDataListBean rows, one per employee,
 * with the user id and name. ChartFragment gets this bean through its fragment arguments as a
 * Serializable and draws one bar chart per numeric field. Each of those fields must therefore hold
 * text that Float.parseFloat accepts.
 */
package com.dortalio.opc.office.bean;

import java.io.Serializable;
import java.util.List;

public class VisitDataBean extends BaseBean{
	
	private static final long serialVersionUID = 1L;
	
	private List<VisitDataListBean> result;

	public List<VisitDataListBean> getResult() {
		return result;
	}

	public void setResult(List<VisitDataListBean> result) {
		this.result = result;
	}

	/**
	 * As a non-static inner class, a serialized row also serializes its enclosing VisitDataBean
	 * through the implicit outer reference, so both must be Serializable.
	 */
	public class VisitDataListBean implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Employee is the x-axis label in every ChartFragment chart; each other field except
		 * UserId feeds exactly one chart.
		 */
		private String Employee;
		private String InvalidVisit;
		private String NewPoint;
		private String NewPointOfDay;
		private String PlannedVisit;
		private String PointAmount;
		private String UserId;
		private String VisitCount;
		private String VisitOfDay;
		private String VisitPoint;
		public String getEmployee() {
			return Employee;
		}
		public void setEmployee(String employee) {
			Employee = employee;
		}
		public String getInvalidVisit() {
			return InvalidVisit;
		}
		public void setInvalidVisit(String invalidVisit) {
			InvalidVisit = invalidVisit;
		}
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
		public String getPlannedVisit() {
			return PlannedVisit;
		}
		public void setPlannedVisit(String plannedVisit) {
			PlannedVisit = plannedVisit;
		}
		public String getPointAmount() {
			return PointAmount;
		}
		public void setPointAmount(String pointAmount) {
			PointAmount = pointAmount;
		}
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public String getVisitCount() {
			return VisitCount;
		}
		public void setVisitCount(String visitCount) {
			VisitCount = visitCount;
		}
		public String getVisitOfDay() {
			return VisitOfDay;
		}
		public void setVisitOfDay(String visitOfDay) {
			VisitOfDay = visitOfDay;
		}
		public String getVisitPoint() {
			return VisitPoint;
		}
		public void setVisitPoint(String visitPoint) {
			VisitPoint = visitPoint;
		}
		/**
		 * Prints all ten fields, which makes a row readable in logs.
		 */
		@Override
		public String toString() {
			return "VisitDataListBean [Employee=" + Employee + ", "
					+ "InvalidVisit=" + InvalidVisit + ", NewPoint=" + NewPoint
					+ ", NewPointOfDay=" + NewPointOfDay + ", PlannedVisit="
					+ PlannedVisit + ", PointAmount=" + PointAmount
					+ ", UserId=" + UserId + ", VisitCount=" + VisitCount
					+ ", VisitOfDay=" + VisitOfDay + ", VisitPoint="
					+ VisitPoint + "]";
		}
		
	}
	
}
