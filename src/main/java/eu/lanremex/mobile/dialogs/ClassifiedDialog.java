/*
 * Dialog that presents one classified ad as a found or a lost animal; the title, colours, button
 * background and photo all depend on the ad's type. The caller sets the classified, an optional
 * chip number and two Runnable callbacks before showing it. onCreateView binds the views and loads
 * both button backgrounds, and onViewCreated wires the buttons and fills in the content. Each
 * button runs its callback first and then dismisses.
 */
package eu.lanremex.mobile.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Classified;

public class ClassifiedDialog extends DialogFragment {

    private TextView dialogTitle;
    private Button watchBtn;
    private Button closeBtn;
    private CircleImageView animalPhoto;
    /**
     * Both backgrounds are loaded in bindView, so setup only picks one.
     */
    private Drawable redBg;
    private Drawable greenBg;

    /**
     * Must be set before the view is created; setup closes the dialog when it is still null.
     */
    Classified classified;
    /**
     * Optional. It is shown wrapped in parentheses, e.g. "12345" becomes "(12345)", and the text
     * is left untouched when it is null.
     */
    String number;

    /**
     * Run by the close button before dismissing; when it is null the button only dismisses.
     */
    protected Runnable onCloseListener;
    protected Runnable onOpenClassifiedListener;
    private TextView chipNumber;

    public Classified getClassified() {
        return classified;
    }

    public void setClassified(Classified classified) {
        this.classified = classified;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Runnable getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(Runnable onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public Runnable getOnOpenClassifiedListener() {
        return onOpenClassifiedListener;
    }

    public void setOnOpenClassifiedListener(Runnable onOpenClassifiedListener) {
        this.onOpenClassifiedListener = onOpenClassifiedListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_classified, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setButtonsListeners();
        setup();

        if (this.number != null) {
            this.chipNumber.setText("("+this.number+")");
        }
    }

    /**
     * Type "find" selects the found text, the accent colour and the green button. Every other
     * value, null included, selects the lost text, red colour and red button, so "lost" and ""
     * both render as lost.
     */
    public void setup() {
        if (this.getClassified() == null) {
            // Returns before touching the views, because everything below reads the classified.
            this.dismiss();
            return;
        }
        if (this.getClassified().getType() != null && this.getClassified().getType().equals("find")) {
            dialogTitle.setText(this.getContext().getResources().getString(R.string.animal_is_found));
            dialogTitle.setTextColor(this.getContext().getResources().getColor(R.color.colorAccent, null));
            animalPhoto.setBorderColor(this.getContext().getResources().getColor(R.color.colorAccent, null));
            watchBtn.setBackground(this.greenBg);
        } else {
            dialogTitle.setText(this.getContext().getResources().getString(R.string.animal_is_lost));
            dialogTitle.setTextColor(this.getContext().getResources().getColor(R.color.colorRed, null));
            animalPhoto.setBorderColor(this.getContext().getResources().getColor(R.color.colorRed, null));
            watchBtn.setBackground(this.redBg);
        }

        if (this.getClassified().getPhotoUrl() != null) {
            try {
                // Glide loads the URL asynchronously into the round image view. A
                // NullPointerException here leaves the photo unset while the rest of the dialog
                // still shows.
                Glide.with(this.getContext()).load(this.getClassified().getPhotoUrl()).into(animalPhoto);
            } catch (NullPointerException e) {
                // ignore
            }
        }
    }

    protected void setButtonsListeners() {
        closeBtn.setOnClickListener((View v) -> {
            if (this.onCloseListener != null) {
                this.onCloseListener.run();
            }
            this.dismiss();
        });

        // The callback runs before dismiss, so it can start another screen while this dialog still
        // exists. Any exception from dismiss is dropped.
        watchBtn.setOnClickListener((View v) -> {
            if (this.onOpenClassifiedListener != null) {
                this.onOpenClassifiedListener.run();
            }
            try {
                this.dismiss();
            } catch (Exception e) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied once resumed, when the dialog window exists: full width, with height following
        // the content.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
    }

    private void bindView(View bindSource) {
        dialogTitle = bindSource.findViewById(R.id.dialogTitle);
        animalPhoto = bindSource.findViewById(R.id.animalPhoto);
        watchBtn = bindSource.findViewById(R.id.watchBtn);
        closeBtn = bindSource.findViewById(R.id.closeBtn);
        chipNumber = bindSource.findViewById(R.id.chipNumber);

        greenBg = bindSource.getContext().getResources().getDrawable(R.drawable.rounded_green_button, bindSource.getContext().getTheme());
        redBg = bindSource.getContext().getResources().getDrawable(R.drawable.rounded_red_button, bindSource.getContext().getTheme());
    }

}
