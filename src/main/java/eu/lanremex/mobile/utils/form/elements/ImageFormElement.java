/*
 * Turns an ImageView, plus an optional pick Button, into an image field backed by an ImagePicker,
 * and clicking either view opens the picker dialog. The value is the picker's Base64 image when
 * one has been picked; otherwise it is the last Base64 image loaded through setImageFromBase64.
 * setValue instead loads a URL or path for display only. The delete button clears both value
 * sources and brings the pick button back.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import eu.lanremex.imagepicker.ImagePicker;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.Images;
import eu.lanremex.mobile.utils.form.AbstractElement;

public class ImageFormElement extends AbstractElement {
    ImagePicker imagePicker = null;
    ImageView element;
    Button button;
    Context context;
    /**
     * When true, setValue ignores incoming values, so refilling the form does not replace the
     * displayed image.
     */
    boolean preventPopulating = false;
    /**
     * Fallback for getValue. It is set by setImageFromBase64 and cleared by the delete button.
     */
    String lastLoadedImageInBase64;
    Button deleteButton;

    @Override
    public ImageView getElement() {
        return element;
    }

    public void setElement(final ImageView element) {
        this.element = element;
    }

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    public String getLastLoadedImageInBase64() {
        return lastLoadedImageInBase64;
    }

    public void setLastLoadedImageInBase64(final String lastLoadedImageInBase64) {
        this.lastLoadedImageInBase64 = lastLoadedImageInBase64;
    }

    public boolean isPreventPopulating() {
        return preventPopulating;
    }

    public void setPreventPopulating(final boolean preventPopulating) {
        this.preventPopulating = preventPopulating;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public ImageFormElement(Context context, ImageView element, Button btn) {
        this.element = element;
        this.button = btn;
        this.context = context;
        imagePicker = new ImagePicker(context);
        imagePicker.setImageView(element);
        if (this.button != null) {
            this.button.setOnClickListener(view -> imagePicker.showDialog());
        }


        this.element.setOnClickListener(view -> imagePicker.showDialog());

    }

    @Override
    public void clearFocusOnClick() {
        // These touch listeners hide the keyboard and clear the focused view. They return false,
        // so the click still reaches the dialog listener. The view's context must be an Activity
        // for the casts to work.
        this.button.setOnTouchListener((v, event) -> {
            App.hideKeyboard((Activity) v.getContext());
            View view = ((Activity) v.getContext()).getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
            return false;
        });
        this.element.setOnTouchListener((v, event) -> {
            App.hideKeyboard((Activity) v.getContext());
            View view = ((Activity) v.getContext()).getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
            return false;
        });
    }

    public void setOnImageSetListener(Runnable event) {
        imagePicker.setOnImageSetListener(event);
    }

    public void setDefaultOnImageSetListener() {
        setOnImageSetListener(() -> {
            // After a pick, the image takes the place of the pick button.
            button.setVisibility(View.GONE);
            element.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public String getValue() {
        String val = imagePicker.getImageBase64();
        if (val != null) {
            return val;
        }
        return getLastLoadedImageInBase64();
    }

    @Override
    public void setValue(String value) {
        // Null, empty or blocked values are skipped. Picasso fits and centre-crops the image and
        // shows the paw drawable if loading fails. This does not change what getValue returns.
        if (value != null && value.length() > 0 && !isPreventPopulating()) {
            button.setVisibility(View.GONE);
            element.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(value)
                    .fit().centerCrop()
                    .error(R.drawable.paw)
                    .into(element);
        }
    }

    public void setImageFromBase64(String b64) {
        if (b64 != null) {
            button.setVisibility(View.GONE);
            element.setVisibility(View.VISIBLE);
            element.setImageBitmap(Images.convertBase64ToBitmap(b64));
            // Stored so getValue can return it while the picker holds no image.
            setLastLoadedImageInBase64(b64);
        }
    }

    @Override
    public void setError(String errMessage) {
        // Errors only recolour the pick button's text, and null resets it to black.
        if (errMessage == null) {
            button.setTextColor(context.getResources().getColor(R.color.colorBlack, null));
        } else {
            button.setTextColor(context.getResources().getColor(R.color.colorRed, null));
        }
    }

    public void setDeleteButton(Button delButton) {
        this.deleteButton = delButton;
        // Hides the image, clears both value sources and shows the pick button again.
        delButton.setOnClickListener(view -> {
            element.setVisibility(View.GONE);
            setLastLoadedImageInBase64(null);
            imagePicker.reset();
            button.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        });
    }

}
