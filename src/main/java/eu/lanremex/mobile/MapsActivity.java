/*
 * Shows one marker on a map for a location passed in the launching intent and moves the camera to
 * it. onCreate finds the map fragment and asks for the map asynchronously, and onMapReady reads
 * the Position extra only once the map is ready. With no extra, the map stays at its default view.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.lanremex.mobile.utils.Position;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The extra is keyed by Position.class.toString(), which is "class " followed by the full
        // class name, so the sender must use that same key.
        Position position = getPostionFromExtra();

        if (position != null) {
            // Latitude and longitude arrive as strings and are parsed here and again in
            // setCameraPosition. A non-numeric value throws NumberFormatException.
            LatLng animalPosition = new LatLng(Double.parseDouble(position.getLatitude()), Double.parseDouble(position.getLongtitude()));
            mMap.addMarker(new MarkerOptions().position(animalPosition));
            setCameraPosition(position);
        }
    }

    /**
     * Ustawianie kamery na miejsce lokalizacji zwierzaka
     */
    protected void setCameraPosition(Position position) {
        LatLng target = new LatLng(Double.parseDouble(position.getLatitude()), Double.parseDouble(position.getLongtitude()));

        // Zoom 15, north-up bearing and a 45 degree tilt. The camera jumps there through
        // moveCamera rather than animating.
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(target)
                .zoom(15)
                .bearing(0)
                .tilt(45)
                .build();

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.moveCamera(cameraUpdate);
    }

    protected Position getPostionFromExtra() {
        return (Position) getIntent().getSerializableExtra(Position.class.toString());
    }
}
