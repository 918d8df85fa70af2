/*
 * Runs a login off the main thread. doInBackground passes the first two string parameters, in that
 * order, to EmployeeService's Login and returns its response. The subclass's preAsyntask and
 * afterAsyntask run on the UI thread before and after the work.
 */
package com.dortalio.asynctask;

import android.os.AsyncTask;

import com.dortalio.opc.common.OPCApplication;
import com.dortalio.response.LoginResponse;
import com.dortalio.webservice.EmployeeService;

public abstract class EmployeeAsyntask extends AsyncTask<String, Void, LoginResponse> implements
		Asyntask {

	OPCApplication opcApplication = null;

	public EmployeeAsyntask(OPCApplication opcApplication) {
		super();
		this.opcApplication = opcApplication;
	}

	@Override
	protected LoginResponse doInBackground(String... params) {
		LoginResponse response = EmployeeService.getInstance(opcApplication).Login(params[0],
				params[1]);
		return response;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		preAsyntask();
	}

	@Override
	protected void onPostExecute(LoginResponse result) {
		super.onPostExecute(result);
		afterAsyntask(result);
	}
}
