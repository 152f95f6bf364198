/*
 * Offers three type filters for the lost-and-found list (all, found and lost) and marks the
 * current one with a green check. The buttons map to the values "", "find" and "lost". Picking one
 * writes it into the "type" filter of the parent FragmentLostAndFound, reloads the list with the
 * updated filters and closes the dialog.
 */
package eu.lanremex.mobile.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.lostandfound.FragmentLostAndFound;

public class TypeDialog extends DialogFragment {

    private Button allBtn;
    private Button lostBtn;
    private Button foundBtn;
    private Drawable greenCheck;

    /**
     * Current filter value that decides which button gets the check; only the one-argument
     * constructor sets it.
     */
    String type;

    public TypeDialog() {
    }

    public TypeDialog(String type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_type, container, false);

        bindView(view);

        return view;
    }

    /**
     * Runs after onCreateView, so bindView has already bound the buttons and loaded the greenCheck
     * drawable that checkCurrent uses.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkCurrent();
        allBtn.setOnClickListener(view1 -> this.select(""));
        foundBtn.setOnClickListener(view1 -> this.select("find"));
        lostBtn.setOnClickListener(view1 -> this.select("lost"));
    }

    /**
     * Only one button gets the check: "find" marks found, "lost" marks lost, and null or any other
     * value, including "", marks all.
     */
    protected void checkCurrent() {
        if (type != null && type.equals("find")) {
            this.foundBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.greenCheck, null);
        } else if (type != null && type.equals("lost")) {
            this.lostBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.greenCheck, null);
        } else {
            this.allBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, this.greenCheck, null);
        }
    }

    /**
     * The empty string is written for all. The parent's filters are read again after the update,
     * so the reload includes the new type. The dialog must be a child of FragmentLostAndFound for
     * the cast to work.
     */
    protected void select(String type) {
        FragmentLostAndFound fragment = (FragmentLostAndFound) getParentFragment();
        fragment.updateFilterParam("type", type);
        fragment.reloadDataWithFilters(fragment.getFilters());
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    /**
     * @param view View Bound view
     */
    private void bindView(View view) {
        allBtn = view.findViewById(R.id.all);
        lostBtn = view.findViewById(R.id.lost);
        foundBtn = view.findViewById(R.id.found);
        // Loaded with the view context's theme; checkCurrent draws it on the right side of the
        // chosen button.
        greenCheck = view.getContext().getResources().getDrawable(R.drawable.ic_check_green_24dp, view.getContext().getTheme());
    }
}
