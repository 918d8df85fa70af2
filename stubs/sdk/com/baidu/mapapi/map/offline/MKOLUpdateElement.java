// Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city's offline package.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {

	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public int status;
	/** Percent downloaded. */
	public int ratio;
	/** The city's centre. */
	public LatLng geoPt;
}
