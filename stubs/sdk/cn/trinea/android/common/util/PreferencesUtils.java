// Stand-in for trinea's android-common PreferencesUtils: reads and writes values in a SharedPreferences file of its
// own.
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "preferences_utils";

	private PreferencesUtils() {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** Returns whether the value was written. */
	public static boolean putBoolean(Context context, String key, boolean value) {
		return preferences(context).edit().putBoolean(key, value).commit();
	}

	/** Returns false when the key is absent. */
	public static boolean getBoolean(Context context, String key) {
		return preferences(context).getBoolean(key, false);
	}

	/** Returns whether the value was written. */
	public static boolean putInt(Context context, String key, int value) {
		return preferences(context).edit().putInt(key, value).commit();
	}
}
