/*
 * Holds all the state of a multi-step registration wizard in one shared instance, which
 * getInstance creates on first use and destroy drops so that the next flow starts empty. For each
 * step screen, an init method builds the step's form on a view. Its save method copies the form's
 * key/value pairs into a list here, and its back method refills the form from that list when the
 * user returns. getData merges the saved lists, getFieldValue looks keys up in that merge, and
 * getRegistrationData maps those values plus the flags and selections set here into the bracketed
 * field names of the registration request.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.view.View;

import eu.lanremex.mobile.entities.Attachment;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.entities.PromoCode;
import eu.lanremex.mobile.forms.registration.AccountDetailsForm;
import eu.lanremex.mobile.forms.registration.AnimalDetailsForm;
import eu.lanremex.mobile.forms.registration.AnimalPhotoForm;
import eu.lanremex.mobile.forms.registration.DonateForm;
import eu.lanremex.mobile.forms.registration.ProfileDetailsForm;
import eu.lanremex.mobile.forms.registration.PwzForm;
import eu.lanremex.mobile.utils.KeyUri;
import eu.lanremex.mobile.utils.KeyValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A step form's field may be null until its init method runs, and every save and back method calls
 * into the form, so init must come first for that step.
 */
public class RegistrationForm
{
    public static final String REGISTRATION_TYPE_CHIP = "registration";
    public static final String REGISTRATION_TYPE_VACC = "registrationVacc";
    /**
     * Lazily created by getInstance and cleared by destroy; the private constructor leaves it as
     * the only way to obtain an instance.
     */
    private static RegistrationForm instance;

    protected ProfileDetailsForm profileDetailsForm;
    protected PwzForm pwzForm;
    protected AccountDetailsForm accountDetailsForm;
    protected AnimalDetailsForm animalDetailsForm;
    protected AnimalPhotoForm animalPhotoForm;
    protected DonateForm donateForm;
    /**
     * Each list is replaced, not appended to, by its save method, so it always holds the last
     * snapshot taken from that step.
     */
    List<KeyValue> profileDetailsFormData = new ArrayList<KeyValue>();
    List<KeyValue> pwzFormData = new ArrayList<KeyValue>();
    List<KeyValue> accountDetailsFormData = new ArrayList<KeyValue>();
    /**
     * Files picked on the animal details step; saved and restored alongside animalDetailsFormData
     * but not part of getData.
     */
    List<KeyUri> attachmentFormData = new ArrayList<KeyUri>();
    List<KeyValue> animalDetailsFormData = new ArrayList<KeyValue>();
    List<KeyValue> animalPhotoFormData = new ArrayList<KeyValue>();
    List<KeyValue> donateFormData = new ArrayList<KeyValue>();
    protected String accountType;
    protected String verificationCode;
    protected GiftshopProduct subscriptionProduct;
    protected PromoCode promoCode;
    protected boolean skipAnimalRegistration;
    /**
     * getRegistrationData sends it only when above zero, after integer division by 100.
     */
    protected int donationPrice = 0;
    protected boolean transferRequired = false;
    protected String verificationCodeSentTo;
    protected boolean registerAsCompany = false;
    protected Attachment transferAttachment;

    public ProfileDetailsForm getProfileDetailsForm()
    {
        return profileDetailsForm;
    }

    public void setProfileDetailsForm(final ProfileDetailsForm profileDetailsForm)
    {
        this.profileDetailsForm = profileDetailsForm;
    }

    private RegistrationForm()
    {

    }

    /**
     * Builds a new list on each call in a fixed order: profile, account, pwz, animal details,
     * animal photo, then accountType and donation. donateFormData and attachmentFormData are not
     * included. Because getFieldValue takes the first match, a key present in two lists resolves
     * to the earlier list in this order.
     */
    public ArrayList<KeyValue> getData()
    {
        ArrayList<KeyValue> data = new ArrayList<KeyValue>();
        data.addAll(getProfileDetailsFormData());
        data.addAll(getAccountDetailsFormData());
        data.addAll(getPwzFormData());
        data.addAll(getAnimalDetailsFormData());
        data.addAll(getAnimalPhotoFormData());
        data.add(new KeyValue("accountType", getAccountType()));
        data.add(new KeyValue("donation", String.valueOf(getDonationPrice())));

        return data;
    }

    /**
     * Linear scan over a freshly built getData list; returns the value of the first entry whose
     * key equals fieldName, or null when no entry has that key, for example when the step holding
     * it was never saved.
     */
    public String getFieldValue(String fieldName)
    {
        for (KeyValue keyValue : getData()) {
            if (keyValue.getKey().equals(fieldName)) {
                return keyValue.getValue();
            }
        }

        return null;
    }

    /**
     * Consent fields are always sent as fixed values, no matter the form contents. The result has
     * three shapes: with skipAnimalRegistration it ends after the skip flag; with transferRequired
     * it ends after the transfer file name, with no animal details or photo; otherwise it carries
     * the full animal block. getAccountType() must be non-null because equals is called on it.
     */
    public ArrayList<KeyValue> getRegistrationData()
    {
        ArrayList<KeyValue> data = new ArrayList<KeyValue>();

        data.add(new KeyValue("registration[account][type]", getAccountType()));
        data.add(new KeyValue("registration[account][password]", this.getFieldValue("password")));
        data.add(new KeyValue("registration[account][repassword]", this.getFieldValue("rePassword")));
        data.add(new KeyValue("registration[account][verificationCode]", this.getVerificationCode()));
        data.add(new KeyValue("registration[account][registerAsCompany]", this.isRegisterAsCompany() ? "1" : "0"));
        data.add(new KeyValue("registration[account][rodoAgree]", "1"));
        data.add(new KeyValue("registration[account][termsAgree]", "1"));
        data.add(new KeyValue("registration[account][marketingAgree]", "0"));
        // Integer division truncates: donationPrice 2550 is sent as "25". The check is on the
        // undivided value, so 50 passes it and is sent as "0".
        if (this.donationPrice > 0) {
            data.add(new KeyValue("registration[account][donation]", String.valueOf(this.donationPrice / 100)));
        }
        data.add(new KeyValue("registration[user][uLogin]", this.getFieldValue("login")));
        data.add(new KeyValue("registration[user][firstName]", this.getFieldValue("firstName")));
        data.add(new KeyValue("registration[user][lastName]", this.getFieldValue("lastName")));
        data.add(new KeyValue("registration[details][uPlec]", this.getFieldValue("gender")));
        data.add(new KeyValue("registration[details][uDataUr]", this.getFieldValue("birthDate")));
        data.add(new KeyValue("registration[details][kraj]", this.getFieldValue("country")));
        data.add(new KeyValue("registration[details][wojewodztwo]", this.getFieldValue("region")));

        // The company name and the two tax identifiers go out only in company mode; otherwise
        // these keys are absent rather than empty.
        if (this.isRegisterAsCompany()) {
            data.add(new KeyValue("registration[details][nazwa]", this.getFieldValue("name")));
            data.add(new KeyValue("registration[details][nip]", this.getFieldValue("nip")));
            data.add(new KeyValue("registration[details][regon]", this.getFieldValue("regon")));
        }

        data.add(new KeyValue("registration[details][miasto]", this.getFieldValue("city")));
        data.add(new KeyValue("registration[details][kodPocztowy]", this.getFieldValue("postCode")));
        data.add(new KeyValue("registration[details][ulica]", this.getFieldValue("street")));
        data.add(new KeyValue("registration[details][nrDomu]", this.getFieldValue("buildingNumber")));
        data.add(new KeyValue("registration[details][telefon]", this.getFieldValue("phone")));

        // The professional licence number is added only for the "leczn" account type, the only
        // case where the pwz step data is used here.
        if (this.getAccountType().equals("leczn")) {
            data.add(new KeyValue("registration[details][pwz]", this.getFieldValue("pwz")));
        }

        data.add(new KeyValue("skipAnimalRegistration", this.isSkipAnimalRegistration() ? "1" : "0"));

        // Skipping stops before anything that reads subscriptionProduct or transferAttachment, so
        // neither needs to be set in this case.
        if (this.isSkipAnimalRegistration()) {
            return data;
        }

        data.add(new KeyValue("registration[animal][zNumerId]", this.getFieldValue("aChipNr")));
        // subscriptionProduct must be set once animal registration is not skipped, since its id is
        // read unconditionally here.
        data.add(new KeyValue("registration[subscription][subscriptionProductId]",
                String.valueOf(this.getSubscriptionProduct().getId())));

        if (this.getPromoCode() != null) {
            data.add(new KeyValue("registration[subscription][loyalityCode]", this.getPromoCode().getCode()));
        }
        data.add(new KeyValue("registration[transfer][transferRequired]", this.isTransferRequired() ? "1" : "0"));

        // transferAttachment must be set whenever transferRequired is true; only its final name is
        // sent, and the vaccination and animal fields that follow are left out.
        if (this.isTransferRequired()) {
            data.add(new KeyValue("registration[transfer][file]", this.getTransferAttachment().getFinalName()));
            return data;
        }

        data.add(new KeyValue("registration[animal][zSzczepId]", this.getFieldValue("aVaccNr")));
        data.add(new KeyValue("registration[animal][DataSzczepienia]", this.getFieldValue("vDate")));
        data.add(new KeyValue("registration[animal][zImie]", this.getFieldValue("aName")));
        data.add(new KeyValue("registration[animal][zGatunek]", this.getFieldValue("aSpecies")));
        data.add(new KeyValue("registration[animal][zPlec]", this.getFieldValue("aGender")));
        data.add(new KeyValue("registration[animal][zRasa]", this.getFieldValue("aBreed")));
        data.add(new KeyValue("registration[animal][zAgresywna]", this.getFieldValue("aAggressive")));
        data.add(new KeyValue("registration[animal][zMasc]", this.getFieldValue("aColour")));
        data.add(new KeyValue("registration[animal][zSiersc]", this.getFieldValue("aHair")));
        // The birth date goes through changeDateFormat, so it is sent as month and year only.
        data.add(new KeyValue("registration[animal][zDataUr]", this.changeDateFormat(this.getFieldValue("aBirthDate"))));
        data.add(new KeyValue("registration[animal][zZnaki]", this.getFieldValue("aSpecialSign")));
        data.add(new KeyValue("registration[animal][zPaszport]", this.getFieldValue("aPassport")));
        data.add(new KeyValue("registration[animal][zTatuaz]", this.getFieldValue("aTattoo")));

        // The photo key is sent only when some saved list holds a "photo" entry; otherwise no
        // empty placeholder is added.
        if (this.getFieldValue("photo") != null) {
            data.add(new KeyValue("registration[animalPhoto][base64]", this.getFieldValue("photo")));
        }

        return data;
    }

    /**
     * Parses with the pattern yyyy-MM-dd and formats with MM/yyyy, for example "2021-07-15"
     * becomes "07/2021". On a ParseException the trace is printed and the empty string is
     * returned, so bad input yields "" instead of an exception.
     */
    protected String changeDateFormat(String date)
    {
        String dateString = "";
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat display = new SimpleDateFormat("MM/yyyy");

        try {
            Date animalDate = parser.parse(date);
            dateString = display.format(animalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    public List<KeyValue> getProfileDetailsFormData()
    {
        return profileDetailsFormData;
    }

    public void setProfileDetailsFormData(final List<KeyValue> profileDetailsFormData)
    {
        this.profileDetailsFormData = profileDetailsFormData;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public void setAccountType(final String accountType)
    {
        this.accountType = accountType;
    }

    public String getVerificationCode()
    {
        return verificationCode;
    }

    public void setVerificationCode(final String verificationCode)
    {
        this.verificationCode = verificationCode;
    }

    public String getVerificationCodeSentTo()
    {
        return verificationCodeSentTo;
    }

    public void setVerificationCodeSentTo(final String verificationCodeSentTo)
    {
        this.verificationCodeSentTo = verificationCodeSentTo;
    }

    public PwzForm getPwzForm()
    {
        return pwzForm;
    }

    public void setPwzForm(final PwzForm pwzForm)
    {
        this.pwzForm = pwzForm;
    }

    public List<KeyValue> getPwzFormData()
    {
        return pwzFormData;
    }

    public void setPwzFormData(final List<KeyValue> pwzFormData)
    {
        this.pwzFormData = pwzFormData;
    }

    public AccountDetailsForm getAccountDetailsForm()
    {
        return accountDetailsForm;
    }

    public void setAccountDetailsForm(final AccountDetailsForm accountDetailsForm)
    {
        this.accountDetailsForm = accountDetailsForm;
    }

    public List<KeyValue> getAccountDetailsFormData()
    {
        return accountDetailsFormData;
    }

    public void setAccountDetailsFormData(final List<KeyValue> accountDetailsFormData)
    {
        this.accountDetailsFormData = accountDetailsFormData;
    }

    public List<KeyUri> getAttachmentFormData()
    {
        return attachmentFormData;
    }

    public void setAttachmentFormData(final List<KeyUri> attachmentFormData)
    {
        this.attachmentFormData = attachmentFormData;
    }

    public AnimalDetailsForm getAnimalDetailsForm()
    {
        return animalDetailsForm;
    }

    public void setAnimalDetailsForm(final AnimalDetailsForm animalDetailsForm)
    {
        this.animalDetailsForm = animalDetailsForm;
    }

    public List<KeyValue> getAnimalDetailsFormData()
    {
        return animalDetailsFormData;
    }

    public void setAnimalDetailsFormData(final List<KeyValue> animalDetailsFormData)
    {
        this.animalDetailsFormData = animalDetailsFormData;
    }

    public AnimalPhotoForm getAnimalPhotoForm()
    {
        return animalPhotoForm;
    }

    public void setAnimalPhotoForm(final AnimalPhotoForm animalPhotoForm)
    {
        this.animalPhotoForm = animalPhotoForm;
    }

    public List<KeyValue> getAnimalPhotoFormData()
    {
        return animalPhotoFormData;
    }

    public void setAnimalPhotoFormData(final List<KeyValue> animalPhotoFormData)
    {
        this.animalPhotoFormData = animalPhotoFormData;
    }

    public GiftshopProduct getSubscriptionProduct()
    {
        return subscriptionProduct;
    }

    public void setSubscriptionProduct(final GiftshopProduct subscriptionProduct)
    {
        this.subscriptionProduct = subscriptionProduct;
    }

    public PromoCode getPromoCode()
    {
        return promoCode;
    }

    public void setPromoCode(final PromoCode promoCode)
    {
        this.promoCode = promoCode;
    }

    public DonateForm getDonateForm()
    {
        return donateForm;
    }

    public void setDonateForm(final DonateForm donateForm)
    {
        this.donateForm = donateForm;
    }

    public List<KeyValue> getDonateFormData()
    {
        return donateFormData;
    }

    public void setDonateFormData(final List<KeyValue> donateFormData)
    {
        this.donateFormData = donateFormData;
    }

    public int getDonationPrice()
    {
        return donationPrice;
    }

    public void setDonationPrice(final int donationPrice)
    {
        this.donationPrice = donationPrice;
    }

    public boolean isSkipAnimalRegistration()
    {
        return skipAnimalRegistration;
    }

    public void setSkipAnimalRegistration(final boolean skipAnimalRegistration)
    {
        this.skipAnimalRegistration = skipAnimalRegistration;
    }

    public boolean isTransferRequired()
    {
        return transferRequired;
    }

    public void setTransferRequired(final boolean transferRequired)
    {
        this.transferRequired = transferRequired;
    }

    public boolean isRegisterAsCompany()
    {
        return registerAsCompany;
    }

    public void setRegisterAsCompany(final boolean registerAsCompany)
    {
        this.registerAsCompany = registerAsCompany;
    }

    public Attachment getTransferAttachment()
    {
        return transferAttachment;
    }

    public void setTransferAttachment(final Attachment transferAttachment)
    {
        this.transferAttachment = transferAttachment;
    }

    /**
     * Creates the shared instance on the first call and returns the same object until destroy is
     * called.
     */
    public static RegistrationForm getInstance()
    {
        if (instance == null) {
            instance = new RegistrationForm();
        }

        return instance;
    }

    /**
     * After this, the next getInstance call starts with fresh lists and default flags; existing
     * references to the old object keep working on stale state.
     */
    public static void destroy()
    {
        instance = null;
    }

    public void initProfileDetailsForm(View view, Context context)
    {
        this.profileDetailsForm = new ProfileDetailsForm(view, context);
    }

    /**
     * Overwrites the stored list with the form's current data; profileDetailsForm must have been
     * set by initProfileDetailsForm or the setter.
     */
    public void saveProfileDetailsFormState()
    {
        this.setProfileDetailsFormData(this.profileDetailsForm.getData());
    }

    public void backProfileDetailsFormState()
    {
        this.profileDetailsForm.populate(this.getProfileDetailsFormData());
    }

    public void initAnimalDetailsForm(View view, Context context)
    {
        this.animalDetailsForm = new AnimalDetailsForm(view, context);
    }

    /**
     * Stores both the field values and the picked files of the animal details step, so going back
     * can restore both.
     */
    public void saveAnimalDetailsFormState()
    {
        this.setAnimalDetailsFormData(this.animalDetailsForm.getData());
        this.setAttachmentFormData(this.animalDetailsForm.getFiles());
    }

    /**
     * Restores in the same two parts that saveAnimalDetailsFormState stored: first the field
     * values, then the files.
     */
    public void backAnimalDetailsFormState()
    {
        this.animalDetailsForm.populate(this.getAnimalDetailsFormData());
        this.animalDetailsForm.populateFiles(this.attachmentFormData);
    }

    public void initPwzForm(View view, Context context)
    {
        this.pwzForm = new PwzForm(view, context);
    }

    public void savePwzFormState()
    {
        this.setPwzFormData(this.pwzForm.getData());
    }

    public void backPwzFormState()
    {
        this.pwzForm.populate(this.getPwzFormData());
    }

    public void initAccountDetailsForm(View view, Context context)
    {
        this.accountDetailsForm = new AccountDetailsForm(view, context);
    }

    public void saveAccountDetailsFormState()
    {
        this.setAccountDetailsFormData(this.accountDetailsForm.getData());
    }

    public void backAccountDetailsFormState()
    {
        this.accountDetailsForm.populate(this.getAccountDetailsFormData());
    }

    public void initAnimalPhotoForm(View view, Context context)
    {
        this.animalPhotoForm = new AnimalPhotoForm(view, context);
    }

    public void saveAnimalPhotoFormState()
    {
        this.setAnimalPhotoFormData(this.animalPhotoForm.getData());
    }

    /**
     * The photo step is restored through the base64 image path, not populate, matching the base64
     * photo value sent by getRegistrationData.
     */
    public void backAnimalPhotoFormState()
    {
        this.animalPhotoForm.populateBase64Images(this.getAnimalPhotoFormData());
    }
}
