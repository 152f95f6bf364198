/*
 * Base fragment for one step of a multi-step flow. It keeps the host activity when that activity
 * implements StepsActivityInterface and forwards next and prev to it.
 */
package eu.lanremex.mobile.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.StepsActivityInterface;

public abstract class AbstractStepFragment extends Fragment {

    protected StepsActivityInterface mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof StepsActivityInterface) {
            // The cast is done once on attach, so next and prev can call the host directly.
            mActivity = (StepsActivityInterface) context;
        }
    }

    public void next() {
        getParentActivity().next();
    }

    public void prev() {
        getParentActivity().prev();
    }

    protected StepsActivityInterface getParentActivity() {
        return mActivity;
    }
}
