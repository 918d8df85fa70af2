/*
 * Sends one point to PointService's create in the background and hands the returned string to
 * afterAsyntask on the UI thread. No preAsyntask step runs first.
 */
package com.dortalio.asynctask;

import android.os.AsyncTask;

import com.dortalio.entity.Point;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.webservice.PointService;

public abstract class SavePointToServerAsyntask extends AsyncTask<Point, Void, String> implements
		SavePointAsyntaskImp2 {
	OPCApplication opcApplication = null;

	public SavePointToServerAsyntask(OPCApplication opcApplication) {
		super();
		this.opcApplication = opcApplication;
	}

	@Override
	protected String doInBackground(Point... point) {
		// Only the first point passed to execute is saved; any others are ignored.
		String result = PointService.getInstance(opcApplication).create(point[0]);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		afterAsyntask(result);
	}
}
