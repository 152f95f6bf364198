/*
 * Shows the owner section of an animal's details and offers an owner-verification action. bindView
 * keeps the fourteen owner TextViews both in fields and in the list given to ValueBinder. The
 * verification text and button are kept only in fields, not in that list. onViewCreated reads the
 * Animal from the arguments, fills the fields, hides rows and controls as needed, and wires the
 * button to open OwnerVerificationActivity with the animal. hideFields only ever hides the
 * verification controls, so they stay visible only when every check passes.
 */
package eu.lanremex.mobile.fragments.animal.details.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.OwnerVerificationActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.volley.AnimalsVolleyRequests;
import eu.lanremex.mobile.utils.ValueBinder;
import eu.lanremex.mobile.utils.filters.CountryFilter;
import eu.lanremex.mobile.utils.filters.FullyCapitalizeFilter;
import eu.lanremex.mobile.utils.filters.RegionsFilter;

import java.util.ArrayList;
import java.util.List;

public class OwnerDataPage extends Fragment {
    /**
     * The verification screen is started through the host activity, so its result with this code
     * arrives at that activity's onActivityResult.
     */
    public static final int OWNER_VERIFICATION_REQUEST_CODE = 64522;

    Animal animal = null;
    List<TextView> views = new ArrayList<>();
    private TextView oFirstName;
    private TextView oLastName;
    private TextView oCompany;
    private TextView oRegon;
    private TextView oNip;
    private TextView oEmail;
    private TextView oPhone;
    private TextView oStreet;
    private TextView oBuildingNumber;
    private TextView oApartmentNumber;
    private TextView oPostCode;
    private TextView oCity;
    private TextView oRegion;
    private TextView oCountryId;
    private TextView verifyOwnerInfo;
    private Button verifyOwnerButton;

    public void setAnimal(final Animal animal) {
        this.animal = animal;
    }
    public Animal getAnimal() {
        return this.animal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_owner_data, container, false);
        bindView(v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // This uses the same argument key as AnimalDetailsPageAdapter. fillView and hideFields
        // both use the animal set here, so this line must run first.
        setAnimal((Animal) this.getArguments().getSerializable(Animal.class.toString()));
        fillView();
        hideFields();
        verifyOwnerButton.setOnClickListener((final View v) -> {
            final Intent intent = new Intent(getContext(), OwnerVerificationActivity.class);
            intent.putExtra(Animal.class.toString(), animal);
            getActivity().startActivityForResult(intent, OWNER_VERIFICATION_REQUEST_CODE);
        });
    }

    protected void fillView() {
        ValueBinder valueBinder = new ValueBinder(getAnimal(), getResources(), views);
        valueBinder.addFilter("oFirstName", new FullyCapitalizeFilter());
        valueBinder.addFilter("oLastName", new FullyCapitalizeFilter());
        valueBinder.addFilter("oStreet", new FullyCapitalizeFilter());
        valueBinder.addFilter("oRegion", new RegionsFilter(getContext()));
        valueBinder.addFilter("oCountryId", new CountryFilter());
        valueBinder.bind();
    }

    protected void hideFields() {
        // A null or empty company hides the oCompany and oRegon rows. Calling getParent twice
        // reaches the container two levels above each TextView, so the layout must keep that
        // nesting depth.
        if (null == getAnimal().getOCompany() || getAnimal().getOCompany().isEmpty()) {
            ((View) oCompany.getParent().getParent()).setVisibility(View.GONE);
            ((View) oRegon.getParent().getParent()).setVisibility(View.GONE);
        }

        // The owner check answers later through this callback, and by then the fragment may have
        // lost its context. A null context returns before any view is touched.
        AnimalsVolleyRequests.checkIfUserIsOwner((Boolean isOwner) -> {
            if (getContext() == null) {
                return;
            }
            // A null answer hides the controls just as a false one does. A true answer still hides
            // them when the animal is already verified or the account is a clinic account.
            if (null != isOwner) {
                if (!isOwner || 0 != getAnimal().getVerified() || App.getInstance().isClinicAccountType(getContext())) {
                    verifyOwnerInfo.setVisibility(View.GONE);
                    verifyOwnerButton.setVisibility(View.GONE);
                }
            } else {
                verifyOwnerInfo.setVisibility(View.GONE);
                verifyOwnerButton.setVisibility(View.GONE);
            }
        }, getContext(), getAnimal().getId());

        // This runs right after the request is sent, without waiting for its answer. A verified
        // animal, or no ownerVerification resource, hides the controls at once, whatever the
        // callback later finds.
        if (0 != getAnimal().getVerified() || !App.getInstance().hasResource(getContext(), "ownerVerification")) {
            verifyOwnerInfo.setVisibility(View.GONE);
            verifyOwnerButton.setVisibility(View.GONE);
        }
    }

    private void bindView (View v) {
        oFirstName = (TextView) v.findViewById(R.id.oFirstName);
        oLastName = (TextView) v.findViewById(R.id.oLastName);
        oCompany = (TextView) v.findViewById(R.id.oCompany);
        oRegon = (TextView) v.findViewById(R.id.oRegon);
        oNip = (TextView) v.findViewById(R.id.oNip);
        oEmail = (TextView) v.findViewById(R.id.oEmail);
        oPhone = (TextView) v.findViewById(R.id.oPhone);
        oStreet = (TextView) v.findViewById(R.id.oStreet);
        oBuildingNumber = (TextView) v.findViewById(R.id.oBuildingNumber);
        oApartmentNumber = (TextView) v.findViewById(R.id.oApartmentNumber);
        oPostCode = (TextView) v.findViewById(R.id.oPostCode);
        oCity = (TextView) v.findViewById(R.id.oCity);
        oRegion = (TextView) v.findViewById(R.id.oRegion);
        oCountryId = (TextView) v.findViewById(R.id.oCountryId);
        verifyOwnerInfo = (TextView) v.findViewById(R.id.verify_owner_info);
        verifyOwnerButton = (Button) v.findViewById(R.id.verify_owner_button);

        views.add(oFirstName);
        views.add(oLastName);
        views.add(oCompany);
        views.add(oRegon);
        views.add(oNip);
        views.add(oEmail);
        views.add(oPhone);
        views.add(oStreet);
        views.add(oBuildingNumber);
        views.add(oApartmentNumber);
        views.add(oPostCode);
        views.add(oCity);
        views.add(oRegion);
        views.add(oCountryId);
    }
}
