// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route as a list of steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.List;

public class DrivingRouteLine {
	private final List<DrivingStep> steps;

	DrivingRouteLine(List<DrivingStep> steps) {
		this.steps = steps;
	}

	public RouteNode getStarting() {
		return steps.get(0).entrance;
	}

	public RouteNode getTerminal() {
		return steps.get(steps.size() - 1).exit;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	public static class DrivingStep {
		private final RouteNode entrance;
		private final RouteNode exit;

		DrivingStep(RouteNode entrance, RouteNode exit) {
			this.entrance = entrance;
			this.exit = exit;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public RouteNode getExit() {
			return exit;
		}

		/**
		 * Gives only the step's two end points; the Baidu SDK gives the points along the step's
		 * road.
		 */
		public List<LatLng> getWayPoints() {
			return Arrays.asList(entrance.getLocation(), exit.getLocation());
		}
	}
}
