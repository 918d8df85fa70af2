/*
 * Loads points in the background between two subclass callbacks. preAsyntask runs first, the
 * background step queries PointService, and afterAsyntask receives the resulting list on the UI
 * thread.
 */
package com.dortalio.asynctask;

import android.os.AsyncTask;

import com.dortalio.entity.Point;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.webservice.PointService;

import java.util.ArrayList;

public abstract class GetPointAsyntask extends AsyncTask<String, Void, ArrayList<Point>> implements
		GetPointAsyntaskImp {

	OPCApplication opcApplication = null;

	public GetPointAsyntask(OPCApplication opcApplication) {
		super();
		this.opcApplication = opcApplication;
	}

	@Override
	protected ArrayList<Point> doInBackground(String... params) {
		PointService pointService = PointService.getInstance(opcApplication);
		// Execute parameters are ignored here; the search text is always the empty string.
		ArrayList<Point> pointList = pointService.findByNameOrTelOrLink("");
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
