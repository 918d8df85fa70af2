/*
 * Loads all visit lines from VisitLineService in the background. The subclass's preAsyntask runs
 * first on the UI thread, and afterAsyntask then receives the list there.
 */
package com.dortalio.asynctask;

import android.os.AsyncTask;

import com.dortalio.entity.VisitLine;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.webservice.VisitLineService;

import java.util.ArrayList;

public abstract class GetVisLineAsyntask extends AsyncTask<String, Void, ArrayList<VisitLine>>
		implements GetVisLineAsyntaskImp {

	OPCApplication opcApplication = null;

	public GetVisLineAsyntask(OPCApplication opcApplication) {
		super();
		this.opcApplication = opcApplication;
	}

	@Override
	protected ArrayList<VisitLine> doInBackground(String... params) {
		VisitLineService visitLineService = VisitLineService.getInstance(opcApplication);
		// Execute parameters are not read; the query always fetches every line.
		ArrayList<VisitLine> visitLineList = visitLineService.findAll();
		return visitLineList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		preAsyntask();
	}

	@Override
	protected void onPostExecute(ArrayList<VisitLine> list) {
		super.onPostExecute(list);
		afterAsyntask(list);
	}

}
