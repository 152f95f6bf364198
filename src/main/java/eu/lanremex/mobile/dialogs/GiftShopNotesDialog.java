/*
 * Gift shop variant of NotesDialog that edits the notes stored in the GiftShopCart singleton and
 * then asks the parent FragmentGiftShopShipping to show the saved text.
 */
package eu.lanremex.mobile.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.shop.FragmentGiftShopShipping;
import eu.lanremex.mobile.models.Cart;
import eu.lanremex.mobile.models.GiftShopCart;

public class GiftShopNotesDialog extends NotesDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notes, container, false);
        bindView(view);

        cancelBtn.setOnClickListener(v -> dismiss());
        okBtn.setOnClickListener(saveListener);

        notesEditText.setText(GiftShopCart.getInstance().getNotes());
        // Places the cursor after the existing notes so that typing appends to them.
        notesEditText.setSelection(notesEditText.getText().toString().length());
        return view;
    }

    /**
     * Initialised with the instance, so it is already set when onCreateView attaches it to okBtn.
     * It requires the parent fragment to be a FragmentGiftShopShipping.
     */
    protected View.OnClickListener saveListener = v -> {
        GiftShopCart.getInstance().setNotes(notesEditText.getText().toString());
        ((FragmentGiftShopShipping) getParentFragment()).setNotesText();
        dismiss();
    };
}
