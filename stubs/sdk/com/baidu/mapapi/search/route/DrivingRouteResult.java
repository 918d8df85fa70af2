// Stand-in for the Baidu map SDK's DrivingRouteResult: the routes a driving search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	DrivingRouteResult(DrivingRouteLine line) {
		if (line == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		} else {
			routeLines.add(line);
		}
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
