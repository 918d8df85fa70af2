// Stand-in for JPush's Android client JPushInterface. No push server can be reached here, so no message ever
// arrives; it keeps what the app gives it (initialisation, notification builders, alias and tags, the activity in
// front) and answers setAliasAndTags on the main looper.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

	private static final Map<Integer, CustomPushNotificationBuilder> builders =
			new HashMap<Integer, CustomPushNotificationBuilder>();
	private static boolean initialised;
	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();
	private static Activity resumed;

	private JPushInterface() {
	}

	public static synchronized void init(Context context) {
		initialised = true;
	}

	public static synchronized void setPushNotificationBuilder(Integer builderId,
			CustomPushNotificationBuilder builder) {
		builders.put(builderId, builder);
	}

	/** A null alias or null tags leave the kept ones as they are. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (newAlias != null) {
				alias = newAlias;
			}
			if (newTags != null) {
				tags = new LinkedHashSet<String>(newTags);
			}
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, newAlias, newTags);
				}
			});
		}
	}

	/** Nothing here stops pushes, so there is nothing to resume. */
	public static void resumePush(Context context) {
	}

	public static synchronized void onResume(Activity activity) {
		resumed = activity;
	}

	public static synchronized void onPause(Activity activity) {
		if (resumed == activity) {
			resumed = null;
		}
	}
}
