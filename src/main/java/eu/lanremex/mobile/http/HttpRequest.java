package eu.lanremex.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.MainActivityHelper;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.utils.KeyUri;
import eu.lanremex.mobile.utils.KeyValue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request built through setters and run by execute(). The server's JSON is parsed with Gson
 * into the type given by setResponseType and held as C. Listeners run afterwards on the main
 * thread.
 */
public class HttpRequest<C>
{
  public static final String METHOD_GET = "GET";
  public static final String METHOD_POST = "POST";
  public static final String METHOD_PUT = "PUT";
  public static final String METHOD_DELETE = "DELETE";

  protected boolean addAuthToken = true;
  protected boolean addDeviceId = true;
  protected Context context = null;
  protected String url = null;
  protected String method = METHOD_GET;
  protected String errorMessage = null;
  protected Type responseType = null;
  protected C jsonResponse = null;

  protected ResponseListener successResponseListener = null;

  protected boolean showLoader = true;
  protected boolean showErrors = true;

  /**
   * All three timeouts are in seconds.
   */
  protected int connectTimeout = 20;
  protected int writeTimeout = 30;
  protected int readTimeout = 30;

  protected ResponseListener failedResponseListener = null;

  protected List<KeyValue> params = new ArrayList<>();
  protected List<KeyUri> files = new ArrayList<>();
  protected List<KeyValue> queryParams = new ArrayList<>();


  public HttpRequest(Context context) {
    setContext(context);
  }

  public boolean isAddAuthToken() {
    return addAuthToken;
  }

  public void setAddAuthToken(final boolean addAuthToken) {
    this.addAuthToken = addAuthToken;
  }

  public boolean isAddDeviceId() {
    return addDeviceId;
  }

  public void setAddDeviceId(final boolean addDeviceId) {
    this.addDeviceId = addDeviceId;
  }

  public Context getContext() {
    return context;
  }

  public void setContext(final Context context) {
    this.context = context;
  }

  public void setUrl(final String url) {
    this.url = url;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(final String method) {
    this.method = method;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(final String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public Type getResponseType() {
    return responseType;
  }

  public void setResponseType(final Type responseType) {
    this.responseType = responseType;
  }

  public C getJsonResponse() {
    return jsonResponse;
  }

  public void setJsonResponse(final C jsonResponse) {
    this.jsonResponse = jsonResponse;
  }

  public ResponseListener getSuccessResponseListener() {
    return successResponseListener;
  }

  public void setSuccessResponseListener(final ResponseListener successResponseListener) {
    this.successResponseListener = successResponseListener;
  }

  public boolean isShowLoader() {
    return showLoader;
  }

  public void setShowLoader(final boolean showLoader) {
    this.showLoader = showLoader;
  }

  public boolean isShowErrors() {
    return showErrors;
  }

  public void setShowErrors(final boolean showErrors) {
    this.showErrors = showErrors;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public void setConnectTimeout(final int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public int getWriteTimeout() {
    return writeTimeout;
  }

  public void setWriteTimeout(final int writeTimeout) {
    this.writeTimeout = writeTimeout;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public void setReadTimeout(final int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public ResponseListener getFailedResponseListener() {
    return failedResponseListener;
  }

  public void setFailedResponseListener(final ResponseListener failedResponseListener) {
    this.failedResponseListener = failedResponseListener;
  }

  /**
   * onPreExecute and the network call both run on this new thread, not the main thread.
   * onPostExecute is posted to the main looper only when a context is set. Without one, no
   * listener runs and the loader is not hidden.
   */
  private void startBackground() {
    new Thread(() -> {
      onPreExecute();
      Boolean result = doInBackground();
      if (context != null) {
        new Handler(Looper.getMainLooper()).post(() -> onPostExecute(result));
      }
    }).start();
  }

  public void execute() {
    startBackground();
  }

  protected void onPreExecute() {
    if (getContext() instanceof MainActivity)
      if (isShowLoader()) {
        MainActivityHelper.getInstance().showLoader();
      }
  }


  protected Boolean doInBackground(Object... params) {
    Log.d("xxx", "do in bg");
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
      .connectTimeout(getConnectTimeout(), TimeUnit.SECONDS)
      .writeTimeout(getWriteTimeout(), TimeUnit.SECONDS)
      .readTimeout(getReadTimeout(), TimeUnit.SECONDS);

    OkHttpClient client = clientBuilder.build();

    Gson gson = new Gson();

    try {
      Log.d("xxx", "Try");
      // string() reads the whole body into memory.
      Response response = client.newCall(prepareRequest()).execute();
      String json = response.body().string();
      Log.d("xxx", "RESPONSE FORM SERVER: " + json);
      setJsonResponse(gson.fromJson(json, getResponseType()));
      // Forced logout: a parsed JsonResponse whose data message is "Access denied!" sets the
      // logout flag. It then restarts MainActivity as a fresh task with the EXIT extra, which
      // requires the context to be an Activity.
      if (getJsonResponse() instanceof JsonResponse) {
        String message = ((AbstractResponse) ((JsonResponse) getJsonResponse()).getData()).getMessage();
        if (message != null && message.equals("Access denied!")) {
          Storage.getInstance().setLogout(true);
          Intent intentStart = new Intent(context, MainActivity.class);
          intentStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intentStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
          intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intentStart.putExtra("EXIT", true);
          ((Activity) context).startActivity(intentStart);
          ((Activity) context).finish();
        }
      }
      // True means the body parsed, whatever the HTTP status code was.
      return true;
    } catch (ClassCastException e) {
      Log.d("xxx", "Cannot cast exception");
      return true;
    } catch (JsonSyntaxException e) {
      Log.d("xxx", "" + e.getMessage());
      setErrorMessage(App.getInstance().getResources().getString(R.string.error_with_parsing_data));
      e.printStackTrace();
    } catch (IOException e) {
      Log.d("xxx", "" + e.getMessage());
      setErrorMessage(App.getInstance().getResources().getString(R.string.cant_connect_to_server));
      e.printStackTrace();
    } catch (NullPointerException e) {
      Log.d("xxx", "" + e.getMessage());
      e.printStackTrace();
    }
    return false;
  }

  public String getUrl() {
    URI uri = null;
    try {
      uri = new URI(url);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }

    HttpUrl backend = HttpUrl.get(Backend.getAddress());
    HttpUrl.Builder builder = new HttpUrl.Builder()
      .scheme(backend.scheme())
      .host(backend.host())
      .port(backend.port())
      .addPathSegments(uri.getPath().replaceAll("^/", ""));

    for (KeyValue keyVal : queryParams) {
      builder.addQueryParameter(keyVal.getKey(), keyVal.getValue());
    }
    Log.d("xxx", "URL: " + builder.build().url().toString());
    return builder.build().url().toString();
  }


  /**
   * The auth token and device id headers are added only when non-empty. Any method other than
   * POST, PUT or DELETE, GET included, leaves the builder's default GET.
   */
  protected Request prepareRequest() {
    Request.Builder builder = new Request.Builder();
    builder.url(getUrl());

    if (isAddAuthToken()) {
      String token = App.getInstance().getToken(getContext());
      if (token != null && !token.equals("")) {
        builder.addHeader("Authorization", token);
      }
    }

    if (isAddDeviceId()) {
      String deviceId = App.getInstance().getDeviceId(getContext());
      if (deviceId != null && !deviceId.equals("")) {
        builder.addHeader("DeviceId", deviceId);
      }
    }

    if (App.getInstance().hasReferrer(getContext())) {
      builder.addHeader("InstallReferrerUrl", App.getInstance().getReferrer(getContext()));
    }

    builder.addHeader("AndroidVersionCode", String.valueOf(67));

    switch (getMethod()) {
      case METHOD_POST:
        builder.post(getRequestBody());
        break;
      case METHOD_PUT:
        builder.put(getPutRequestBody());
        break;
      case METHOD_DELETE:
        builder.delete();
        break;
    }

    return builder.build();
  }

  /**
   * POST sends multipart form data. Null values become empty strings, and files follow all plain
   * params.
   */
  protected RequestBody getRequestBody() {
    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    for (KeyValue keyValue : params) {
      String value = keyValue.getValue() == null ? "" : keyValue.getValue();
      builder.addFormDataPart(keyValue.getKey(), value);
    }
    for (KeyUri keyUri : files) {
      File file = keyUri.getFile(getContext());
      builder.addFormDataPart(keyUri.getKey(), file.getName(), RequestBody.create(file, keyUri.getMediaType(getContext())));
    }

    return builder.build();
  }

  /**
   * PUT sends a URL-encoded form with params only, so added files are not sent.
   */
  protected RequestBody getPutRequestBody() {
    FormBody.Builder builder = new FormBody.Builder();
    for (KeyValue keyValue : params) {
      String value = keyValue.getValue() == null ? "" : keyValue.getValue();
      builder.add(keyValue.getKey(), value);
    }
    return builder.build();
  }

  /**
   * Runs on the main thread. The error toast comes before the listener. Data that is not already a
   * JsonResponse is wrapped in one, so on failure the listener may receive a wrapper with null
   * data.
   */
  protected void onPostExecute(Boolean isOk) {
    if (getContext() instanceof MainActivity)
      if (isShowLoader()) {
        MainActivityHelper.getInstance().hideLoader();
      }

    if (errorMessage != null) {
      showError(errorMessage);
    }

    ResponseListener listener = isOk ? getSuccessResponseListener() :  getFailedResponseListener();

    if (listener != null) {
      if (getJsonResponse() instanceof JsonResponse) {
        listener.setResponse((JsonResponse) getJsonResponse());
      } else {
        JsonResponse objResponse = new JsonResponse();
        objResponse.setData(getJsonResponse());
        listener.setResponse(objResponse);
      }
      try {
        listener.run();
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The same params list feeds both the POST and PUT bodies. Duplicate keys are kept and sent in
   * the order they were added.
   */
  public void addParam(KeyValue keyValue) {
    params.add(keyValue);
  }


  public void addParams(List<KeyValue> paramList) {
    params.addAll(paramList);
  }

  public void addFile(KeyUri keyUri) {
    files.add(keyUri);
  }

  public void addFiles(List<KeyUri> filesList) {
    files.addAll(filesList);
  }

  public void addQueryParam(KeyValue keyValue) {
    queryParams.add(keyValue);
  }

  public void addQueryParams(List<KeyValue> params) {
    queryParams.addAll(params);
  }

  public void showError(String message) {
    if (isShowErrors()) {
      App.getInstance().alertToast(getContext(), message);
    }
  }
}
