// Stand-in for the Baidu map SDK's MKGeneralListener: the engine's network and permission callbacks.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
