/*
 * Searches points in the background by forwarding two string parameters to PointService's
 * two-argument findByNameOrTelOrLink. The subclass's preAsyntask and afterAsyntask callbacks run
 * on the UI thread before and after.
 */
package com.dortalio.asynctask;

import android.os.AsyncTask;

import com.dortalio.entity.Point;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.webservice.PointService;

import java.util.ArrayList;

public abstract class GetPointAsyntaskFromServer extends AsyncTask<String, Void, ArrayList<Point>>
		implements GetPointAsyntaskImp {

	OPCApplication opcApplication = null;

	public GetPointAsyntaskFromServer(OPCApplication opcApplication) {
		super();
		this.opcApplication = opcApplication;
	}

	@Override
	protected ArrayList<Point> doInBackground(String... params) {
		// At least two execute parameters are needed; a shorter array throws before the service is
		// called.
		ArrayList<Point> pointList = PointService.getInstance(opcApplication).findByNameOrTelOrLink(
				params[0], params[1]);
		return pointList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		preAsyntask();
	}

	@Override
	protected void onPostExecute(ArrayList<Point> pointList) {
		super.onPostExecute(pointList);
		afterAsyntask(pointList);
	}

}
