/*
 * Shows one lost or found alert and, for a moderator, the accept and reject actions. onCreate
 * reads the alert and an optional notification from the intent. It then sets the title, photo,
 * edit button and moderator box, and puts FragmentLostAndFoundDetails in the content area.
 * Accepting sends a confirmation and records the outcome on the notification in the local
 * database. It then moves on to ResultsActivity; rejecting hands this activity and the alert's id
 * and type to a dialog.
 */
package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.NotificationEntity;
import eu.lanremex.mobile.dialogs.DeleteByModClassifiedDialog;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.lostandfound.FragmentLostAndFoundDetails;
import eu.lanremex.mobile.fragments.lostandfound.FragmentMyClassified;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.responses.ClassifiedResponse;

/**
 * One lost/found alert: its photo and FragmentLostAndFoundDetails. Extras: the Classified
 * (key Classified.class.toString()); "allowEdit" (the user's own alert: the toolbar's edit button opens
 * the form); the moderator notification it was opened from (key NotificationEntity.class.getName()):
 * while that waits for a decision the moderator can accept or reject the alert.
 */
public class LostAndFoundDetailsActivity extends AbstractToolbarActivity {

    protected Classified classified;
    protected NotificationEntity notificationEntity;
    /**
     * Created in onCreate; accept uses it to show and hide the loader.
     */
    protected ActivityHelper activityHelper;

    public Classified getClassified() {
        return classified;
    }

    public NotificationEntity getNotificationEntity() {
        return notificationEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_and_found_details);
        activityHelper = new ActivityHelper(this);
        // Read under Classified.class.toString(), which is "class " followed by the full name,
        // while the edit intent below writes under getName(). A caller must use this exact key.
        classified = (Classified) getIntent().getSerializableExtra(Classified.class.toString());
        // The notification is optional and stays null when the screen is not opened from one.
        notificationEntity = (NotificationEntity) getIntent().getSerializableExtra(NotificationEntity.class.getName());
        // Any type other than FOUND_TYPE_STRING, null included, is treated as a lost animal.
        boolean found = ClassifiedStepsForm.FOUND_TYPE_STRING.equals(classified.getType());
        setupToolbar(getResources().getString(found ? R.string.animal_is_found : R.string.animal_is_lost));

        // Without a photo URL, the image view is hidden rather than left empty.
        if (classified.getPhotoUrl() != null) {
            Glide.with(this).load(classified.getPhotoUrl()).into((ImageView) findViewById(R.id.photo));
        } else {
            findViewById(R.id.photo).setVisibility(View.GONE);
        }
        if (getIntent().getBooleanExtra("allowEdit", false)) {
            showToolbarEditButton();
            getToolbarEditButton().setOnClickListener(v -> {
                Intent intent = new Intent(this, ClassifiedFormActivity.class);
                intent.putExtra(Classified.class.getName(), classified);
                intent.putExtra(ClassifiedStepsForm.TYPE,
                        found ? ClassifiedStepsForm.FOUND_TYPE : ClassifiedStepsForm.LOST_TYPE);
                // The form is started for a result, and onActivityResult closes this screen when
                // the form reports an edit.
                startActivityForResult(intent, FragmentMyClassified.EDIT_REQUEST_CODE);
            });
        }
        // The moderator box appears only when all three hold: a notification was passed, it is a
        // moderator one, and it still waits for confirmation.
        if (notificationEntity != null && NotificationHelper.TYPE_MODERATOR.equals(notificationEntity.getType())
                && notificationEntity.getStatus() == NotificationHelper.TO_CONFIRM) {
            findViewById(R.id.moderatorBox).setVisibility(View.VISIBLE);
            findViewById(R.id.acceptBtn).setOnClickListener(v -> accept());
            findViewById(R.id.rejectBtn).setOnClickListener(v -> {
                DeleteByModClassifiedDialog dialog = new DeleteByModClassifiedDialog();
                dialog.setDetailsActivity(this);
                dialog.setClassifiedId(classified.getId());
                dialog.setClassifiedType(classified.getType());
                dialog.show(getSupportFragmentManager().beginTransaction(), "deleteByModClassifiedDialog");
            });
        }

        // The details fragment replaces whatever is in contentContainer on each onCreate, a
        // recreated activity included.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, new FragmentLostAndFoundDetails())
                .commit();
    }

    protected void accept() {
        activityHelper.showLoader();
        HttpRequest request = new ClassifiedRequests(this).confirmById(classified.getId(), true, 0);
        // The request does not show its own errors, because both listeners show the result screen
        // from showCannotConfirm instead.
        request.setShowErrors(false);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activityHelper.hideLoader();
                // An unsuccessful response opens the error result but leaves this screen open,
                // unlike the success path, which finishes it.
                if (!getResponse().isSuccess()) {
                    showCannotConfirm();
                    return;
                }
                ClassifiedResponse response = (ClassifiedResponse) getResponse().getData();
                Intent intent = new Intent(LostAndFoundDetailsActivity.this, ResultsActivity.class);
                // If this request did the confirming, the notification becomes CONFIRMED.
                // Otherwise the alert was already verified and the first returned alert sets the
                // status: accepted "0" with deleted "1" gives DELETED. With an empty list, the
                // notification is not touched.
                if (response.isCurrentRequestConfirmed()) {
                    intent.putExtra("message", getResources().getString(R.string.saved_successfully));
                    updateNotificationStatus(notificationEntity, true, false);
                } else {
                    intent.putExtra("message", getResources().getString(R.string.already_verified));
                    if (response.getClassified().size() > 0) {
                        Classified current = response.getClassified().get(0);
                        updateNotificationStatus(notificationEntity, "1".equals(current.getAccepted()),
                                "1".equals(current.getDeleted()));
                    }
                }
                // The result screen is started before this one finishes, so going back from it
                // skips this screen.
                startActivity(intent);
                finish();
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activityHelper.hideLoader();
                showCannotConfirm();
            }
        });
        request.execute();
    }

    /**
     * Shows that the confirmation failed, with extra status 1; this screen is not finished.
     */
    protected void showCannotConfirm() {
        Intent intent = new Intent(this, ResultsActivity.class);
        intent.putExtra("message", getResources().getString(R.string.cannot_confirm_announcment));
        intent.putExtra("status", 1);
        startActivity(intent);
    }

    /**
     * Keeps the moderator's decision on the notification (the inbox colours it by its status).
     */
    public void updateNotificationStatus(NotificationEntity notification, boolean accepted, boolean deleted) {
        if (notification == null) {
            return;
        }
        // accepted takes precedence over deleted, and with neither the status returns to
        // TO_CONFIRM: (false, true) gives DELETED, and (false, false) gives TO_CONFIRM.
        notification.setStatus(accepted ? NotificationHelper.CONFIRMED
                : deleted ? NotificationHelper.DELETED : NotificationHelper.TO_CONFIRM);
        // The changed status is stored at once through the notification DAO.
        AppDbHelper.getInstance(this).notificationDao().update(notification);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit the form reports with EDIT_RESPONSE_CODE closes this screen; cancelling or
        // any other result keeps it.
        if (requestCode == FragmentMyClassified.EDIT_REQUEST_CODE
                && resultCode == ClassifiedStepsForm.EDIT_RESPONSE_CODE) {
            finish();
        }
    }
}
