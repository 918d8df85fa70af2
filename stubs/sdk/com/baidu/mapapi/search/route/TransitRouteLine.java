// Stand-in for the Baidu map SDK's TransitRouteLine and its TransitStep.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(String title, RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
		super(title, starting, terminal, steps);
	}

	public static class TransitStep extends RouteStep {

		TransitStep(String instructions, RouteNode entrance, RouteNode exit, List<LatLng> wayPoints, int distance,
				int duration) {
			super(instructions, entrance, exit, wayPoints, distance, duration);
		}
	}
}
