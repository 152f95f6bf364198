/*
 * Shows the same filtered classifieds as clustered markers on a Google map, plus shelters when the
 * filters allow. onCreateView starts loadMap, whose async callback configures the map, builds the
 * ClusterManager, routes camera-idle, marker and info-window events to it, and then calls
 * reloadData. reloadData, and therefore the retry button set in onResume, relies on that callback
 * having already run. addItems fetches the classifieds in one request without paging, recenters on
 * a position returned by the server, and adds markers that carry their entity as JSON. After a
 * short delay it clusters them and requests shelters. A fading progress overlay and the inProgress
 * flag track loading.
 */
package eu.lanremex.mobile.fragments.lostandfound;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.ClusterManager;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.entities.Shelter;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.maps.LostAndFoundClusterItem;
import eu.lanremex.mobile.maps.LostAndFoundClusterRenderer;
import eu.lanremex.mobile.maps.LostAndFoundItemsAdapter;
import eu.lanremex.mobile.maps.MapItem;
import eu.lanremex.mobile.requests.SheltersRequests;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.responses.SheltersResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLostAndFoundMap extends Fragment
{
    /**
     * Assigned only inside the getMapAsync callback; moveMap needs it to be set.
     */
    private GoogleMap map;
    /**
     * Created in the map callback; reloadData, addItems and addShelters all add to or clear it.
     */
    private ClusterManager<LostAndFoundClusterItem> mClusterManager;

    ConstraintLayout mapBox;
    ConstraintLayout progressBarBox;

    /**
     * Mirrors whether the progress overlay is shown; animateLoaderState sets it.
     */
    private boolean inProgress = false;

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(final boolean inProgress) {
        this.inProgress = inProgress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_lost_and_found_map, container, false);
        mapBox = view.findViewById(R.id.mapBox);
        progressBarBox = view.findViewById(R.id.progressBarBox);

        loadMap();
        return view;
    }

    /**
     * Reads the "default_filters_localizations" preference; when it is true the device location
     * layer is left off.
     */
    protected boolean isUseDefinedLocalization() {
        SharedPreferences preferences = App.getInstance().getPreferences(getContext());
        return preferences.getBoolean("default_filters_localizations", false);
    }

    @SuppressLint("MissingPermission")
    public void loadMap() {
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // The callback arrives once the map is ready; everything depending on map or
        // mClusterManager starts from here.
        mapFragment.getMapAsync(googleMap -> {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map = googleMap;
            map.clear();
            if(isUseDefinedLocalization() == false) {
                map.setMyLocationEnabled(true);
            }

            // Fixed starting camera, which addItems replaces when the response includes a
            // position.
            CameraPosition mCP = CameraPosition.builder().target(new LatLng(52.2326063, 20.7810167)).zoom(14).bearing(0).tilt(45).build();
            moveMap(mCP);

            mClusterManager = new ClusterManager<>(getContext(), map);
            mClusterManager.setRenderer(new LostAndFoundClusterRenderer(getContext(), map, mClusterManager));
            // The cluster manager handles camera-idle, marker-click and info-window events, and
            // its marker collection uses LostAndFoundItemsAdapter for info windows.
            map.setOnCameraIdleListener(mClusterManager);
            map.setOnMarkerClickListener(mClusterManager);
            map.setOnInfoWindowClickListener(mClusterManager);
            mClusterManager.getMarkerCollection().setInfoWindowAdapter(new LostAndFoundItemsAdapter(getLayoutInflater()));
            reloadData();
        });
    }

    /**
     * Clears all cluster items, shelters included, before refetching; it must not run before the
     * map callback has created mClusterManager.
     */
    public void reloadData() {
        showLoader();
        mClusterManager.clearItems();
        addItems();
    }

    /**
     * Jumps the camera at once, with no animation.
     */
    public void moveMap(CameraPosition mCP) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(mCP));
    }

    private void addItems() {
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        parentFragment.noConnectionBoxVisibility(false);

        mapBox.setVisibility(View.VISIBLE);
        HttpRequest httpRequest = new HttpRequest<JsonResponse<ClassifiedResponse>>(getContext());
        httpRequest.setUrl("https://www.petboard.example/api/classified/");
        httpRequest.setShowErrors(false);
        httpRequest.setResponseType(new TypeToken<JsonResponse<ClassifiedResponse>>() {}.getType());
        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if (getResponse().isSuccess() == true) {
                    JsonResponse<ClassifiedResponse> response = getResponse();
                    ClassifiedResponse responseData = response.getData();

                    Position position = responseData.getPosition();
                    // Recenters only when both coordinates are present; they arrive as strings and
                    // Double.parseDouble converts them.
                    if(position.getLatitude() != null && position.getLongtitude() != null) {
                        CameraPosition mCP = CameraPosition.builder().target(
                            new LatLng(
                                    Double.parseDouble(position.getLatitude()),
                                    Double.parseDouble(position.getLongtitude())
                            )
                        ).zoom(14).bearing(0).tilt(45).build();
                        moveMap(mCP);
                    }

                    ArrayList<Classified> list = responseData.getClassified();
                    Gson gson = new Gson();
                    for (Classified c : list) {
                        // Classifieds without a latitude or longitude get no marker.
                        if (c.getLat() == null || c.getLng() == null) {
                            continue;
                        }
                        MapItem mapItem = new MapItem("classified");
                        mapItem.setClassified(c);

                        // The marker keeps its classified as MapItem JSON, so the renderer and
                        // info window can rebuild the entity from the item itself.
                        LostAndFoundClusterItem offsetItem = new LostAndFoundClusterItem(
                                Double.parseDouble(c.getLat()),
                                Double.parseDouble(c.getLng()),
                                "",
                                gson.toJson(mapItem)
                        );
                        mClusterManager.addItem(offsetItem);
                    }

                    // Clustering, hiding the loader, loading shelters and updating the filter
                    // total are posted 100 ms later through a Handler on the calling thread's
                    // looper.
                    new Handler().postDelayed(() -> {
                        mClusterManager.cluster();
                        hideLoader();
                        if(isShowShelters()) {
                            addShelters();
                        }
                        parentFragment.updateFiltersButtonTotalValue();
                    }, 100);
                } else {
                    // The no-connection box and hidden map appear only while the map is the active
                    // tab, index 1; the loader is hidden either way.
                    if (parentFragment.getActiveFragment() == 1) {
                        parentFragment.filtersVisibility(false);
                        mapBox.setVisibility(View.GONE);
                        parentFragment.noConnectionBoxVisibility(true);
                    }
                    new Handler().postDelayed(() -> hideLoader(), 100);
                }
            }
        });
        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                hideLoader();
                if (parentFragment.getActiveFragment() == 1) {
                    parentFragment.filtersVisibility(false);
                    mapBox.setVisibility(View.GONE);
                    parentFragment.noConnectionBoxVisibility(true);
                }
            }
        });
        httpRequest = this.applyFilters(httpRequest);
        httpRequest.execute();
    }

    /**
     * Unlike the list, sends only the parent's filters, with no limit, offset or sort. A non-empty
     * city filter adds a country parameter taken from the default locale.
     */
    private HttpRequest applyFilters(HttpRequest httpRequest) {
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        List<KeyValue> params = parentFragment.getFilters();
        for (KeyValue kv : params) {
            if (kv.getKey().equals("city") && kv.getValue() != null && !kv.getValue().isEmpty()) {
                String country = Locale.getDefault().getCountry();
                httpRequest.addQueryParam(new KeyValue("country", country));
            }
            httpRequest.addQueryParam(kv);
        }
        return httpRequest;
    }

    /**
     * Only the first "showShelters" filter counts: a value of "0" hides shelters, any other value
     * shows them, and they are shown when no such filter exists.
     */
    public boolean isShowShelters() {
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        List<KeyValue> params = parentFragment.getFilters();
        for (KeyValue kv : params) {
            if(kv.getKey().equals("showShelters")) {
                return kv.getValue().equals("0") == false;
            }
        }
        return true;
    }

    public void showLoader() {
        animateLoaderState(true);
    }

    public void hideLoader() {
        animateLoaderState(false);
    }

    /**
     * Fades the overlay in or out over 300 ms. Making it clickable while shown makes it take taps
     * aimed at the map beneath.
     */
    protected void animateLoaderState(boolean state) {
        setInProgress(state);
        progressBarBox.setClickable(state);
        progressBarBox.animate()
            .alpha(state == true ? 1.0f : 0.0f)
            .setDuration(300)
            .setInterpolator(new AccelerateInterpolator())
            .start();
    }

    /**
     * Requests shelters with the same filter list. Shelters with coordinates become cluster items
     * tagged "shelter" and carry their Shelter as MapItem JSON.
     */
    public void addShelters() {
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        List<KeyValue> params = parentFragment.getFilters();
        SheltersRequests sheltersRequests = new SheltersRequests(getContext());
        HttpRequest req = sheltersRequests.getAll((ArrayList)params);
        req.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // A response that is not a success adds no shelters.
                if(getResponse().isSuccess() == false) {
                    return;
                }

                SheltersResponse sheltersList = (SheltersResponse) getResponse().getData();
                ArrayList<Shelter> sheltersArray = sheltersList.getShelters();

                Gson gson = new Gson();
                for (Shelter s : sheltersArray) {
                    if (s.getLat() == null || s.getLng() == null) {
                        continue;
                    }
                    MapItem mapItem = new MapItem("shelter");
                    mapItem.setShelter(s);

                    LostAndFoundClusterItem offsetItem = new LostAndFoundClusterItem(
                        Double.parseDouble(s.getLat()),
                        Double.parseDouble(s.getLng()),
                        "",
                        gson.toJson(mapItem),
                        "shelter"
                    );
                    mClusterManager.addItem(offsetItem);
                }
            }
        });
        req.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        parentFragment.setActiveFragment(1);
        // Marks the map as the active tab and makes the parent's retry button run reloadData.
        parentFragment.setNoConnectionBtnOnClickListener(view -> reloadData());
    }
}
