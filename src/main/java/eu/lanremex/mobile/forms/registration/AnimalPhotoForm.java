/*
 * Holds a single photo picker for registration. init wraps the photo view and its pick and delete
 * buttons in one image element, the next button submits, and a toast appears when validation
 * fails.
 */
package eu.lanremex.mobile.forms.registration;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.ImageFormElement;

public class AnimalPhotoForm extends AbstractForm {
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));

    private Button pickImageBtn;
    private ImageView photo;
    private Button delImageBtn;
    private Button next;
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * bindView must run before init so the image element receives the bound views and buttons.
     */
    public AnimalPhotoForm(View v, Context context) {
        super();
        bindView(v);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        init();
    }

    @Override
    public void init() {
        // No validator is added here, so this form itself sets no requirement that a photo be
        // chosen.
        ImageFormElement aPhoto = new ImageFormElement(context, photo, pickImageBtn);
        aPhoto.setDefaultOnImageSetListener();
        aPhoto.setDeleteButton(delImageBtn);
        addElement(aPhoto);

        this.setDefaultSubmitButton(next);
    }

    private void bindView(View v) {
        pickImageBtn = (Button) v.findViewById(R.id.pickImageBtn);
        photo = (ImageView) v.findViewById(R.id.photo);
        delImageBtn = (Button) v.findViewById(R.id.delImageBtn);
        next = (Button) v.findViewById(R.id.next);
    }


}
