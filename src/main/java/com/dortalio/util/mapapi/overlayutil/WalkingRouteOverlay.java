package com.dortalio.util.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层.
 */
public class WalkingRouteOverlay extends RouteOverlay<WalkingRouteLine> {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap, 0xFFFF9900);
	}
}
