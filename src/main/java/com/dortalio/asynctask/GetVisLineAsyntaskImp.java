package com.dortalio.asynctask;

import com.dortalio.entity.VisitLine;

import java.util.ArrayList;

/**
 * UI-thread hooks of GetVisLineAsyntask.
 */
public interface GetVisLineAsyntaskImp {

	void preAsyntask();

	void afterAsyntask(ArrayList<VisitLine> list);
}
