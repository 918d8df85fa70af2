package com.dortalio.asynctask;

import com.dortalio.response.LoginResponse;

/**
 * UI-thread hooks of EmployeeAsyntask.
 */
public interface Asyntask {

	void preAsyntask();

	void afterAsyntask(LoginResponse response);
}
