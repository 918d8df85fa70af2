// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city (or province with its cities) offered for download.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

	public int cityID;
	public String cityName;
	/** 0 the national base package, 1 a province with childCities, 2 a city. */
	public int cityType;
	/** Package size in bytes. */
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
