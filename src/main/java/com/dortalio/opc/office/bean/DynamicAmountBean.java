/*
 * Holds received, uncompleted and completed counts as Strings inside a nested DynamicResult that
 * is reached through getResult.
 */
package com.dortalio.opc.office.bean;

public class DynamicAmountBean extends BaseBean{
	private DynamicResult result;

	public DynamicResult getResult() {
		return result;
	}

	public void setResult(DynamicResult result) {
		this.result = result;
	}
	
	/**
	 * Being an inner, not static, class, each DynamicResult keeps a reference to the
	 * DynamicAmountBean that created it.
	 */
	public class DynamicResult{
		private String DynamicReceived;
		private String DynamicUncomplete;
		private String DynamicCompleted;
		public String getDynamicReceived() {
			return DynamicReceived;
		}
		public void setDynamicReceived(String dynamicReceived) {
			DynamicReceived = dynamicReceived;
		}
		public String getDynamicUncomplete() {
			return DynamicUncomplete;
		}
		public void setDynamicUncomplete(String dynamicUncomplete) {
			DynamicUncomplete = dynamicUncomplete;
		}
		public String getDynamicCompleted() {
			return DynamicCompleted;
		}
		public void setDynamicCompleted(String dynamicCompleted) {
			DynamicCompleted = dynamicCompleted;
		}
		
	}
}
