// Stand-in for the Baidu map SDK's BMapManager (the older engine manager): init keeps the context and listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Starts the engine; there is no key to check here, so it always succeeds. */
	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		SDKInitializer.initialize(context);
		return true;
	}
}
