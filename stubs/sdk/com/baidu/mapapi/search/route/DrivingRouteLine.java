// Stand-in for the Baidu map SDK's DrivingRouteLine and its DrivingStep.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(String title, RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
		super(title, starting, terminal, steps);
	}

	public static class DrivingStep extends RouteStep {

		DrivingStep(String instructions, RouteNode entrance, RouteNode exit, List<LatLng> wayPoints, int distance,
				int duration) {
			super(instructions, entrance, exit, wayPoints, distance, duration);
		}
	}
}
