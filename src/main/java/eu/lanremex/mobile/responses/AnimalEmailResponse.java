/*
 * Carries a status string and a two-level map of strings, plus the inherited message. The outer
 * key selects an inner map from key to text. toString prints the class name and the Gson JSON of
 * the object.
 */
package eu.lanremex.mobile.responses;

import com.google.gson.Gson;

import java.util.Map;

public class AnimalEmailResponse extends AbstractResponse {

    /**
     * Reading one text takes two lookups, messages.get(outer).get(inner); the first returns null
     * for an unknown outer key, so guard it before making the second lookup.
     */
    private Map<String, Map<String, String>> messages;
    private String status;

    public void setMessages(final Map<String, Map<String, String>> messages) {
        this.messages = messages;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public Map<String, Map<String, String>> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        // Null fields, including an unset status or message, are left out of the JSON by default.
        return getClass().getSimpleName() + ": " + g.toJson(this);
    }
}
