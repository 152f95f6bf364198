/*
 * Runs one HTTP call off the main thread with OkHttp and hands the outcome to listeners on the
 * main thread. Callers set the context, URL, method, response type, params, files and listeners
 * before calling execute. prepareRequest then builds the URL, headers and body from those fields.
 * doInBackground parses the body with Gson into jsonResponse and records a user-facing
 * errorMessage on failure. onPostExecute reads both to hide the loader, show a toast and pick the
 * success or failed listener, and an "Access denied!" message in a parsed JsonResponse logs the
 * user out and restarts MainActivity.
 */
package eu.lanremex.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

@SuppressWarnings("unchecked")
public class HttpRequestOld<C> extends AsyncTask<Object, Integer, Boolean>
{
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_DELETE = "DELETE";
	public static final String METHOD_GET = "GET";
	
	protected boolean addAuthToken = true;
	
	protected boolean addDeviceId = true;
	
	protected Context context = null;
	
	protected String url = null;
	
	/**
	 * Any other non-null value leaves the builder's default GET. GET and DELETE send no params or
	 * files.
	 */
	protected String method = METHOD_GET;
	
	/**
	 * Set in doInBackground only for parse and connection failures. A non-null value is shown as a
	 * toast in onPostExecute.
	 */
	protected String errorMessage = null;
	
	/**
	 * Gson target for the response body. When the parsed object is a JsonResponse, the logout
	 * check and the listener use that object as it is.
	 */
	protected Type responseType = null;
	
	protected C jsonResponse = null;
	
	protected ResponseListener successResponseListener = null;
	
	protected boolean showLoader = true;
	
	protected boolean showErrors = true;
	
	/**
	 * All three timeouts are in seconds and are applied to a new OkHttpClient on every
	 * doInBackground run.
	 */
	protected int connectTimeout = 20;
	
	protected int writeTimeout = 30;
	
	protected int readTimeout = 30;
	
	protected ResponseListener failedResponseListener = null;
	
	/**
	 * Body fields, sent as multipart for POST and url-encoded for PUT.
	 */
	protected List<KeyValue> params = new ArrayList<KeyValue>();
	
	/**
	 * Files are sent only by POST, as multipart parts next to the params.
	 */
	protected List<KeyUri> files = new ArrayList<KeyUri>();
	
	/**
	 * Appended to the URL for every method.
	 */
	protected List<KeyValue> queryParams = new ArrayList<KeyValue>();
	
	/* Getters and setters */
	public boolean isAddAuthToken()
	{
		return addAuthToken;
	}
	
	public void setAddAuthToken(final boolean addAuthToken)
	{
		this.addAuthToken = addAuthToken;
	}
	
	public boolean isAddDeviceId()
	{
		return addDeviceId;
	}
	
	public void setAddDeviceId(final boolean addDeviceId)
	{
		this.addDeviceId = addDeviceId;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	public void setContext(final Context context)
	{
		this.context = context;
	}
	
	public void setUrl(final String url)
	{
		this.url = url;
	}
	
	public String getMethod()
	{
		return method;
	}
	
	public void setMethod(final String method)
	{
		this.method = method;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage(final String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	public Type getResponseType()
	{
		return responseType;
	}
	
	public void setResponseType(final Type responseType)
	{
		this.responseType = responseType;
	}
	
	public C getJsonResponse()
	{
		return jsonResponse;
	}
	
	public void setJsonResponse(final C jsonResponse)
	{
		this.jsonResponse = jsonResponse;
	}
	
	public ResponseListener getSuccessResponseListener()
	{
		return successResponseListener;
	}
	
	public void setSuccessResponseListener(final ResponseListener successResponseListener)
	{
		this.successResponseListener = successResponseListener;
	}
	
	public boolean isShowLoader()
	{
		return showLoader;
	}
	
	public void setShowLoader(final boolean showLoader)
	{
		this.showLoader = showLoader;
	}
	
	public boolean isShowErrors()
	{
		return showErrors;
	}
	
	public void setShowErrors(final boolean showErrors)
	{
		this.showErrors = showErrors;
	}
	
	public int getConnectTimeout()
	{
		return connectTimeout;
	}
	
	public void setConnectTimeout(final int connectTimeout)
	{
		this.connectTimeout = connectTimeout;
	}
	
	public int getWriteTimeout()
	{
		return writeTimeout;
	}
	
	public void setWriteTimeout(final int writeTimeout)
	{
		this.writeTimeout = writeTimeout;
	}
	
	public int getReadTimeout()
	{
		return readTimeout;
	}
	
	public void setReadTimeout(final int readTimeout)
	{
		this.readTimeout = readTimeout;
	}
	
	public ResponseListener getFailedResponseListener()
	{
		return failedResponseListener;
	}
	
	public void setFailedResponseListener(final ResponseListener failedResponseListener)
	{
		this.failedResponseListener = failedResponseListener;
	}
	
	/**
	 * HttpRequestOld constructor.
	 */
	public HttpRequestOld(Context ctx)
	{
		this.setContext(ctx);
	}
	
	/**
	 * Before the request starts, show the loading spinner.
	 */
	@Override
	protected void onPreExecute()
	{
		// The same condition is checked in onPostExecute, so a loader shown here is hidden again
		// there.
		if (getContext() instanceof MainActivity && this.isShowLoader())
		{
			MainActivityHelper.getInstance().showLoader();
		}
	}
	
	/**
	 * Main request to given URL.
	 */
	@Override
	protected Boolean doInBackground(Object... params)
	{
		Log.d("xxx", "do in bg");
		final OkHttpClient httpClient = new OkHttpClient.Builder()
				.connectTimeout(this.getConnectTimeout(), TimeUnit.SECONDS)
				.writeTimeout(this.getWriteTimeout(), TimeUnit.SECONDS)
				.readTimeout(this.getReadTimeout(), TimeUnit.SECONDS)
				.build();
		
		final Gson gson = new Gson();
		
		try
		{
			Log.d("xxx", "Try");
			final Response response = httpClient.newCall(this.prepareRequest())
					.execute();
			
			String responseStr = response.body().string();
			
			Log.d("xxx", "RESPONSE FORM SERVER: " + responseStr);
			
			this.setJsonResponse(gson.fromJson(responseStr, this.getResponseType()));
			
			/* Logout on bad token */
			if (this.getJsonResponse() instanceof JsonResponse)
			{
				// The cast requires data to be an AbstractResponse. If it is not, the
				// ClassCastException handler below still returns success.
				final AbstractResponse abstractResponse = (AbstractResponse) (((JsonResponse) this.getJsonResponse()).getData());
				
				if (abstractResponse.getMessage() != null && abstractResponse.getMessage().equals("Access denied!"))
				{
					/* Our token not valid. Log out user */
					Storage.getInstance().setLogout(true);
					
					// Restarts MainActivity on a fresh task with the EXIT extra. The casts below
					// need the context to be an Activity, which is then finished.
					Intent i = new Intent(this.context, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("EXIT", true);
					
					((Activity) this.context).startActivity(i);
					((Activity) this.context).finish();
				}
			}
			
			return true;
		} catch (final ClassCastException e)
		{
			Log.d("xxx", "Cannot cast exception");
			// A data object that is not an AbstractResponse still counts as success, so the
			// success listener runs.
			return true;
		} catch (final JsonSyntaxException e)
		{
			Log.d("xxx", "" + e.getMessage());
			// Each handled failure stores a string resource as errorMessage and falls through to
			// return false.
			this.setErrorMessage(App.getInstance().getResources().getString(R.string.error_with_parsing_data));
			e.printStackTrace();
		} catch (final IOException e)
		{
			Log.d("xxx", "" + e.getMessage());
			this.setErrorMessage(App.getInstance().getResources().getString(R.string.cant_connect_to_server));
			e.printStackTrace();
		} catch (final NullPointerException e)
		{
			// A NullPointerException ends in failure without an errorMessage, so no toast appears
			// and only the failed listener runs.
			Log.d("xxx", "" + e.getMessage());
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Get URL for our request.
	 */
	public String getUrl()
	{
		URI uri = null;
		try
		{
			uri = new URI(this.url);
		} catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		
		// Only scheme, host, path and port are taken from url, so any query string in it is not
		// carried over and query values must come from queryParams. The regex removes only the
		// first slash, e.g. "/api/items" becomes "api/items" before being split into segments.
		HttpUrl.Builder builder = new HttpUrl.Builder()
				.scheme(uri.getScheme())
				.host(uri.getHost())
				.addPathSegments(uri.getPath().replaceAll("^/", ""));
		
		/* Apply port if needed */
		if (uri.getPort() > 0)
		{
			// URI reports -1 when no port is given, so in that case the scheme's default port is
			// kept.
			builder.port(uri.getPort());
		}
		
		/* Add query params if needed */
		for (KeyValue i : this.queryParams)
		{
			// The builder encodes each key and value, and repeated keys are kept as separate
			// parameters.
			builder.addQueryParameter(i.getKey(), i.getValue());
		}
		
		Log.d("xxx", "URL: " + builder.build().url().toString());
		
		return builder.build().url().toString();
	}
	
	/**
	 * Prepare request.
	 */
	protected Request prepareRequest()
	{
		/* Original request builder */
		final Request.Builder requestBuilder = new Request.Builder();
		
		/* Build URL with query params */
		requestBuilder.url(this.getUrl());
		
		/* Add token to request header */
		if (this.isAddAuthToken())
		{
			// The token is sent as the raw Authorization value, and only when it is non-empty.
			String token = ((App) App.getInstance()).getToken(this.getContext());
			if (token != null && !token.equals(""))
			{
				requestBuilder.addHeader("Authorization", token);
			}
		}
		
		/* Add device ID to request header */
		if (this.isAddDeviceId())
		{
			String deviceId = ((App) App.getInstance()).getDeviceId(this.getContext());
			if (deviceId != null && !deviceId.equals(""))
			{
				requestBuilder.addHeader("DeviceId", deviceId);
			}
		}
		
		/* Choose method */
		switch (this.getMethod())
		{
			case HttpRequestOld.METHOD_POST:
				// POST uses multipart so that files can travel with the params. PUT uses
				// getPutRequestBody, which carries params only.
				requestBuilder.post(this.getRequestBody());
				break;
			case HttpRequestOld.METHOD_PUT:
				requestBuilder.put(this.getPutRequestBody());
				break;
			case HttpRequestOld.METHOD_DELETE:
				requestBuilder.delete();
				break;
		}
		
		return requestBuilder.build();
	}
	
	/**
	 * Build request body.
	 *
	 * @return RequestBody
	 */
	protected RequestBody getRequestBody()
	{
		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		
		/* Add params */
		for (KeyValue i : this.params)
		{
			// A null value is sent as an empty string rather than skipped, so the key is still
			// present.
			String value = i.getValue() == null ? "" : i.getValue();
			
			builder.addFormDataPart(i.getKey(), value);
		}
		
		/* Add files */
		for (KeyUri i : this.files)
		{
			// KeyUri resolves its file through the context. The part uses the file's own name and
			// the media type KeyUri reports.
			File file = i.getFile(this.getContext());
			
			builder.addFormDataPart(
					i.getKey(),
					file.getName(),
					RequestBody.create(file, i.getMediaType(this.getContext()))
			);
		}
		
		return builder.build();
	}
	
	/**
	 * Build PUT request body
	 *
	 * @return RequestBody
	 */
	protected RequestBody getPutRequestBody()
	{
		// Url-encoded form. Files added with addFile are not included here.
		FormBody.Builder builder = new FormBody.Builder();
		
		for (KeyValue i : this.params)
		{
			String value = i.getValue() == null ? "" : i.getValue();
			
			builder.add(i.getKey(), value);
		}
		
		return builder.build();
	}
	
	/**
	 * Request is done.
	 */
	@Override
	protected void onPostExecute(final Boolean success)
	{
		/* Hide the loading spinner */
		if (getContext() instanceof MainActivity && this.isShowLoader())
		{
			MainActivityHelper.getInstance().hideLoader();
		}
		
		/* Show error */
		if (this.errorMessage != null)
		{
			// onPostExecute runs on the main thread, so the toast can be shown here.
			this.showError(this.errorMessage);
		}
		
		/* Run callback if param given */
		ResponseListener callback = null;
		// success is the value doInBackground returned, so parse and connection failures go to the
		// failed listener.
		if (success)
		{
			callback = this.getSuccessResponseListener();
		} else
		{
			callback = this.getFailedResponseListener();
		}
		
		if (callback != null)
		{
			// Listeners always receive a JsonResponse. A result of another type, or null after a
			// failure, is wrapped as the data of a new one whose success flag stays false.
			if (this.getJsonResponse() instanceof JsonResponse)
			{
				callback.setResponse((JsonResponse) this.getJsonResponse());
			} else
			{
				JsonResponse ro = new JsonResponse();
				ro.setData(this.getJsonResponse());
				callback.setResponse(ro);
			}
			
			try
			{
				// A NullPointerException thrown by the listener is caught and printed rather than
				// propagated.
				callback.run();
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/* Setters to requests POST, GET and QUERY params */
	public void addParam(final KeyValue value)
	{
		// These lists only grow, and entries with duplicate keys are all sent.
		this.params.add(value);
	}
	
	public void addParams(final List<KeyValue> params)
	{
		this.params.addAll(params);
	}
	
	public void addFile(final KeyUri uri)
	{
		this.files.add(uri);
	}
	
	public void addFiles(final List<KeyUri> uris)
	{
		this.files.addAll(uris);
	}
	
	public void addQueryParam(final KeyValue value)
	{
		this.queryParams.add(value);
	}
	
	public void addQueryParams(final List<KeyValue> params)
	{
		this.queryParams.addAll(params);
	}
	
	/**
	 * Show error if option is enabled. Show toast.
	 */
	public void showError(final String message)
	{
		// When disabled, errors reach the caller only through the failed listener and
		// getErrorMessage.
		if (this.isShowErrors())
		{
			((App) App.getInstance()).alertToast(this.getContext(), message);
		}
	}
}
