// Stand-in for the Baidu map SDK's RoutePlanSearch. With no road network it plans from the two points alone: a
// route along the meridian of the start to the latitude of the end, then along that parallel to the end, each
// leg a step; distances are great-circle metres and durations follow a speed for the mode (walking 1.2 m/s,
// transit 5.5 m/s, driving 8.3 m/s). The answer reaches the listener later through the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public class RoutePlanSearch {

	private static final double WALK_SPEED = 1.2;
	private static final double TRANSIT_SPEED = 5.5;
	private static final double DRIVE_SPEED = 8.3;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(final DrivingRoutePlanOption option) {
		return post(() -> {
			List<Leg> legs = legs(option.from, option.to);
			DrivingRouteLine line = legs == null ? null
					: new DrivingRouteLine(null, start(legs), end(legs), steps(legs, leg -> new DrivingRouteLine.DrivingStep(
							leg.text("向%s行驶"), leg.entrance, leg.exit, leg.points(), leg.distance, leg.duration(DRIVE_SPEED))));
			listener.onGetDrivingRouteResult(new DrivingRouteResult(line));
		});
	}

	/** Needs the city; without one nothing is found. */
	public boolean transitSearch(final TransitRoutePlanOption option) {
		return post(() -> {
			boolean hasCity = option.city != null && option.city.trim().length() > 0;
			List<Leg> legs = hasCity ? legs(option.from, option.to) : null;
			TransitRouteLine line = legs == null ? null
					: new TransitRouteLine(null, start(legs), end(legs), steps(legs, leg -> new TransitRouteLine.TransitStep(
							leg.text("乘公交向%s行驶"), leg.entrance, leg.exit, leg.points(), leg.distance, leg.duration(TRANSIT_SPEED))));
			listener.onGetTransitRouteResult(new TransitRouteResult(line));
		});
	}

	public boolean walkingSearch(final WalkingRoutePlanOption option) {
		return post(() -> {
			List<Leg> legs = legs(option.from, option.to);
			WalkingRouteLine line = legs == null ? null
					: new WalkingRouteLine(null, start(legs), end(legs), steps(legs, leg -> new WalkingRouteLine.WalkingStep(
							leg.text("向%s步行"), leg.entrance, leg.exit, leg.points(), leg.distance, leg.duration(WALK_SPEED))));
			listener.onGetWalkingRouteResult(new WalkingRouteResult(line));
		});
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private boolean post(final Runnable search) {
		if (destroyed) {
			return false;
		}
		handler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					search.run();
				}
			}
		});
		return true;
	}

	private static <S> List<S> steps(List<Leg> legs, Function<Leg, S> step) {
		List<S> steps = new ArrayList<S>();
		for (Leg leg : legs) {
			steps.add(step.apply(leg));
		}
		return steps;
	}

	private static RouteNode start(List<Leg> legs) {
		return legs.get(0).entrance;
	}

	private static RouteNode end(List<Leg> legs) {
		return legs.get(legs.size() - 1).exit;
	}

	/** The legs from start to end, or null when a point is missing or both are the same. */
	private static List<Leg> legs(PlanNode from, PlanNode to) {
		if (from == null || to == null || from.location == null || to.location == null) {
			return null;
		}
		LatLng start = from.location, end = to.location;
		LatLng corner = new LatLng(end.latitude, start.longitude);
		RouteNode startNode = new RouteNode(start, "起点");
		RouteNode cornerNode = new RouteNode(corner, null);
		RouteNode endNode = new RouteNode(end, "终点");
		String northSouth = end.latitude >= start.latitude ? "北" : "南";
		String eastWest = end.longitude >= start.longitude ? "东" : "西";
		List<Leg> legs = new ArrayList<Leg>();
		int first = (int) Math.round(DistanceUtil.getDistance(start, corner));
		int second = (int) Math.round(DistanceUtil.getDistance(corner, end));
		if (first > 0 && second > 0) {
			legs.add(new Leg(startNode, cornerNode, northSouth, first));
			legs.add(new Leg(cornerNode, endNode, eastWest, second));
		} else if (first > 0) {
			legs.add(new Leg(startNode, endNode, northSouth, first));
		} else if (second > 0) {
			legs.add(new Leg(startNode, endNode, eastWest, second));
		} else {
			return null;
		}
		return legs;
	}

	private static final class Leg {
		final RouteNode entrance;
		final RouteNode exit;
		final String direction;
		final int distance;

		Leg(RouteNode entrance, RouteNode exit, String direction, int distance) {
			this.entrance = entrance;
			this.exit = exit;
			this.direction = direction;
			this.distance = distance;
		}

		/** action with the direction filled in, then the length: e.g. "向北步行320米" or, on the last leg, "向东行驶1.5公里，到达终点". */
		String text(String action) {
			String length = distance < 1000 ? distance + "米" : String.format(Locale.ROOT, "%.1f公里", distance / 1000.0);
			String text = String.format(action, direction) + length;
			return "终点".equals(exit.getTitle()) ? text + "，到达终点" : text;
		}

		int duration(double speed) {
			return (int) Math.round(distance / speed);
		}

		List<LatLng> points() {
			return Arrays.asList(entrance.getLocation(), exit.getLocation());
		}
	}
}
