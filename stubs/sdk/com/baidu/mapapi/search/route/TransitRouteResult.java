// Stand-in for the Baidu map SDK's TransitRouteResult: the routes a transit search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> routeLines = new ArrayList<TransitRouteLine>();

	TransitRouteResult(TransitRouteLine line) {
		if (line == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		} else {
			routeLines.add(line);
		}
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
