package eu.lanremex.mobile.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;

/**
 * The order-notes dialog (layout dialog_notes); the shop and gift-shop dialogs keep the notes in their cart.
 */
public abstract class NotesDialog extends DialogFragment {

    protected EditText notesEditText;
    protected Button okBtn;
    protected Button cancelBtn;

    /**
     * Subclasses call this after inflating dialog_notes and before wiring the buttons.
     */
    protected void bindView(View view) {
        notesEditText = view.findViewById(R.id.notesEditText);
        okBtn = view.findViewById(R.id.okBtn);
        cancelBtn = view.findViewById(R.id.cancelBtn);
    }
}
