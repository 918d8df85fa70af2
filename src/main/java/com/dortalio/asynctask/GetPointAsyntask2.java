/*
 * Fetches a single point in the background, between the subclass's preAsyntask and afterAsyntask
 * callbacks. params[0] is the id and params[1] selects the lookup.
 */
package com.dortalio.asynctask;

import android.os.AsyncTask;

import com.dortalio.entity.Point;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.webservice.PointService;

public abstract class GetPointAsyntask2 extends AsyncTask<String, Void, Point> implements
		GetPointAsyntaskImp2 {

	OPCApplication opcApplication = null;

	public GetPointAsyntask2(OPCApplication opcApplication) {
		super();
		this.opcApplication = opcApplication;
	}

	@Override
	protected Point doInBackground(String... params) {
		PointService pointService = PointService.getInstance(opcApplication);
		Point point = null;
		// Only the value "0" triggers a lookup; for any other value the result stays null and
		// afterAsyntask receives null. Both parameters must be present.
		if (params[1].equals("0")) {
			point = pointService.getCurrentPointById(params[0]);
		}
		if (params[1].equals("1")) {
		}
		if (params[1].equals("2")) {
		}
		return point;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		preAsyntask();
	}

	@Override
	protected void onPostExecute(Point point) {
		super.onPostExecute(point);
		afterAsyntask(point);
	}

}
