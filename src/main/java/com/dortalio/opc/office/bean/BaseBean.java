package com.dortalio.opc.office.bean;

import java.io.Serializable;

/**
 * Envelope of the report beans: "status" is "1" when the call succeeded. Serializable, because a
 * whole bean is handed to a fragment through a Bundle.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;

	public String getStatus() {
		return status;
	}
}
