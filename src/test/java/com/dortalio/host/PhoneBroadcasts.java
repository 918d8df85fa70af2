package com.dortalio.host;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Broadcasts as on a phone (named in robolectric.properties): an explicit broadcast (one naming a
 * component) goes to that manifest receiver alone, a new instance on the main thread; a receiver
 * registered at run time never gets it, nor does one the manifest does not declare. Robolectric's
 * own hands it to every registered receiver of the same class.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneBroadcasts extends ShadowContextImpl {

	@Implementation
	@Override
	protected void sendBroadcast(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			super.sendBroadcast(intent);
			return;
		}
		final Context app = RuntimeEnvironment.getApplication();
		try {
			app.getPackageManager().getReceiverInfo(component, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		final Intent delivered = new Intent(intent);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				((BroadcastReceiver) Class.forName(component.getClassName()).getDeclaredConstructor().newInstance())
						.onReceive(app, delivered);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
