/*
 * Base class for the request repositories, supplying the header map that each of their requests
 * sends.
 */
package eu.lanremex.mobile.requests.retrofit.repository;

import android.content.Context;

import eu.lanremex.mobile.helpers.App;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRepository {

    /**
     * Builds a new map on every call, adding Authorization and DeviceId only when they are
     * non-null and non-empty, so with no token and device id abc the map holds just DeviceId and
     * AndroidVersionCode.
     */
    protected static Map<String, String> getHeaders(Context appContext) {
        Map<String, String> headers = new HashMap<>();
        final String token = App.getInstance().getToken(appContext);
        final String deviceId = App.getInstance().getDeviceId(appContext);
        if (null != token && !token.equals("")) {
            headers.put("Authorization", token);
        }
        if (null != deviceId && !deviceId.equals("")) {
            headers.put("DeviceId", deviceId);
        }
        if (App.getInstance().hasReferrer(appContext)) {
            headers.put("InstallReferrerUrl", App.getInstance().getReferrer(appContext));
        }
        headers.put("AndroidVersionCode", String.valueOf(67));
        return headers;
    }

}
