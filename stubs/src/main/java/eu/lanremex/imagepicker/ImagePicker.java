/*
 * Stand-in for the maker's own library eu.lanremex.imagepicker, which no registry serves: starts the system's
 * picker for a photo (image apps, the camera among them), shows the picked photo in an ImageView and gives it as
 * Base64 JPEG. Only the members the app calls.
 */
package eu.lanremex.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {
    /**
     * One of the two request codes that AbstractForm forwards here (2001, 2002).
     */
    private static final int REQUEST_CODE = 2002;
    private static final int MAX_SIZE = 1280;

    private final Context context;
    private ImageView imageView;
    private Runnable onImageSetListener;
    private Bitmap image;

    public ImagePicker(Context context) {
        this.context = context;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setOnImageSetListener(Runnable onImageSetListener) {
        this.onImageSetListener = onImageSetListener;
    }

    public void showDialog() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        ((Activity) context).startActivityForResult(chooser, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // an image app gives a Uri, the camera a small picture
        Bitmap picked = data.getData() != null ? decode(data.getData())
                : data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (picked == null) {
            return;
        }
        image = picked;
        if (imageView != null) {
            imageView.setImageBitmap(image);
        }
        if (onImageSetListener != null) {
            onImageSetListener.run();
        }
    }

    /**
     * The system's picker needs no permission: nothing was asked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public String getImageBase64() {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public void reset() {
        image = null;
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Reads the image at most MAX_SIZE pixels wide or high (halving a big photo while it is decoded).
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
