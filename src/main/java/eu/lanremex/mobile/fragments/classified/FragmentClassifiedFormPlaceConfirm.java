/*
 * Shows the classified's stored position on a Google map and lets the user either confirm it or
 * pick another point. The position is read from the ClassifiedStepsForm singleton into
 * lastSelectedPosition and drawn once the map loads asynchronously. While editMode is on, map taps
 * replace that position. yesBtn confirms only when the form already holds a position, while okBtn
 * first writes lastSelectedPosition back into the form. setButtonsState switches between the
 * confirm pair (yes/no) and the edit pair (ok/cancel), so it has to run after every editMode
 * change.
 */
package eu.lanremex.mobile.fragments.classified;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;

public class FragmentClassifiedFormPlaceConfirm extends AbstractStepFragment
{

    /**
     * Assigned only inside the getMapAsync callback, so it is null until the map is ready;
     * addMarker and moveMap use it directly.
     */
    private GoogleMap map;
    Button yesBtn;
    Button noBtn;
    Button cancelBtn;
    Button okBtn;
    TextView mapInfo;
    TextView mapInfo2;
    /**
     * Decides whether map taps move the marker and which button set setButtonsState shows.
     */
    protected boolean editMode = false;
    /**
     * The candidate position: the stored one at start, then each tapped point; it only reaches the
     * form through okBtn.
     */
    protected LatLng lastSelectedPosition = null;

    public FragmentClassifiedFormPlaceConfirm()
    {

    }

    public boolean isEditMode()
    {
        return editMode;
    }

    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    public LatLng getLastSelectedPosition()
    {
        return lastSelectedPosition;
    }

    public void setLastSelectedPosition(LatLng lastSelectedPosition)
    {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_classified_form_place_confirm, container, false);
        yesBtn = (Button) v.findViewById(R.id.yesBtn);
        noBtn = (Button) v.findViewById(R.id.noBtn);
        cancelBtn = (Button) v.findViewById(R.id.cancelBtn);
        okBtn = (Button) v.findViewById(R.id.okBtn);
        mapInfo = (TextView) v.findViewById(R.id.mapInfo);
        mapInfo2 = (TextView) v.findViewById(R.id.mapInfo2);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Reset so each new view starts in confirm mode, even if an earlier view left editMode
        // true; setButtonsState must follow this so the buttons match.
        setEditMode(false);
        setButtonsState();
        setButtonsClickListeners();
        // Seeded before loadMap so the map callback can draw the stored position as the first
        // marker.
        setLastSelectedPosition(ClassifiedStepsForm.getInstance().getPosition());
        loadMap();
    }

    public void loadMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync((GoogleMap map) -> {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            FragmentClassifiedFormPlaceConfirm.this.map = map;
            FragmentClassifiedFormPlaceConfirm.this.map.getUiSettings().setCompassEnabled(false);
            FragmentClassifiedFormPlaceConfirm.this.map.setOnMapClickListener((LatLng position) -> {
                if(FragmentClassifiedFormPlaceConfirm.this.isEditMode()) {
                    FragmentClassifiedFormPlaceConfirm.this.addMarker(position);
                }
            });
            // Removes anything drawn earlier before the camera and marker are set up.
            FragmentClassifiedFormPlaceConfirm.this.map.clear();
            LatLng point = ClassifiedStepsForm.getInstance().getPosition();
            if(point == null) {
                /// default position when none has been set
                point = new LatLng(52.2326063, 20.7810167);
            }
            // Camera at zoom 15, tilted 45 degrees and facing north, centred on the stored or
            // default point.
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(point)
                    .zoom(15f)
                    .bearing(0f)
                    .tilt(45f)
                    .build();
            // moveCamera jumps without animation; only the later marker placement animates.
            FragmentClassifiedFormPlaceConfirm.this.moveMap(cameraPosition);
            if(FragmentClassifiedFormPlaceConfirm.this.lastSelectedPosition != null) {
                FragmentClassifiedFormPlaceConfirm.this.addMarker(FragmentClassifiedFormPlaceConfirm.this.lastSelectedPosition );
            }
        });
    }

    /**
     * Keeps at most one marker: it clears the map, pans with animation to the position, adds a
     * marker titled "lat : lng" (52.1, 21.0 gives "52.1 : 21.0") and records it as
     * lastSelectedPosition. A null position does nothing and leaves the map and
     * lastSelectedPosition as they were.
     */
    protected void addMarker(LatLng position)
    {
        if(position == null) {
            return;
        }
        MarkerOptions makerOptions = new MarkerOptions();
        makerOptions.position(position);
        makerOptions.title(position.latitude + " : " + position.longitude);
        map.clear();
        map.animateCamera(CameraUpdateFactory.newLatLng(position));
        map.addMarker(makerOptions);
        setLastSelectedPosition(position);
    }

    public void moveMap(CameraPosition cameraPosition){
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * koniecznie to setuj na nowo
     * bo view moze byc przeciez niszczone
     */
    protected void setButtonsClickListeners(){
        yesBtn.setOnClickListener((View v) -> {
            // Confirming as-is checks only the form's stored position; lastSelectedPosition is not
            // consulted here.
            if(ClassifiedStepsForm.getInstance().getPosition() == null) {
                App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.you_have_to_set_position));
            }else {
                next();
            }
        });

        noBtn.setOnClickListener((View v) -> {
            setEditMode(true);
            setButtonsState();
        });

        cancelBtn.setOnClickListener((View v) -> {
            setEditMode(false);
            setButtonsState();
            // Restores the marker to the stored form position and drops the taps; with no stored
            // position, addMarker returns early and the last tapped marker stays.
            addMarker(ClassifiedStepsForm.getInstance().getPosition());
        });

        okBtn.setOnClickListener((View v) -> {
            // Commits the candidate before the check, so the check below tests the value just
            // written.
            ClassifiedStepsForm.getInstance().setPosition(lastSelectedPosition);
            if(ClassifiedStepsForm.getInstance().getPosition() == null) {
                App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.you_have_to_set_position));
            }else {
                setEditMode(false);
                setButtonsState();
                next();
            }
        });
    }

    /**
     * Hides all six views, then shows three: edit mode shows mapInfo, okBtn and cancelBtn, and
     * confirm mode shows yesBtn, noBtn and mapInfo2.
     */
    protected void setButtonsState(){
        okBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        yesBtn.setVisibility(View.GONE);
        noBtn.setVisibility(View.GONE);
        mapInfo.setVisibility(View.GONE);
        mapInfo2.setVisibility(View.GONE);
        if(isEditMode()) {
            mapInfo.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        }else{
            yesBtn.setVisibility(View.VISIBLE);
            noBtn.setVisibility(View.VISIBLE);
            mapInfo2.setVisibility(View.VISIBLE);
        }
    }

}
