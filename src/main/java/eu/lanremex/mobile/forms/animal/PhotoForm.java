/*
 * Defines the photo step of the animal form: a single image element links the preview, the pick
 * button and the delete button, and the next button acts as the submit button.
 */
package eu.lanremex.mobile.forms.animal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.ImageFormElement;

public class PhotoForm extends AbstractForm
{
    protected Context context;

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * The lambda reads the context field when it runs, so it sees the context assigned in the
     * constructor.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));

    private Button pickImageBtn;
    private ImageView photo;
    private Button delImageBtn;
    private Button next;

    /**
     * bindView runs before init so that the image element wraps widgets that are already bound,
     * and the context is assigned before init passes it to the element.
     */
    public PhotoForm(View view, Context context)
    {
        bindView(view);

        this.context = context;

        this.setOnIsNotValidLisrener(onIsNotValidListener);

        init();
    }

    @Override
    public void init()
    {
        // The element takes both the preview ImageView and the pick button, and the delete button
        // is attached separately.
        ImageFormElement photoElement = new ImageFormElement(context, photo, pickImageBtn);
        // on image set listener
        photoElement.setDefaultOnImageSetListener();
        // on delete button click
        photoElement.setDeleteButton(delImageBtn);

        this.addElement(photoElement);

        // The next button acts as the form's submit button.
        this.setDefaultSubmitButton(next);
    }

    private void bindView(View view)
    {
        pickImageBtn = view.findViewById(R.id.pickImageBtn);
        photo = view.findViewById(R.id.photo);
        delImageBtn = view.findViewById(R.id.delImageBtn);
        next = view.findViewById(R.id.next);
    }
}
