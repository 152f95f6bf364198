package eu.lanremex.mobile.entities;

/**
 * A file uploaded to the server (registration/attachment); the server answers with the name it stored it under.
 */
public class Attachment {
    public String finalName;

    public String getFinalName() {
        return finalName;
    }
}
