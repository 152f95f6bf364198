/*
 * Stand-in for the maker's own library eu.lanremex.filepicker, which no registry serves: a click on the button
 * starts the system's picker for a document (PDF or picture); its Uri comes back to the activity's
 * onActivityResult with REQUEST_CODE, which FileFormElement reads. Only the members the app calls.
 */
package eu.lanremex.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

public class FilePicker {
    private static final int REQUEST_CODE = 55391;

    public FilePicker(Context context, Button button) {
        button.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/png", "image/jpeg"});
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        });
    }

    /**
     * The system's picker needs no permission: nothing was asked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
