package com.dortalio.asynctask;

import com.dortalio.entity.Point;

import java.util.ArrayList;

/**
 * UI-thread hooks of the point list tasks.
 */
public interface GetPointAsyntaskImp {

	void preAsyntask();

	void afterAsyntask(ArrayList<Point> pointList);
}
