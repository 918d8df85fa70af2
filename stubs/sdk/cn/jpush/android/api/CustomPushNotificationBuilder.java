// Stand-in for JPush's CustomPushNotificationBuilder: keeps the notification layout, its view ids and icons that
// the app registers for pushed notifications.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	/** Small icon shown in the status bar. */
	public int statusBarDrawable;
	/** Icon shown inside the layout. */
	public int layoutIconDrawable;

	final int layout;
	final int iconViewId;
	final int titleViewId;
	final int textViewId;

	public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId,
			int textViewId) {
		this.layout = layout;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
