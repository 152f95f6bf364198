/*
 * Base class that stores a message string behind a setter and getter; subclasses inherit it, and
 * their Gson-based toString output includes it.
 */
package eu.lanremex.mobile.responses;

public class AbstractResponse {

    public String message;

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
