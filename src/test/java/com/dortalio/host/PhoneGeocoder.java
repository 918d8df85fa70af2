package com.dortalio.host;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder as on a phone (named in robolectric.properties): it is present, and getFromLocation asks
 * a map host over the network for the address at the point, here the reverse geocoder of the
 * stand-in backend (apis.map.qq.com, reached as the app's own clients reach it). A point the host
 * knows no address for gives no address. Robolectric's own answers only what a test set, so the
 * location SDKs' fixes would carry no address, city or district.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(String.format(Locale.ROOT,
				"http://apis.map.qq.com/ws/geocoder/v1/?location=%f,%f", latitude, longitude)).openConnection();
		JsonObject reply;
		try (InputStream in = c.getInputStream()) {
			reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			c.disconnect();
		}
		if (reply.get("status").getAsInt() != 0)
			throw new IOException(reply.get("message").getAsString());
		JsonObject result = reply.getAsJsonObject("result");
		List<Address> found = new ArrayList<Address>();
		String line = result.get("address").getAsString();
		if (line.isEmpty() || maxResults < 1)
			return found;
		JsonObject parts = result.getAsJsonObject("address_component");
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setCountryName(parts.get("nation").getAsString());
		a.setAdminArea(parts.get("province").getAsString());
		a.setLocality(parts.get("city").getAsString());
		a.setSubLocality(parts.get("district").getAsString());
		a.setThoroughfare(parts.get("street").getAsString());
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		found.add(a);
		return found;
	}
}
