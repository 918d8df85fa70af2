// Stand-in for the Baidu map SDK's MKOfflineMapListener: offline-map events (type) about a city or a count (state).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
