/*
 * Wraps a list of InpostLocker items in a public field with a setter and getter, plus the
 * inherited message.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.InpostLocker;

import java.util.ArrayList;

public class InpostResponse extends AbstractResponse {

    public ArrayList<InpostLocker> items;

    public void setItems(ArrayList<InpostLocker> items) {
        this.items = items;
    }

    /**
     * Null until setItems is called or a deserializer fills the field.
     */
    public ArrayList<InpostLocker> getItems() {
        return items;
    }
}
