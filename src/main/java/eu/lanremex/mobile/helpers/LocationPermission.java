package eu.lanremex.mobile.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the location permission and runs the granted / deny listener with the answer.
 * The host activity (or fragment) forwards its onRequestPermissionsResult here.
 * On Android 10 the background location is asked together with the foreground one;
 * from Android 11 on it has to be asked on its own: requestBackgroundLocation.
 */
public class LocationPermission {

    /**
     * The two codes must differ, because onRequestPermissionsResult tells the two requests apart
     * by them.
     */
    public static final int LOCATION_REQUEST_CODE = 5566;
    public static final int BACKGROUND_LOCATION_REQUEST_CODE = 5567;

    protected Runnable permissionGrantedListener;
    protected Runnable permissionDenyListener;
    protected Runnable backgroundPermissionGrantedListener;
    protected Runnable backgroundPermissionDenyListener;

    public void setPermissionGrantedListener(Runnable permissionGrantedListener) {
        this.permissionGrantedListener = permissionGrantedListener;
    }

    public void setPermissionDenyListener(Runnable permissionDenyListener) {
        this.permissionDenyListener = permissionDenyListener;
    }

    public void setBackgroundPermissionGrantedListener(Runnable backgroundPermissionGrantedListener) {
        this.backgroundPermissionGrantedListener = backgroundPermissionGrantedListener;
    }

    public void setBackgroundPermissionDenyListener(Runnable backgroundPermissionDenyListener) {
        this.backgroundPermissionDenyListener = backgroundPermissionDenyListener;
    }

    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may read the location (precise or approximate). */
    public boolean isLocationEnabled(Context context) {
        // Either permission is enough, so an approximate-only grant counts as enabled.
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the granted listener at once when the permission is already there, else asks the user. */
    public void requestLocationPermission(Context context) {
        // With the permission already granted, no dialog is shown and the granted listener runs
        // inside this call.
        if (isLocationEnabled(context)) {
            run(permissionGrantedListener);
            return;
        }
        // Only on Android 10 is background location asked in the same dialog. From Android 11 on
        // it must be asked alone, and below 10 it does not exist.
        String[] permissions = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The context must be an Activity. The answer reaches this class only if that activity
        // forwards onRequestPermissionsResult.
        ActivityCompat.requestPermissions((Activity) context, permissions, LOCATION_REQUEST_CODE);
    }

    public void requestBackgroundLocation(Context context) {
        // Below Android 10, location access also works in the background, so the background grant
        // is treated as given.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            run(backgroundPermissionGrantedListener);
            return;
        }
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, BACKGROUND_LOCATION_REQUEST_CODE);
    }

    /**
     * Reads the current permission state instead of grantResults. A partial grant (approximate
     * only) counts as granted, and a cancelled dialog leads to the deny listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            run(isLocationEnabled(context) ? permissionGrantedListener : permissionDenyListener);
        } else if (requestCode == BACKGROUND_LOCATION_REQUEST_CODE) {
            run(isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    ? backgroundPermissionGrantedListener : backgroundPermissionDenyListener);
        }
    }

    /**
     * A listener that was never set is skipped.
     */
    protected void run(Runnable listener) {
        if (listener != null) listener.run();
    }
}
