/*
 * Declares the run callback that HttpRequestOld invokes after a request finishes.
 */
package eu.lanremex.mobile.http;

interface ResponseListenerInterface
{
	void run();
}
