package eu.lanremex.mobile.utils;

/**
 * EventBus event: type 0 = phone, 1 = e-mail, with its value; posted empty when the menu resources changed.
 */
public class MessageEvent {
    /**
     * Stays -1 in the event posted empty, so that event matches neither phone nor e-mail.
     */
    int type = -1;
    String value;

    public MessageEvent() {
    }

    public MessageEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
