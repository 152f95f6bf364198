/*
 * First registration step, where three buttons choose the account type and set rules for later
 * steps. The owner and breeder buttons clear the PWZ form data, set whether animal registration is
 * skipped, record the type in RegistrationForm, highlight the pressed button and advance. The
 * clinic button only marks animal registration as skipped and opens PwzDialog. On each resume the
 * highlight is repainted from the type stored in RegistrationForm, so it matches the saved choice
 * when the step is shown again.
 */
package eu.lanremex.mobile.fragments.registration;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.dialogs.PwzDialog;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;

import java.util.ArrayList;

public class FragmentRegistrationAccountType extends AbstractStepFragment {


    /**
     * Values stored as the account type in RegistrationForm and matched in reloadType; these three
     * constants are the only cases it highlights.
     */
    public static final String TYPE_OWNER       = "wlasc";
    public static final String TYPE_CLINIC      = "leczn";
    public static final String TYPE_BREEDER     = "hodow";

    public static final String DIALOG_PWZ       = "pwz_dialog";

    Button typeOwner;
    Button typeClinic;
    Button typeBreeder;

    /**
     * Loaded once per view in onCreateView and shared by all three buttons; setType and reloadType
     * swap them to mark the selection.
     */
    Drawable backgroundDark;
    Drawable backgroundGreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_account_type, container, false);

        typeOwner = (Button) view.findViewById(R.id.typeOwner);
        typeClinic = (Button) view.findViewById(R.id.typeClinic);
        typeBreeder = (Button) view.findViewById(R.id.typeBreeder);

        backgroundDark = getContext().getDrawable(R.drawable.rounded_dark_button);
        backgroundGreen = getContext().getDrawable(R.drawable.rounded_green_button);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        setButtonsOnClickListeners();
    }

    protected void setButtonsOnClickListeners() {
        typeOwner.setOnClickListener((v) -> {
            RegistrationForm.getInstance().setPwzFormData(new ArrayList<>());
            RegistrationForm.getInstance().setSkipAnimalRegistration(false);
            setType(typeOwner, TYPE_OWNER);
            next();
        });

        // Unlike the other two buttons, this one neither records an account type nor calls next.
        typeClinic.setOnClickListener((v) -> {
            PwzDialog dialog = new PwzDialog();
            RegistrationForm.getInstance().setSkipAnimalRegistration(true);
            dialog.show(getFragmentManager(), null);
        });

        typeBreeder.setOnClickListener((v) -> {
            RegistrationForm.getInstance().setPwzFormData(new ArrayList<>());
            RegistrationForm.getInstance().setSkipAnimalRegistration(true);
            setType(typeBreeder, TYPE_BREEDER);
            next();
        });
    }

    /**
     * Resets every button to the dark background first, so only the pressed one stays green.
     */
    protected void setType(Button type, String accountType) {
        RegistrationForm.getInstance().setAccountType(accountType);

        typeOwner.setBackground(backgroundDark);
        typeClinic.setBackground(backgroundDark);
        typeBreeder.setBackground(backgroundDark);

        type.setBackground(backgroundGreen);
    }

    public void reloadType()
    {
        typeOwner.setBackground(backgroundDark);
        typeClinic.setBackground(backgroundDark);
        typeBreeder.setBackground(backgroundDark);

        // A null or unmatched type leaves all three buttons dark.
        String selectedType = RegistrationForm.getInstance().getAccountType();
        if (selectedType != null)
        {
            switch (selectedType)
            {
                case FragmentRegistrationAccountType.TYPE_OWNER:
                    typeOwner.setBackground(backgroundGreen);
                    break;
                case FragmentRegistrationAccountType.TYPE_CLINIC:
                    typeClinic.setBackground(backgroundGreen);
                    break;
                case FragmentRegistrationAccountType.TYPE_BREEDER:
                    typeBreeder.setBackground(backgroundGreen);
                    break;
            }
        }
    }

    @Override
    public void next()
    {

        super.next();
    }

    @Override
    public void onResume()
    {
        // Runs after super.onResume, so the buttons show the type saved in RegistrationForm, for
        // example after returning from a later step.
        super.onResume();

        reloadType();
    }

}
