/*
 * Base for request callbacks. HttpRequestOld sets the response through setResponse before calling
 * run.
 */
package eu.lanremex.mobile.http;

/**
 * Simple listener
 */
public abstract class ResponseListener implements ResponseListenerInterface
{
	JsonResponse response = null;
	
	public JsonResponse getResponse()
	{
		return this.response;
	}
	
	public void setResponse(final JsonResponse response)
	{
		this.response = response;
	}
}
