/*
 * Callback contract for handing over a newly obtained Location.
 */
package eu.lanremex.mobile;

import android.location.Location;

interface OnLocationUpdatedInterface {
	void onLocationUpdatedListener(Location newLocation);
}
