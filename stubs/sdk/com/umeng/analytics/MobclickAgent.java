// Stand-in for Umeng analytics' MobclickAgent (not served by the registry). Nothing is uploaded: it counts each
// event the app reports, per event id, for as long as the process lives.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	private MobclickAgent() {
	}

	public static synchronized void onEvent(Context context, String eventId) {
		Integer count = counts.get(eventId);
		counts.put(eventId, count == null ? 1 : count + 1);
	}
}
