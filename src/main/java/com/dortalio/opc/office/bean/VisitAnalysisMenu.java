package com.dortalio.opc.office.bean;

/**
 * One entry of a visit-analysis drop-down: a period or chart name, or a department from
 * employeeServer/FindAllOrg (Id, Name). An empty Id stands for all departments.
 */
public class VisitAnalysisMenu {
	private String Id;
	private String Name;

	public VisitAnalysisMenu(String name) {
		Name = name;
	}

	public VisitAnalysisMenu(String name, String id) {
		Name = name;
		Id = id;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
