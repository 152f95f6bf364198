package eu.lanremex.mobile.utils.map;

import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;

/**
 * A map info window is drawn once, as a picture: when the photo arrives after that, the window is drawn again.
 */
public class MarkerCallback implements Callback {
    protected Marker marker;
    protected String url;
    protected ImageView imageView;

    public MarkerCallback(Marker marker, String url, ImageView imageView) {
        this.marker = marker;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        // the redrawn window loads the photo again (from the cache): the tag stops a second redraw
        if (marker.isInfoWindowShown() && imageView.getTag() != marker) {
            imageView.setTag(marker);
            marker.showInfoWindow();
        }
    }

    @Override
    public void onError(Exception e) {
        // On failure the window keeps what it showed, and only a debug line is logged.
        Log.d("xxx", "Marker photo not loaded: " + url);
    }
}
