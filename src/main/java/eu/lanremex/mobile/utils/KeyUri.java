/*
 * Pairs a string key with a Uri and uses a Context to derive from that Uri a File and an OkHttp
 * MediaType, as needed when the pair is sent as a file upload.
 */
package eu.lanremex.mobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import okhttp3.MediaType;

public class KeyUri {
    String key;
    Uri uri;

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(final Uri uri) {
        this.uri = uri;
    }

    public KeyUri(String key, Uri uri) {
        this.key = key;
        this.uri = uri;
    }

    public File getFile(Context context) {
        // A missing Uri gives null instead of calling FileUtil.
        if (uri == null)
            return null;
        return FileUtil.getFile(context, uri);
    }

    public MediaType getMediaType(Context context) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        // An unknown MIME type gives null rather than a MediaType.
        MediaType mt = mimeType == null ? null : MediaType.parse(mimeType);
        return mt;
    }
}
