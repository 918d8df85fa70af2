package com.dortalio.host;

import com.dortalio.opc.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start driver (not a test: surefire's default patterns skip it). It starts the stand-in
 * backend, launches StartActivity as the launcher does, runs the app for a while and prints each
 * screen that comes to the front with its visible texts. Run: see README ("Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() {
		long seconds = Long.getLong("start.seconds", 10);
		AppHost host = AppHost.start();
		try {
			host.setScreenListener(a -> System.out.println("== " + a.getClass().getName()));
			host.launch(StartActivity.class);
			Object[] shown = { null };
			long end = System.currentTimeMillis() + seconds * 1000;
			while (System.currentTimeMillis() < end) {
				host.run(200);
				android.app.Activity front = host.front();
				if (front != null && front != shown[0]) {
					shown[0] = front;
					System.out.println("-- in front: " + front.getClass().getSimpleName());
					System.out.print(AppHost.texts(front));
				}
			}
		} finally {
			host.stop();
		}
	}
}
