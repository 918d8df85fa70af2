// Stand-in for the Baidu map SDK's WalkingRouteLine and its WalkingStep.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	WalkingRouteLine(String title, RouteNode starting, RouteNode terminal, List<WalkingStep> steps) {
		super(title, starting, terminal, steps);
	}

	public static class WalkingStep extends RouteStep {

		WalkingStep(String instructions, RouteNode entrance, RouteNode exit, List<LatLng> wayPoints, int distance,
				int duration) {
			super(instructions, entrance, exit, wayPoints, distance, duration);
		}
	}
}
