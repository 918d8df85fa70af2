package com.dortalio.asynctask;

/**
 * UI-thread hook of SavePointToServerAsyntask, given the service's result text.
 */
public interface SavePointAsyntaskImp2 {

	void afterAsyntask(String result);
}
