// Not a vendor class: the device part that the Baidu, AMap and Tencent location stand-ins share. It reads the fix
// Android's LocationManager holds (the newer last known location of the GPS and network providers) and the
// addresses Android's Geocoder gives for it; where Android knows nothing, it answers null or an empty list.
package sdkstub;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DeviceLocation {

	private DeviceLocation() {
	}

	/** The newer of the GPS (when asked for) and network providers' last known fixes, or null. */
	public static Location lastFix(Context context, boolean useGps) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location gps = useGps ? lastKnown(manager, LocationManager.GPS_PROVIDER) : null;
		Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		if (gps == null || (network != null && network.getTime() > gps.getTime())) {
			return network;
		}
		return gps;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Up to max addresses the geocoder knows at the fix, nearest first. */
	public static List<Address> addresses(Context context, Location fix, int max) {
		if (!Geocoder.isPresent()) {
			return Collections.emptyList();
		}
		try {
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), max);
			return found != null ? found : Collections.<Address>emptyList();
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	/** The first address the geocoder knows at the fix, or null. */
	public static Address address(Context context, Location fix) {
		List<Address> found = addresses(context, fix, 1);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The address's first line, else its known parts from province down to street number, or null. */
	public static String text(Address address) {
		if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
			return address.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
				address.getThoroughfare(), address.getSubThoroughfare() }) {
			if (part != null && sb.indexOf(part) < 0) {
				sb.append(part);
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
