package com.dortalio.util.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线图层.
 */
public class TransitRouteOverlay extends RouteOverlay<TransitRouteLine> {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap, 0xFF8E44AD);
	}
}
