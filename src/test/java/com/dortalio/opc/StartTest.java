package com.dortalio.opc;

import com.dortalio.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startWithoutSavedLoginReachesLoginScreen() {
		host.launch(StartActivity.class);
		host.runUntilFront(LoginActivity.class, 15000);
	}
}
