/*
 * Helpers for a file picked by Uri. getFileName asks the content resolver for a display name, and
 * getFile copies the content into the cache folder under that name. getExtension and getMimeType
 * then derive a type from the copy's name, so getFile depends on getFileName and getMimeType on
 * getExtension.
 */
package eu.lanremex.mobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files picked through a Uri: their name, extension, MIME type, and a copy to send.
 */
public class FileUtil {

    /**
     * Only content: Uris are queried. For any other scheme, or when the query finds no row, the
     * Uri's last path segment is used instead.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * The extension with its dot (".pdf"), or null.
     */
    public static String getExtension(String fileName) {
        // lastIndexOf finds the last dot, so "a.tar.gz" gives ".gz" and ".env" gives the whole
        // name.
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return null;
        }
        return fileName.substring(fileName.lastIndexOf('.'));
    }

    /**
     * Copies the file into the app's cache folder, under its own name.
     */
    public static File getFile(Context context, Uri uri) {
        // Wrapping the name in a File and keeping only getName drops any directory part, so the
        // copy lands directly in the cache folder; FileOutputStream overwrites a file already
        // there.
        File file = new File(context.getCacheDir(), new File(getFileName(context, uri)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException | NullPointerException e) {
            Log.d("xxx", "Cannot copy " + uri + ": " + e.getMessage());
            return null;
        }
    }

    public static String getMimeType(File file) {
        String extension = file == null ? null : getExtension(file.getName());
        if (extension == null) {
            return null;
        }
        // The dot is cut and the extension lowercased before the lookup, so "scan.PDF" looks up
        // "pdf"; an unknown extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());
    }
}
