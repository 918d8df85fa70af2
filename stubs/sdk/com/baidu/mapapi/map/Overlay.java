// Stand-in for the Baidu map SDK's Overlay: one thing added to a BaiduMap, holding the options it came from.
package com.baidu.mapapi.map;

public class Overlay {

	final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}
}
