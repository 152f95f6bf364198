/*
 * Lets the user choose a PDF, PNG or JPEG document and upload it for owner verification of the
 * animal passed in the arguments. The choose button asks for storage permission on older Android
 * versions, and otherwise opens the system picker. onActivityResult stores the returned URI, and
 * setSelectedFile swaps the button for a file row with name, icon and delete button, which
 * deleteFile reverses. Submit turns the URI into a File and uploads it through
 * OwnerVerificationRepository with the animal id while the host activity's loader shows, then
 * finishes the activity on success.
 */
package eu.lanremex.mobile.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import eu.lanremex.mobile.OwnerVerificationActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.OwnerVerificationRepository;
import eu.lanremex.mobile.utils.FileUtil;
import eu.lanremex.mobile.utils.KeyUri;

import java.io.File;

public class SendDocumentFragment extends Fragment {

    /**
     * Public so other code can match the permission result; the request itself is made through the
     * host activity.
     */
    public static final int PERMISSION_REQUEST_CODE = 55392;
    /**
     * Identifies the picker result in onActivityResult.
     */
    private static final int PICKFILE_REQUEST_CODE = 9854;
    private Bundle args;
    private Button submit;
    private TextView inputLabel;
    private Button sendDocument;
    private ImageView fileIcon;
    private TextView fileName;
    private Button deleteFile;
    /**
     * URI of the chosen document. Null means nothing is selected, and submit rejects that.
     */
    private Uri fileUri;

    public Uri getFileUri() {
        return this.fileUri;
    }

    public void setFileUri(final Uri fileUri) {
        this.fileUri = fileUri;
    }

    public static SendDocumentFragment newInstance() {
        return new SendDocumentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for submit, which reads the Animal stored under the key animal.
        this.args = this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_document, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.sendDocument = view.findViewById(R.id.file);
        this.inputLabel = view.findViewById(R.id.inputLabel);
        this.fileIcon = view.findViewById(R.id.fileIcon);
        this.fileName = view.findViewById(R.id.fileName);
        this.deleteFile = view.findViewById(R.id.deleteFile);
        this.submit = view.findViewById(R.id.submitButton);

        this.sendDocument.setOnClickListener(view1 -> {
            if (!this.hasPermissionToBrowse()) {
                this.getActivity().requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, PERMISSION_REQUEST_CODE);
            } else {
                String[] mimeTypes = {"application/pdf", "image/png", "image/jpeg"};
                Intent intentPdf = new Intent(Intent.ACTION_GET_CONTENT);
                intentPdf.setType("*/*");
                intentPdf.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                intentPdf.addCategory(Intent.CATEGORY_OPENABLE);
                intentPdf.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(intentPdf, PICKFILE_REQUEST_CODE);
            }
        });

        this.deleteFile.setOnClickListener(view1 -> {
            deleteFile();
        });

        this.submit.setOnClickListener(view1 -> {
            if (this.getFileUri() == null) {
                App.getInstance().alertToast(this.getContext(), this.getResources().getString(R.string.err_choose_file));
            } else {
                // The host must be OwnerVerificationActivity, whose helper shows the loader; with
                // any other host the cast fails.
                ActivityHelper activityHelper = ((OwnerVerificationActivity) this.getActivity()).getActivityHelper();
                activityHelper.showLoader();

                // The document is sent under the key attachment, converted to a File through
                // KeyUri.getFile.
                KeyUri keyUri = new KeyUri("attachment", this.getFileUri());

                File file = keyUri.getFile(this.getContext());

                // Any non-null reply counts as success, and the loader is hidden in both outcomes.
                OwnerVerificationRepository.byFile(s -> {

                    if (s != null) {
                        App.getInstance().defaultToast(this.getContext(), this.getResources().getString(R.string.send_owner_verify_successfully));
                        this.getActivity().finish();
                    } else {
                        App.getInstance().alertToast(this.getContext(), this.getResources().getString(R.string.error));
                    }

                    activityHelper.hideLoader();

                }, this.getContext(), file, String.valueOf(((Animal) (this.args.getSerializable("animal"))).getId()));
            }

        });

    }

    protected boolean hasPermissionToBrowse() {
        // From Android 10 (Q) the picker needs no storage permission, so this returns true. Before
        // that, both read and write must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return (
                this.getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        this.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker request is handled. Missing data, as from a cancelled pick, clears the
        // stored URI.
        if (requestCode == PICKFILE_REQUEST_CODE) {
            if (data != null) {
                this.setFileUri(data.getData());
                this.setSelectedFile();
            } else {
                this.setFileUri(null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Once the permissions come back granted, the choose button is clicked again so the
            // picker opens without a second tap.
            if (this.hasPermissionToBrowse()) {
                this.sendDocument.performClick();
            }
        }
    }

    private void setSelectedFile() {
        this.sendDocument.setVisibility(View.GONE);
        this.fileIcon.setVisibility(View.VISIBLE);
        this.fileName.setVisibility(View.VISIBLE);
        this.deleteFile.setVisibility(View.VISIBLE);
        this.fileName.setText(FileUtil.getFileName(this.getContext(), this.getFileUri()));
        this.setIconImage();

    }

    private void deleteFile() {
        this.setFileUri(null);
        this.sendDocument.setVisibility(View.VISIBLE);
        this.fileIcon.setVisibility(View.GONE);
        this.fileName.setVisibility(View.GONE);
        this.deleteFile.setVisibility(View.GONE);
        this.fileName.setText("");
        // With the URI cleared, this returns at once.
        this.setIconImage();

    }

    /**
     * Images preview their own content through Glide. Any other file, such as a PDF, gets a
     * generic document icon.
     */
    public void setIconImage() {
        if (this.getFileUri() == null) {
            return;
        }

        if (this.isImage()) {
            Glide.with(this.getContext()).load(this.getFileUri()).into(this.fileIcon);
        } else {
            Glide.with(this.getContext()).load(R.drawable.ic_archivos).into(this.fileIcon);
        }

    }

    protected boolean isImage() {
        if (this.getFileUri() == null) {
            return false;
        }

        // The extension is compared case-insensitively against values with a leading dot, so a
        // name like scan.JPG counts as an image only if getExtension returns the dot with the
        // extension.
        String fileExtension = FileUtil.getExtension(FileUtil.getFileName(this.getContext(), this.getFileUri()));

        return (
                fileExtension != null && (
                        fileExtension.toLowerCase().equals(".jpeg") ||
                                fileExtension.toLowerCase().equals(".png") ||
                                fileExtension.toLowerCase().equals(".jpg")
                )
        );
    }
}
