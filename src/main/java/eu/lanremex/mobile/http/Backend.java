package eu.lanremex.mobile.http;

/**
 * The backend's address: the scheme, host and port of every backend call (HttpRequest, the Volley
 * and Retrofit requests, the animal photos); each call keeps its own path.
 */
public class Backend {

    /**
     * volatile, so an address set on one thread is seen by the others at their next read.
     */
    protected static volatile String address = "https://www.petcare.example";

    /**
     * @return scheme://host[:port], without a trailing slash
     */
    public static String getAddress() {
        return address;
    }

    /**
     * Pass the address without a trailing slash, because callers append their own path.
     */
    public static void setAddress(final String address) {
        Backend.address = address;
    }
}
