package com.dortalio.host;

import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * LocationManager as on a phone (named in robolectric.properties): registering a test provider
 * throws SecurityException unless the app is the chosen mock-location app, which it is not unless
 * a test says so. Robolectric's own never throws, so the app would find mock locations on.
 */
@Implements(LocationManager.class)
public class PhoneLocationManager extends ShadowLocationManager {

	/** whether this app is the phone's chosen mock-location app (AppHost.start sets it back to false) */
	public static boolean mockLocationApp;

	@RealObject
	private LocationManager real;

	@Implementation
	protected void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite,
			boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
			boolean supportsBearing, int powerRequirement, int accuracy) {
		if (!mockLocationApp)
			throw new SecurityException("com.dortalio.opc is not the mock-location app");
		reflector(LocationManagerReflector.class, real).addTestProvider(name, requiresNetwork, requiresSatellite,
				requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing, powerRequirement, accuracy);
	}

	@ForType(LocationManager.class)
	interface LocationManagerReflector {
		@Direct
		void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite, boolean requiresCell,
				boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed, boolean supportsBearing,
				int powerRequirement, int accuracy);
	}
}
