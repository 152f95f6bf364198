/*
 * Adapter callback: setData stores the row's item, then onClick acts on it.
 */
package eu.lanremex.mobile.adapters.callback;

public interface AdapterCallbackInterface {

    void onClick();
    void setData(Object data);
}
