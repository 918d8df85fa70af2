// Stand-in for the Baidu map SDK's RouteLine: a whole route, its steps in order; distance and duration are the
// steps' sums.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLine<T extends RouteStep> {

	private final String title;
	private final RouteNode starting;
	private final RouteNode terminal;
	private final List<T> steps;

	protected RouteLine(String title, RouteNode starting, RouteNode terminal, List<T> steps) {
		this.title = title;
		this.starting = starting;
		this.terminal = terminal;
		this.steps = Collections.unmodifiableList(new ArrayList<T>(steps));
	}

	public String getTitle() {
		return title;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<T> getAllStep() {
		return steps;
	}

	/** Metres. */
	public int getDistance() {
		int sum = 0;
		for (T step : steps) {
			sum += step.getDistance();
		}
		return sum;
	}

	/** Seconds. */
	public int getDuration() {
		int sum = 0;
		for (T step : steps) {
			sum += step.getDuration();
		}
		return sum;
	}
}
