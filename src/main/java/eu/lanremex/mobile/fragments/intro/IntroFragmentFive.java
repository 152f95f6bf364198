/*
 * Intro step that explains location use and leads the user through the foreground location request
 * and, on Android 11 and later, the background location request before advancing with next(). The
 * next button just clicks readMore, which opens LocationInfoDialog. Its positive action either
 * advances or starts a request through a LocationPermission helper created in onViewCreated. The
 * system result arrives in onRequestPermissionsResult, which records the don't-ask-again flag,
 * closes any open dialog and forwards the result to that helper, on which the grant and deny
 * listeners below are registered. Flags persisted through App decide whether a request is
 * repeated.
 */
package eu.lanremex.mobile.fragments.intro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.dialogs.LocationInfoDialog;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.LocationPermission;

public class IntroFragmentFive extends IntorFragment
{
    LocationPermission locationPermission;
    Button readMore;
    Button next;
    private AlertDialog dialog;

    Runnable permissionDenyListener = () -> {
        // jak android 11 to wwszystko w porzadku
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            next();
        }else {
            // Before Android 11, asks whether to try again. Yes re-requests only when neither the
            // background-asked nor the don't-ask-again flag is set, and advances otherwise. No
            // stores default location preferences and advances.
            AlertDialog.Builder b = new AlertDialog.Builder(IntroFragmentFive.this.getContext());
            b.setMessage(IntroFragmentFive.this.getContext().getResources().getString(R.string.no_access_to_location));
            b.setPositiveButton(R.string.yes, (DialogInterface dialog, int which) -> {
                if(!App.getInstance().getBackgroundLocationAsked(IntroFragmentFive.this.getContext())
                        && !App.getInstance().getDontAskAgain(IntroFragmentFive.this.getContext())){
                    IntroFragmentFive.this.getLocationPermission().requestLocationPermission(IntroFragmentFive.this.getContext());
                }else{
                    IntroFragmentFive.this.next();
                }
            });
            b.setNegativeButton(R.string.no, (DialogInterface dialog, int which) -> {
                IntroFragmentFive.this.setDefaultLocationPreferences();
                IntroFragmentFive.this.next();
            });
            b.show();
        }

    };

    Runnable permissionGrantedListener = () -> {
        /// pytaj o czas lokalizacj
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only Android 11 and later get this background location prompt; older versions
            // advance straight away.
            AlertDialog.Builder b = new AlertDialog.Builder(IntroFragmentFive.this.getContext());
            b.setMessage(IntroFragmentFive.this.getContext()
                    .getResources()
                    .getString(R.string.background_access_location_info));
            b.setPositiveButton(R.string.yes, (DialogInterface dialog, int which) -> {
                if(App.getInstance().getBackgroundLocationAsked(IntroFragmentFive.this.getContext())){
                    IntroFragmentFive.this.next();
                }else {
                    // The flag is set before requesting, so any later showing of this dialog
                    // advances instead of asking again.
                    App.getInstance().setBackgroundLocationAsked(IntroFragmentFive.this.getContext(), true);
                    IntroFragmentFive.this.getLocationPermission()
                            .requestBackgroundLocation(IntroFragmentFive.this.getContext());
                }
            });
            b.setNegativeButton(R.string.no, (DialogInterface dialog, int which) -> {
                // Declining also sets the flag, so later checks in the deny and read-more paths
                // skip asking.
                App.getInstance().setBackgroundLocationAsked(IntroFragmentFive.this.getContext(), true);
                IntroFragmentFive.this.next();
            });
            // Not cancelable, so the user has to answer yes or no.
            b.setCancelable(false);
            // Closes a dialog left from an earlier grant so only one is showing; the stored
            // reference also lets onRequestPermissionsResult dismiss it.
            if(IntroFragmentFive.this.dialog != null) {
                IntroFragmentFive.this.dialog.dismiss();
            }
            IntroFragmentFive.this.dialog = b.show();
        }else {
            IntroFragmentFive.this.next();
        }
    };

    View.OnClickListener readMoreListener = (View v) -> {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        LocationInfoDialog d = new LocationInfoDialog();
        d.setPositiveListener(() -> {
            // Advances without asking when any of these holds: background access was already
            // asked, fine or coarse location is granted, or the don't-ask-again flag is set.
            if(App.getInstance().getBackgroundLocationAsked(IntroFragmentFive.this.getContext())
                    || locationPermission.isGranted(IntroFragmentFive.this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    || locationPermission.isGranted(IntroFragmentFive.this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    || App.getInstance().getDontAskAgain(IntroFragmentFive.this.getContext())) {
                IntroFragmentFive.this.next();
            }else{
                IntroFragmentFive.this.getLocationPermission().requestLocationPermission(IntroFragmentFive.this.getContext());
            }
        });
        d.setCancelable(true);
        d.show(trans, "loactionInfoDialog");
    };

    public Button getNext()
    {
        return next;
    }

    public LocationPermission getLocationPermission()
    {
        return locationPermission;
    }

    public void setLocationPermission(LocationPermission locationPermission)
    {
        this.locationPermission = locationPermission;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_intro_five, container, false);
        bindView(v);
        readMore = (Button) v.findViewById(R.id.readMore);
        next = (Button) v.findViewById(R.id.next);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // A fresh helper is built for each view and wired before any button can start a request;
        // both background outcomes simply advance.
        this.setLocationPermission(new LocationPermission());
        this.getLocationPermission().setPermissionGrantedListener(this.permissionGrantedListener);
        this.getLocationPermission().setPermissionDenyListener(this.permissionDenyListener);

        this.getLocationPermission().setBackgroundPermissionDenyListener(() -> {
            IntroFragmentFive.this.next();
        });

        this.getLocationPermission().setBackgroundPermissionGrantedListener(() -> {
            IntroFragmentFive.this.next();
        });

        // getCurrentStep() is lowered by one to give the zero-based index that drawIndicators
        // expects.
        this.drawIndicators(this.getParentActivity().countSteps(), this.getParentActivity().getCurrentStep() - 1);

        readMore.setOnClickListener(readMoreListener);

        // Both buttons lead to the same info dialog.
        next.setOnClickListener((View v) -> {
            readMore.performClick();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("xxx", "shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION): " + this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION));
        /// ustawienie don't ask again
        Log.d("xxx", "shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION): " + this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION));
        // After a request, the rationale check returns false for a permission that was granted or
        // refused with don't ask again, so either case for either permission sets the flag.
        if(!this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                || !this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            App.getInstance().setDontAskAgain(this.getContext(), true);
        }
        // Closes the background prompt that may still be open before the helper reacts to the
        // result.
        if(this.dialog != null) {
            this.dialog.dismiss();
        }
        this.getLocationPermission().onRequestPermissionsResult(requestCode, permissions, grantResults, this.getContext());
    }

    /**
     * commit writes synchronously, so these preferences are stored before next() runs in the deny
     * dialog.
     */
    protected void setDefaultLocationPreferences(){
        SharedPreferences.Editor ed = App.getInstance().getPreferences(this.getContext()).edit();
        ed.putBoolean("default_filters_localizations", true);
        ed.putString("default_localization_address", "Warszawa");
        ed.commit();
    }

}
