/*
 * Binds a Spinner to a list of KeyValue options. setOptions installs an adapter that displays each
 * option's value, getValue returns the key at the selected position, and setValue selects the
 * option whose key matches. The options list and the adapter share positions: index i in the list
 * is item i in the spinner.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractElement;

import java.util.ArrayList;

public class SpinnerFormElement extends AbstractElement {
    Spinner element;
    ArrayList<KeyValue> options = new ArrayList<>();

    @Override
    public Spinner getElement() {
        return element;
    }

    public SpinnerFormElement(Spinner element) {
        this.element = element;
    }

    public void setOptions(ArrayList<KeyValue> options) {
        this.options = options;
        // The adapter is given this same list, so both see the same items at the same positions.
        ArrayAdapter<KeyValue> adapter = new ArrayAdapter<>(element.getContext(), android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        element.setAdapter(adapter);
    }

    /**
     * The first option (an empty choice) goes into the list itself, so that the callers' lists keep the spinner's
     * positions.
     */
    public void setOptions(KeyValue first, ArrayList<KeyValue> options) {
        options.add(0, first);
        setOptions(options);
    }

    @Override
    public String getValue() {
        int position = element.getSelectedItemPosition();
        // Returns null when nothing is selected (position -1) or when the position lies beyond the
        // options list.
        if (position < 0 || position >= options.size()) {
            return null;
        }
        return options.get(position).getKey();
    }

    @Override
    public void setValue(String value) {
        for (int i = 0; i < options.size(); i++) {
            // The first matching key wins; when no key matches, the current selection is left as
            // it was.
            if (options.get(i).getKey().equals(value)) {
                element.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void setError(String errMessage) {
        // Only a selected view that is a TextView, as the simple spinner item layout provides, can
        // show the error; otherwise the message is dropped.
        if (element.getSelectedView() instanceof TextView) {
            ((TextView) element.getSelectedView()).setError(errMessage);
        }
    }
}
