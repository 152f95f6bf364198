/*
 * Turns a Button into a file field by handing the button to a FilePicker. The chosen file's Uri
 * arrives through onActivityResult, which the host must forward along with
 * onRequestPermissionsResult. Optional views attached later (a delete button, a file name TextView
 * and an icon ImageView) are kept in step with the Uri by updateFileName, setIconImage and
 * setVisibility. The form value is the file's name, not the Uri. Tapping the name or the icon
 * opens the file.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.lanremex.filepicker.FilePicker;
import eu.lanremex.mobile.GalleryActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.utils.FileUtil;
import eu.lanremex.mobile.utils.form.AbstractElement;

public class FileFormElement extends AbstractElement {
    Button element = null;
    FilePicker filePicker = null;
    Context context;

    @Override
    public Button getElement() {
        return element;
    }

    public void setElement(final Button element) {
        this.element = element;
    }

    public FilePicker getFilePicker() {
        return filePicker;
    }

    Button deleteButton = null;
    TextView fileNameField = null;

    public Button getDeleteButton() {
        return deleteButton;
    }

    public TextView getFileNameField() {
        return fileNameField;
    }

    public ImageView getIcon() {
        return icon;
    }

    public Integer getDefaultIconResorce() {
        return defaultIconResorce;
    }

    public void setDefaultIconResorce(final Integer defaultIconResorce) {
        this.defaultIconResorce = defaultIconResorce;
    }

    ImageView icon = null;
    /**
     * Drawable shown in the icon for files that are not images. When it is null, such files leave
     * the icon unchanged.
     */
    Integer defaultIconResorce = null;
    /**
     * fileUri
     * The file's URI
     */
    Uri fileUri;

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(final Uri fileUri) {
        this.fileUri = fileUri;
    }

    public View.OnClickListener getIconClickListener() {
        return iconClickListener;
    }

    public View.OnClickListener getDeleteButtonOnClickListener() {
        return deleteButtonOnClickListener;
    }

    public void setDeleteButtonOnClickListener(final View.OnClickListener deleteButtonOnClickListener) {
        this.deleteButtonOnClickListener = deleteButtonOnClickListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public FileFormElement(Button element, Context context) {
        this.element = element;
        this.context = context;
        filePicker = new FilePicker(context, element);
    }
    View.OnClickListener iconClickListener = view -> {
        if (isImage()) {
            Intent intent = new Intent(getContext(), GalleryActivity.class);
            intent.putExtra("photoUrl", getFileUri());
            getContext().startActivity(intent);
        } else {
            // Create the intent with action as ACTION_VIEW.
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type comes from the file resolved for the Uri. The read permission flag
            // lets the receiving app open a content Uri.
            intent.setDataAndType(getFileUri(), FileUtil.getMimeType(FileUtil.getFile(getContext(), getFileUri())));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);

        }

    };
    /**
     * Clears the Uri and refreshes the name and visibility. The icon image is not reset, but
     * setVisibility hides it.
     */
    View.OnClickListener deleteButtonOnClickListener = view -> {
        setFileUri(null);
        updateFileName();
        setVisibility();
    };
    @Override
    public String getValue() {
        // Returns the file's display name, or null when no file is chosen.
        if(fileUri == null) return null;
        return FileUtil.getFileName(context, getFileUri());
    }

    /**
     * Takes a Uri and refreshes every attached view; the String overload ignores its argument.
     */
    public void setValue(Uri value) {
        setFileUri(value);
        updateFileName();
        setIconImage();
        setVisibility();
    }


    @Override
    public void setError(String errMessage) {
        // Errors only turn the button text red, and null turns it back to black. The message text
        // itself is not displayed.
        if (errMessage == null) {
            element.setTextColor(context.getResources().getColor(R.color.colorBlack, null));
        }
        else {
            element.setTextColor(context.getResources().getColor(R.color.colorRed, null));
        }
    }

    @Override
    public void setValue(String value) {

    }

    public void setVisibility()
    {
        // Does nothing until a delete button is attached, even if a name field or icon exists.
        if(deleteButton == null) return;
        Boolean hasFile = getFileUri() != null;
        // With a file, the pick button hides and the delete button, name and icon show; without
        // one it is the reverse.
        int e = hasFile?View.GONE: View.VISIBLE;
        int d = hasFile?View.VISIBLE: View.GONE;
        element.setVisibility(e);
        deleteButton.setVisibility(d);
        if(fileNameField != null) {
            fileNameField.setVisibility(d);
        }
        if(icon != null) {
            icon.setVisibility(d);
        }
    }

    public void setDeleteButton(Button btn)
    {
        deleteButton = btn;

        // The listener is read at this point, so a replacement given to
        // setDeleteButtonOnClickListener must be set before this call.
        btn.setOnClickListener(getDeleteButtonOnClickListener());
    }

    public void setFileNameField(TextView textView) {
        fileNameField = textView;
        // Tapping the name opens the file, just as tapping the icon does.
        textView.setOnClickListener(getIconClickListener());
    }
    public void updateFileName()
    {
        if(getFileNameField() != null) {
            if (getFileUri() != null) {
                getFileNameField().setText(FileUtil.getFileName(getContext(),getFileUri()));
            } else {
                getFileNameField().setText("");
            }
        }
    }
    public void setIconImage()
    {
        // Nothing changes without both an icon and a file, so any earlier image stays in place.
        if(getIcon() != null && getFileUri() != null) {
            if(isImage()) {
                Glide.with(getContext())
                        .load(getFileUri())
                        .into(getIcon());
            } else if(defaultIconResorce != null) {
                Glide.with(getContext())
                        .load(defaultIconResorce)
                        .into(getIcon());
            }
        }
    }
    public void setIcon(ImageView icon) {
        this.icon = icon;
        icon.setOnClickListener(getIconClickListener());
    }

    protected boolean isImage() {
        if(getFileUri() == null) return false;
        // mime holds the file name's extension. It is compared with a leading dot and ignoring
        // case, so a name ending in .PNG counts as an image and one ending in .gif does not.
        String mime =  FileUtil.getExtension(FileUtil.getFileName(getContext(), getFileUri()));

        return mime != null && (mime.toLowerCase().equals(".jpeg")
                || mime.toLowerCase().equals(".png")
                || mime.toLowerCase().equals(".jpg"))
        ;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Only request code 55391 is handled. A result without data leaves the current file in
        // place.
        if (requestCode == 55391){
            if(data != null) {
                this.setFileUri(data.getData());
                updateFileName();
                setIconImage();
                setVisibility();
            }
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {

        // Permission results go straight to the FilePicker. The host must call this method for the
        // picker to receive them.
        getFilePicker().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
