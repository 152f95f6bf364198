/*
 * Shows the microchip transfer screen. It first asks the server whether the transfer is free, then
 * builds the form with that flag, fills in a chip number passed in the activity's intent, and
 * restores any saved form data and files. Saved state lives in the hosting
 * TransferMicrochipActivity, which the code casts to and so requires: onPause writes it there, and
 * form creation and onResume read it back. Activity and permission results are passed on to the
 * form once it exists.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.TransferMicrochipActivity;
import eu.lanremex.mobile.forms.TransferMicrochipForm;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.requests.volley.UsersVolleyRequests;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class FragmentTransferMicrochip extends Fragment {

    /**
     * Stays null until the free-transfer callback runs, so every lifecycle method checks it before
     * use.
     */
    TransferMicrochipForm form;

    public TransferMicrochipForm getForm() {
        return form;
    }

    public void setForm(TransferMicrochipForm form) {
        this.form = form;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_owner_fragment, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        Log.d("TAG245", "onViewCreated: "+getForm());

        // The form needs the free-transfer flag, so it is built only inside the request's
        // callback, after onViewCreated has returned.
        UsersVolleyRequests.isFreeTransfer(isFreeTransfer -> {
            // The fragment may have been detached while the request ran; continuing would cast and
            // wrap a null activity.
            if (getActivity() == null) return;

            setForm(new TransferMicrochipForm(view, getContext(), getFragmentManager(), isFreeTransfer));

            getForm().setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
            getForm().init();
            // The form is initialised before any data is applied, and the activity's saved state
            // is applied after the intent's chip number.
            populateData();

            if (((TransferMicrochipActivity) getActivity()).getFormDataState() != null) {
                getForm().populate(((TransferMicrochipActivity) getActivity()).getFormDataState());
            }
            if (((TransferMicrochipActivity) getActivity()).getFileState() != null) {
                getForm().populateFiles(((TransferMicrochipActivity) getActivity()).getFileState());
            }
        }, getContext());


    }

    /**
     * If the intent has no chipNumber extra, an empty list is passed to populate.
     */
    protected void populateData() {

        ArrayList<KeyValue> data = new ArrayList<>();

        String chipNumber = getActivity().getIntent().getStringExtra("chipNumber");
        if(chipNumber!=null) {
            data.add(new KeyValue("chipNumber", chipNumber));
        }

        getForm().populate(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("TAG245", "onActivityResult1: "+getForm());
        // Results that arrive before the form exists are dropped.
        if (getForm() != null) {
            getForm().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d("TAG245", "onActivityResult2: "+getForm());

        if (getForm() != null) {
            getForm().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {

        Log.d("TAG245", "onPause: "+getForm());

        // The form is created asynchronously and may not exist yet
        if (getForm() != null) {
            ((TransferMicrochipActivity) getActivity()).setFormDataState(
                    getForm().getData()
            );

            ((TransferMicrochipActivity) getActivity()).setFileState(
                    getForm().getFiles()
            );
        }

        // State is copied to the activity before the superclass pause runs.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("TAG245", "onResume: "+getForm());

        // If the form is not built yet, the callback performs this restore instead.
        if (getForm() != null) {
            getForm().populate(((TransferMicrochipActivity) getActivity()).getFormDataState());
            getForm().populateFiles(((TransferMicrochipActivity) getActivity()).getFileState());
        }
    }



}
