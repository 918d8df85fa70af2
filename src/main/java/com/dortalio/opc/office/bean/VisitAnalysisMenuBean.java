/*
 * Wraps a list of VisitAnalysisMenu entries as its result; the field is null until setResult is
 * called.
 */
package com.dortalio.opc.office.bean;

import java.util.List;

public class VisitAnalysisMenuBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	private List<VisitAnalysisMenu> result;

	public List<VisitAnalysisMenu> getResult() {
		return result;
	}

	public void setResult(List<VisitAnalysisMenu> result) {
		this.result = result;
	}

}
