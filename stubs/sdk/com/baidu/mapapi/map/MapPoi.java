// Stand-in for the Baidu map SDK's MapPoi: a place of the base map passed to OnMapClickListener.onMapPoiClick.
// This stand-in shows no base map, so it never reports one.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
