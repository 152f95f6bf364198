/*
 * Shows a full-screen filter form for the animal list. When the form reports valid input, it hands
 * the form data to the parent fragment to reload and closes. The parent must implement
 * PopulateInterface: it supplies the current filters that prefill the form and receives the new
 * ones. Cancel closes the dialog without touching the filters.
 */
package eu.lanremex.mobile.dialogs;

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
import eu.lanremex.mobile.forms.filters.MyAnimalsFilterForm;
import eu.lanremex.mobile.fragments.PopulateInterface;
import eu.lanremex.mobile.utils.form.FormListener;

public class MyAnimalsFiltersDialog extends DialogFragment {

    private Button cancelBtn;
    private Button okBtn;

    MyAnimalsFilterForm filterForm;
    /**
     * Set as the form's valid-input callback in onCreateView. It forwards the form data to the
     * parent through PopulateInterface and then closes the dialog.
     */
    protected FormListener onIsValidListener = new FormListener() {
        @Override
        public void run() {
            ((PopulateInterface) getParentFragment()).reloadDataWithFilters(filterForm.getData());
            dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_animals_filters, container, false);

        bindView(view);
        // Order matters: the listener is set before init, and populate runs last so the form
        // starts from the parent's current filters.
        filterForm = new MyAnimalsFilterForm(view, getContext());
        filterForm.setOnIsValidListener(onIsValidListener);
        filterForm.init();

        filterForm.populate(((PopulateInterface) getParentFragment()).getFilters());
        setButtonsListeneres();

        return view;
    }

    private void setButtonsListeneres() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to the full screen width and height each time it resumes.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    private void bindView(View view) {
        cancelBtn = view.findViewById(R.id.cancelBtn);
        okBtn = view.findViewById(R.id.okBtn);
    }
}
