/*
 * Robolectric shadow for LocationManager that makes every instance answer getLastKnownLocation
 * from the application context's LocationManager. A location set on that one manager in a test is
 * then what every activity's own manager reports.
 */
package com.garbera.acar.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host setting: every context's LocationManager answers from the one location service of the
 * device (the application's), as on a phone, instead of keeping a location of its own.
 */
@Implements(LocationManager.class)
public class ShadowDeviceLocationManager extends ShadowLocationManager {
	@RealObject
	private LocationManager realManager;

	@Implementation
	@Override
	protected Location getLastKnownLocation(String provider) {
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The identity check ends the delegation: the application's manager reads its shadow's
		// stored location, and any other manager asks it, one hop only.
		return device == realManager ? super.getLastKnownLocation(provider) : device.getLastKnownLocation(provider);
	}
}
