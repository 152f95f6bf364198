/*
 * Checks whether device location is on and, if it is off, shows a yes/no dialog that cannot be
 * dismissed. "Yes" runs the caller's action or, by default, opens the system location settings
 * screen. "No" runs the caller's action or, by default, finishes the activity. Both defaults cast
 * the context to Activity, so they only work when the helper is built with an Activity.
 */
package eu.lanremex.mobile.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import eu.lanremex.mobile.R;

import javax.annotation.Nullable;

public class SettingsHelper
{
  protected Context context;

  public SettingsHelper(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Default actions are read from the context at click time; a non-Activity context makes the cast
   * throw ClassCastException.
   */
  protected Runnable defaultNegativeListener = () -> ((Activity) getContext()).finish();
  protected Runnable defaultPositiveListener = () -> ((Activity) getContext()).startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

  /**
   * Null listeners are swapped for the defaults before the check; if location is already on, no
   * dialog appears and neither listener runs.
   */
  public void askForEnablingLocationSetting(@Nullable Runnable positiveListener, @Nullable Runnable negativeListener) {
    Runnable finalNegativeListener = negativeListener == null ? defaultNegativeListener : negativeListener;
    Runnable finalPositiveListener = positiveListener == null ? defaultPositiveListener : positiveListener;
    if (!isLocationEnabled()) {
      // With setCancelable(false), back presses and outside taps do not close the dialog, so once
      // it is shown one of the two listeners runs on a button press.
      new AlertDialog.Builder(getContext())
              .setTitle(getContext().getResources().getString(R.string.location_services_are_disabled))
              .setMessage(getContext().getResources().getString(R.string.please_enable_location))
              .setPositiveButton(R.string.yes, ((dialog, which) -> finalPositiveListener.run()))
              .setNegativeButton(R.string.no, ((dialog, which) -> finalNegativeListener.run()))
              .setCancelable(false)
              .show();
    }
  }

  public boolean isLocationEnabled() {
    // Reports whether the device's location setting is on, via LocationManagerCompat.
    return LocationManagerCompat.isLocationEnabled((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE));
  }

}
