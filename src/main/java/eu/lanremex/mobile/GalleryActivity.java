package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.adapters.ImageAdapter;

import java.util.ArrayList;

/**
 * Photos shown one at a time, swiped sideways: the product gallery (extras "ProductGalleryData", the photo URLs,
 * and "ProductImagePos", the one to show first) or a single photo (extra "photoUrl", a URL or a Uri).
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ArrayList<String> photos = getIntent().getStringArrayListExtra("ProductGalleryData");
        // Without a gallery list, only the "photoUrl" extra is shown. String.valueOf turns a Uri
        // into its text form.
        if (photos == null) {
            photos = new ArrayList<>();
            photos.add(String.valueOf(getIntent().getExtras().get("photoUrl")));
        }

        RecyclerView gallery = findViewById(R.id.gallery);
        // Snapping stops every swipe on one whole photo.
        new PagerSnapHelper().attachToRecyclerView(gallery);
        gallery.setAdapter(new ImageAdapter(photos));
        // Defaults to 0, the first photo.
        gallery.scrollToPosition(getIntent().getIntExtra("ProductImagePos", 0));
    }
}
