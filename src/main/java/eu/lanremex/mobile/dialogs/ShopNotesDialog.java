/*
 * Edits the order notes kept in Cart. The text field opens with the current notes; saving writes
 * them back to Cart, refreshes the notes text in the parent FragmentShopShipping and closes.
 */
package eu.lanremex.mobile.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.shop.FragmentShopShipping;
import eu.lanremex.mobile.models.Cart;

public class ShopNotesDialog extends NotesDialog {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notes, container, false);

        bindView(view);

        cancelBtn.setOnClickListener(view1 -> {
            this.dismiss();
        });

        okBtn.setOnClickListener(saveListener);

        notesEditText.setText(Cart.getInstance().getNotes());
        // Puts the cursor after the last character, for example position 3 for notes "abc"; empty
        // notes give position 0.
        notesEditText.setSelection(notesEditText.getText().toString().length());

        return view;

    }

    View.OnClickListener saveListener = (v) -> {
        Log.d("TAG245", "test: ");
        Cart.getInstance().setNotes(notesEditText.getText().toString());
        ((FragmentShopShipping) getParentFragment()).setNotesText();
        this.dismiss();
    };

}
