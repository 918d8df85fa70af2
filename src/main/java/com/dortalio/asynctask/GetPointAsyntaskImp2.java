package com.dortalio.asynctask;

import com.dortalio.entity.Point;

/**
 * UI-thread hooks of GetPointAsyntask2.
 */
public interface GetPointAsyntaskImp2 {

	void preAsyntask();

	void afterAsyntask(Point point);
}
