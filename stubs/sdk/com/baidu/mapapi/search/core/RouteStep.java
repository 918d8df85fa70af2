// Stand-in for the Baidu map SDK's RouteStep: one leg of a route, with its instruction, end nodes and the points
// its line runs through.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteStep {

	private final String instructions;
	private final RouteNode entrance;
	private final RouteNode exit;
	private final List<LatLng> wayPoints;
	private final int distance;
	private final int duration;

	protected RouteStep(String instructions, RouteNode entrance, RouteNode exit, List<LatLng> wayPoints,
			int distance, int duration) {
		this.instructions = instructions;
		this.entrance = entrance;
		this.exit = exit;
		this.wayPoints = Collections.unmodifiableList(new ArrayList<LatLng>(wayPoints));
		this.distance = distance;
		this.duration = duration;
	}

	public String getInstructions() {
		return instructions;
	}

	public RouteNode getEntrance() {
		return entrance;
	}

	public RouteNode getExit() {
		return exit;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}
}
