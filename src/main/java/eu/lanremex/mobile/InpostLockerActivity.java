/*
 * Shows parcel lockers on a Google map around the device location, a searched address or the
 * current map centre, and returns the locker the user picks to the calling activity. onCreate
 * binds views and requests the map asynchronously; onMapReady sets a start view and ask() resolves
 * a location through the location setting, the permission, a saved location or a single fix. Each
 * resolved position goes to setCameraPosition, which hides the loader, moves the camera and calls
 * addPointsToMap to fetch lockers and add markers. Each marker's snippet carries its locker as
 * JSON, which a tap decodes to fill the details box; the select button returns the last opened
 * locker and finishes.
 */
package eu.lanremex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import eu.lanremex.mobile.entities.InpostLocker;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.LocationPermission;
import eu.lanremex.mobile.helpers.SettingsHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.InpostRequests;
import eu.lanremex.mobile.responses.InpostResponse;
import eu.lanremex.mobile.utils.Position;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InpostLockerActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady; setCameraPosition, setMapStartPosition, the search-here button and
     * addMarkers all read it.
     */
    private GoogleMap mMap;

    /**
     * Filled either from the saved location or from the one-shot fix in ask(); in this class it is
     * only exposed through getLastLocation.
     */
    protected Location lastLocation;

    ActivityHelper activityHelper;

    Button findInThisLocationBtn;
    LinearLayout inpostLockerBox;
    Button closeBtn;
    TextView lockerCode;
    EditText address;
    TextView address1;
    TextView address2;
    TextView info;
    TextView available;
    Button selectLockerBtn;
    /**
     * The locker whose details were last opened; closeLockerDetails hides the box but does not
     * clear this field.
     */
    InpostLocker lastSelectedLocker;

    View appProgressBar;

    /**
     * Passed to setResult instead of RESULT_OK, so the caller has to compare the result code
     * against this value to read the chosen locker.
     */
    public static final int SELECTED_LOCKER_RESPONSE_CODE = 2236;

    /**
     * Mirrors the loader's last requested state; animateLoaderState is the only place in this
     * class that sets it.
     */
    private boolean inProgress = false;

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(final boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Set just before the system location settings screen is opened, so that onResume runs ask()
     * once more when the user returns.
     */
    protected boolean askOnResume = false;

    public boolean isAskOnResume() {
        return askOnResume;
    }

    public void setAskOnResume(final boolean askOnResume) {
        this.askOnResume = askOnResume;
    }

    protected LocationPermission locationPermission = new LocationPermission();

    public LocationPermission getLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(final LocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(final ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public InpostLocker getLastSelectedLocker(){
        return lastSelectedLocker;
    }

    public void setLastSelectedLocker(final InpostLocker lastSelectedLocker) {
        this.lastSelectedLocker = lastSelectedLocker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_inpost_locker);

        appProgressBar = findViewById(R.id.appProgressBar);

        findInThisLocationBtn = findViewById(R.id.findInThisLocationBtn);
        inpostLockerBox = findViewById(R.id.inpostLockerBox);
        closeBtn = findViewById(R.id.closeBtn);
        lockerCode = findViewById(R.id.lockerCode);
        address = findViewById(R.id.address);
        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        info = findViewById(R.id.info);
        available = findViewById(R.id.available);
        selectLockerBtn = findViewById(R.id.selectLockerBtn);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later; the loader shown next stays up until setCameraPosition, a
        // permission denial or a failed address search hides it.
        mapFragment.getMapAsync(this);

        setFindInThisLocationBtnListener();

        showLoader();

        closeBtn.setOnClickListener(view ->{
            closeLockerDetails();
        });

        selectLockerBtn.setOnClickListener(view -> {
            lockerSelected();
        });

        setSearchFieldActions();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.mMap = googleMap;

        // The blue my-location layer is switched on only when the permission helper reports
        // location access.
        googleMap.setMyLocationEnabled(getLocationPermission().isLocationEnabled(this));

        googleMap.setOnMarkerClickListener(marker -> {
            // The snippet is the JSON written in addMarkers, so decoding rebuilds the locker;
            // returning true consumes the tap, so the map skips its default info window and camera
            // move.
            InpostLocker inpostLocker = new Gson().fromJson(marker.getSnippet(), InpostLocker.class);
            openLockerDetails(inpostLocker);
            return true;
        });

        setMapStartPosition();

        ask();
    }

    protected void setMapStartPosition(){
        // Wide view centred on 52.0, 20.0 at zoom 6, kept until a real position is found.
        CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(52.0, 20.0)).zoom(6).bearing(0).tilt(45).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Three branches: location setting off leads to a dialog whose positive action sets
     * askOnResume and opens system settings; setting on but permission missing leads to an
     * explanation dialog; both on uses the saved location or one best-effort fix.
     */
    protected void ask(){

        SettingsHelper settingsHelper = new SettingsHelper(this);

        if(settingsHelper.isLocationEnabled()){
            if(getLocationPermission().isLocationEnabled(this)){

                Location lastSavedLocation = App.getInstance().getLastSavedLocation(this);
                if(lastSavedLocation == null) {
                    // oneFix delivers a single update; a null location is skipped, in which case
                    // the camera and loader stay as they are.
                    SmartLocation.with(this).location().config(LocationParams.BEST_EFFORT).oneFix()
                            .start(location -> {
                                if(location != null){
                                    lastLocation = location;
                                    setCameraPosition(locationToPosition(location));
                                }
                            });
                } else {
                    this.lastLocation = lastSavedLocation;
                    setCameraPosition(locationToPosition(lastSavedLocation));
                }
            } else {
                showDialogAboutLocation();
            }
        } else {
            settingsHelper.askForEnablingLocationSetting(() -> {
                askOnResume = true;
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }, null);
        }

    }

    protected void showDialogAboutLocation(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.we_need_access_to_location3))
                .setPositiveButton(R.string.ok_understand, (di, i) -> {
                    // Listeners are set before the request so that the result forwarded in
                    // onRequestPermissionsResult can reach them: a grant re-runs ask(), which now
                    // takes the location branch, and a denial only hides the loader, leaving the
                    // start view.
                    getLocationPermission().setPermissionGrantedListener(() -> {
                        ask();
                    });
                    getLocationPermission().setPermissionDenyListener(() -> {
                        hideLoader();
                    });
                    getLocationPermission().requestLocationPermission(this);
                })
                .show();
    }

    protected Position locationToPosition(Location location){
        Position position = new Position();
        position.setLongtitude(String.valueOf(location.getLongitude()));
        position.setLatitude(String.valueOf(location.getLatitude()));
        return position;
    }

    protected void setCameraPosition(Position position){

        hideLoader();

        // The string coordinates are parsed back to doubles, e.g. "52.23" becomes 52.23; zoom 14
        // is the close view used for locker search.
        CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(Double.parseDouble(position.getLatitude()), Double.parseDouble(position.getLongtitude()))).zoom(14).bearing(0).tilt(45).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The locker request takes "lat,lng", e.g. "52.23,21.01", built from the same strings as
        // the camera target.
        String params = position.getLatitude() + "," + position.getLongtitude();
        addPointsToMap(params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(askOnResume){
            // Cleared before ask() so that later resumes do not ask again; ask() sets it again
            // only if the setting is still off and the user goes back to settings.
            askOnResume = false;
            ask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so LocationPermission can run the grant or deny listener set in
        // showDialogAboutLocation.
        getLocationPermission().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void showLoader(){

        animateLoaderState(true);
    }

    public void hideLoader(){
        Log.d("xxx", "Hide loader");
        animateLoaderState(false);
    }

    protected void animateLoaderState(boolean show){

        setInProgress(show);

        // A GONE view would animate invisibly, so it is made VISIBLE first; hiding only fades
        // alpha to 0 and leaves it VISIBLE.
        if(appProgressBar.getVisibility() == View.GONE){
            appProgressBar.setVisibility(View.VISIBLE);
        }

        // While shown, the overlay is clickable and so takes touches away from the map beneath;
        // when hidden it stops doing so.
        appProgressBar.setClickable(show);
        appProgressBar.animate()
                .alpha((show) ? 1 : 0)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    protected Context getContext(){
        return this;
    }

    protected void setFindInThisLocationBtnListener(){
        findInThisLocationBtn.setOnClickListener(view -> {

            // Keeps the current map centre as the target while resetting zoom 14, bearing 0 and
            // tilt 45.
            CameraPosition cameraPosition = this.mMap.getCameraPosition();
            CameraPosition newCameraPosition = CameraPosition.builder()
                            .target(cameraPosition.target)
                            .zoom(14)
                            .bearing(0)
                            .tilt(45)
                            .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));

            // Uses the camera target read before the animation; the animation only changes zoom,
            // bearing and tilt, so the point is the same.
            String params = cameraPosition.target.latitude + "," + cameraPosition.target.longitude;
            addPointsToMap(params);
        });
    }

    protected void addPointsToMap(String params){
        InpostRequests inpostRequests = new InpostRequests(this);
        HttpRequest request = inpostRequests.getLockersInArea(params);
        // Markers are added only for a non-empty list; the cast relies on this request parsing its
        // data into an InpostResponse. Earlier markers are not removed, so each search adds to
        // those already on the map.
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse jsonResponse = this.getResponse();
                InpostResponse inpostResponse = (InpostResponse) jsonResponse.getData();
                if(inpostResponse.getItems().size() > 0){
                    addMarkers(inpostResponse.getItems());
                }
            }
        });
        // A failed request is ignored: no message is shown, and the loader was already hidden by
        // setCameraPosition.
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
            }
        });
        request.execute();
    }

    protected void addMarkers(ArrayList<InpostLocker> items){

        Gson gson = new Gson();

        for (InpostLocker inpostLocker : items) {
            // Each locker becomes a marker at its own coordinates, titled with its name, with the
            // whole locker as JSON in the snippet read back in onMapReady.
            LatLng marker = new LatLng(inpostLocker.getLocation().getLatitude(), inpostLocker.getLocation().getLongitude());
            Marker addedMarker = mMap.addMarker(new MarkerOptions()
                    .position(marker)
                    .snippet(gson.toJson(inpostLocker))
                    .title(inpostLocker.getName()));
            // The bitmap icon is rebuilt from the vector resource for every marker in the loop.
            addedMarker.setIcon(bitmapDescriptorFromVector(this, R.drawable.ic_inpost_pointer));

        }
    }

    /**
     * Markers take bitmaps, not vector drawables, so the vector is drawn at its intrinsic size
     * onto an ARGB_8888 bitmap; setBounds must come first because a drawable's bounds default to
     * zero size and it would draw nothing.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Fills the details box from the decoded locker and records it as the one lockerSelected
     * returns.
     */
    protected void openLockerDetails(InpostLocker inpostLocker){

        lockerCode.setText(inpostLocker.getName());
        address1.setText(inpostLocker.getAddress().getLine1());
        address2.setText(inpostLocker.getAddress().getLine2());
        info.setText(inpostLocker.getLocation_description());
        available.setText(inpostLocker.getOpening_hours());

        inpostLockerBox.setVisibility(View.VISIBLE);

        setLastSelectedLocker(inpostLocker);
    }

    protected void closeLockerDetails(){
        inpostLockerBox.setVisibility(View.GONE);
    }

    /**
     * Does nothing until some locker's details have been opened; the locker is put in the result
     * keyed by its class name, which the caller must use to read it back.
     */
    protected void lockerSelected(){
        if(getLastSelectedLocker() != null){
            Intent resultData = new Intent();
            resultData.putExtra(InpostLocker.class.getName(), getLastSelectedLocker());
            setResult(SELECTED_LOCKER_RESPONSE_CODE, resultData);
            finish();
        }
    }

    protected void setSearchFieldActions(){
        address.setOnEditorActionListener((v, actionId, event) -> {
            // GO, DONE and NEXT all start a search; returning true consumes the action, and any
            // other action is left to the default handling.
            if ((actionId == EditorInfo.IME_ACTION_GO) ||
                    (actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_ACTION_NEXT)) {

                showLoader();

                // Delay the geocoding so the loader animation can start first
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    setCameraByAddress();
                }, 300);

                // getContext returns this activity, so the cast always holds here.
                App.getInstance().hideKeyboard((Activity) getContext());

                return true;
            }
            return false;
        });
    }

    protected void setCameraByAddress(){
        // Locale.getDefault lets the geocoder match address text written in the device language.
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        String searchedAddress = address.getText().toString();
        // the geocoder asks a server: off the main thread, the answer shown on it
        new Thread(() -> {
            List<android.location.Address> fromLocationName = null;
            try {
                // Asks for at most one match; an IOException leaves the list null, which the UI
                // step treats the same as no match.
                fromLocationName = geocoder.getFromLocationName(searchedAddress, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Copied into a local that is assigned once, because the lambda below may only capture
            // effectively final variables.
            List<android.location.Address> found = fromLocationName;
            // Views and the map may only be changed on the main thread, so the result is handed
            // back there.
            runOnUiThread(() -> {
                if(found != null && found.size() > 0){
                    android.location.Address object = found.get(0);
                    Position position = new Position();
                    position.setLatitude(String.valueOf(object.getLatitude()));
                    position.setLongtitude(String.valueOf(object.getLongitude()));

                    setCameraPosition(position);
                } else {
                    App.getInstance().defaultToast(getContext(), getResources().getString(R.string.address_not_found));
                    hideLoader();
                }
            });
        }).start();
    }

}
