package eu.lanremex.mobile.utils.form.listeners;

import android.content.Context;
import android.widget.Toast;

import eu.lanremex.mobile.utils.form.OnElementErrorsListener;

/**
 * Shows an element's validation error as a toast instead of on the field.
 */
public class ToastListener extends OnElementErrorsListener {
    protected Context context;

    public ToastListener(Context context) {
        this.context = context;
    }

    @Override
    public void onError(String s) {
        // Each error becomes its own short toast, and no field is marked.
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
}
