/*
 * Runs the start screen: a menu of buttons that open other screens, plus the pedometer widget
 * inherited from AbstractStepsCounterFragment. onCreateView only looks up views. onViewCreated
 * then attaches listeners, sets which buttons show from login state, account type and granted
 * resources, and starts background syncs whose callbacks write step history, fundraising targets,
 * the daily amount and the limit date into the local database and SharedPreferences. onResume
 * applies visibility again, consumes one-shot flags from Storage and matches the start/stop button
 * to the foreground service. Between onStart and onStop the fragment is registered on the default
 * EventBus, so any MessageEvent refreshes the menu.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.CardsManageActivity;
import eu.lanremex.mobile.ContactActivity;
import eu.lanremex.mobile.GiftShopActivity;
import eu.lanremex.mobile.LoginActivity;
import eu.lanremex.mobile.LostAndFoundActivity;
import eu.lanremex.mobile.LoyalityActivity;
import eu.lanremex.mobile.MyAnimalsActivity;
import eu.lanremex.mobile.MyClassifiedActivity;
import eu.lanremex.mobile.MyProfileActivity;
import eu.lanremex.mobile.OrdersActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.SearchActivity;
import eu.lanremex.mobile.SettingsActivity;
import eu.lanremex.mobile.ShopActivity;
import eu.lanremex.mobile.VideosActivity;
import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.dialogs.AlertTypeDialog;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.requests.retrofit.body.UsersPedometerHistoryBody;
import eu.lanremex.mobile.requests.retrofit.repository.FundraisingTargetRepository;
import eu.lanremex.mobile.requests.retrofit.repository.UsersPedometerHistoryRepository;
import eu.lanremex.mobile.responses.CheckLimitResponse;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.responses.DailyAmountResponse;
import eu.lanremex.mobile.responses.FundraisingTargetListResponse;
import eu.lanremex.mobile.responses.FundraisingTargetResponse;
import eu.lanremex.mobile.services.StepsCountService;
import eu.lanremex.mobile.utils.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on the parent for startStopButton, the permission and limit checks, and starting or
 * stopping the steps service; this class supplies the listeners and the click handling around
 * them.
 */
public class FragmentStart extends AbstractStepsCounterFragment {

    /**
     * Set from startStopButton's tag on each click and then handed to the parent's limit, button
     * and service helpers, so it only holds a value once the button has been tapped.
     */
    private String tag;
    public int startPosition = 500;

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(final int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Menu buttons, assigned in onCreateView; they are null until then, so every method that
     * touches them must run after the view exists.
     */
    Button navLostAndFound;
    Button navSearchAnimal;
    Button navRegistration;
    Button navLogIn;
    Button navMyClassified;
    Button navAddAnimal;
    Button navMyAnimals;
    Button navShop;
    Button navGiftShop;
    Button navOrders;
    Button navMyProfile;
    Button navSearchByQr;
    Button navSettings;
    Button navLogOut;
    Button sendAlert;
    Button navVideos;
    Button navLoyality;
    Button navShare;
    Button navContact;
    Button navPedometerTargets;
    HorizontalScrollView menuScroll;
    Button navCardManage;
    /**
     * Pedometer widgets: the whole steps block, the live-steps panel, the tile that opens the
     * counter screen, and the button shown instead of the play icon.
     */
    ConstraintLayout mainStepsContainer;
    ConstraintLayout currentStepsContainer;
    ConstraintLayout stepsButton;
    Button noActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_start, container, false);

        navLostAndFound = view.findViewById(R.id.navLostAndFound);
        navSearchAnimal = view.findViewById(R.id.navSearchAnimal);
        navRegistration = view.findViewById(R.id.navRegistration);
        navLogIn = view.findViewById(R.id.navLogIn);
        navMyClassified = view.findViewById(R.id.navMyClassified);
        navAddAnimal = view.findViewById(R.id.navAddAnimal);
        navMyAnimals = view.findViewById(R.id.navMyAnimals);
        navShop = view.findViewById(R.id.navShop);
        navGiftShop = view.findViewById(R.id.navGiftshop);
        navOrders = view.findViewById(R.id.navOrders);
        navMyProfile = view.findViewById(R.id.navMyProfile);
        navSearchByQr = view.findViewById(R.id.navSearchByQr);
        navSettings = view.findViewById(R.id.navSettings);
        navLogOut = view.findViewById(R.id.navLogOut);
        sendAlert = view.findViewById(R.id.sendAlert);
        navVideos = view.findViewById(R.id.navVideos);
        navLoyality = view.findViewById(R.id.navLoyality);
        navShare = view.findViewById(R.id.navShare);
        navContact = view.findViewById(R.id.navContact);
        menuScroll = view.findViewById(R.id.menuScroll);
        navCardManage = view.findViewById(R.id.navCardManage);
        // The layout id is navPedometer even though the field is named for targets.
        navPedometerTargets = view.findViewById(R.id.navPedometer);
        currentStepsContainer = view.findViewById(R.id.currentStepsContainer);
        stepsButton = view.findViewById(R.id.stepsButton);
        mainStepsContainer = view.findViewById(R.id.main_steps_container);
        noActive = view.findViewById(R.id.no_active_targets_button);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners go first because stepsCountButtonListeners, called at their end, also starts
        // the pedometer syncs; setVisibilty then fires the request that refreshes navMyClassified.
        addButtonsListeners();
        setVisibilty();

        App.getInstance().saveMyPosition(getContext());

        setVisibilityMainStepsContainer();

        setFootIcon();

        App.getInstance().getRegistrationToken(getContext());

        // Only sends a request when a login is stored; the reply is handled inside UsersRequests,
        // not here.
        checkIfIsStillLogged();
    }

    /**
     * Most buttons start a separate activity from the host. The exceptions are pedometer targets,
     * which swaps fragments in place, logout and share, which open a dialog or a chooser, and the
     * alert button, which may ask a question first.
     */
    protected void addButtonsListeners() {

        navLostAndFound.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), LostAndFoundActivity.class));
        });

        navSearchAnimal.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
        });

        navRegistration.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), RegistrationActivity.class));
        });

        navLogIn.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        });

        navMyClassified.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), MyClassifiedActivity.class));
        });

        navAddAnimal.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), AnimalManageActivity.class));
        });

        navMyAnimals.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), MyAnimalsActivity.class));
        });

        navPedometerTargets.setOnClickListener(view -> {
            // setContentView swaps the host activity's whole layout for activity_intro so that
            // contentContainer exists for the transaction. The four animations are enter, exit,
            // pop-enter and pop-exit, and the back stack entry lets Back return from
            // PedometerFragment.
            getActivity().setContentView(R.layout.activity_intro);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction
                    .setCustomAnimations(
                            R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right
                    )
                    .replace(R.id.contentContainer, PedometerFragment.newInstance())
                    .addToBackStack("PedometerFragment");
            fragmentTransaction.commit();
        });

        navShop.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), ShopActivity.class));
        });

        navGiftShop.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), GiftShopActivity.class));
        });

        navOrders.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), OrdersActivity.class));
        });

        navMyProfile.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), MyProfileActivity.class));
        });

        navSearchByQr.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), SearchActivity.class);
            // The same SearchActivity as navSearchAnimal, but with this extra set so the QR scan
            // starts straight away.
            i.putExtra("qr_autostart", true);
            getActivity().startActivity(i);
        });

        navLoyality.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), LoyalityActivity.class);

            getActivity().startActivity(i);
        });

        navSettings.setOnClickListener(v -> {
            getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
        });

        navLogOut.setOnClickListener(v -> {
            logout();
        });

        navVideos.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), VideosActivity.class);

            getActivity().startActivity(i);
        });

        navShare.setOnClickListener(v -> {
            share();
        });


        navContact.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), ContactActivity.class);

            getActivity().startActivity(i);
        });

        navCardManage.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), CardsManageActivity.class);

            getActivity().startActivity(i);
        });

        sendAlert.setOnClickListener(v -> {
            // The flag comes from myAlertsVisibilty. If the user already has classifieds, Yes
            // opens their list for editing and No carries on to a new alert; otherwise the type
            // dialog opens at once.
            if (Storage.getInstance().isMyClassifiedVisible()) {

                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());

                dlg.setMessage(getContext().getResources().getString(R.string.you_have_active_alerts_do_you_want_to_edit))
                        .setTitle(R.string.you_have_active_alerts)
                        .setNegativeButton(R.string.no,
                                (d, i) -> startAlertTypeDialog()
                        )
                        .setPositiveButton(R.string.yes,
                                (d, i) -> {
                                    getActivity().startActivity(new Intent(getActivity(), MyClassifiedActivity.class));
                                }
                        );
                dlg.show();
            } else {
                startAlertTypeDialog();
            }
        });

        // Each time listeners are attached, this also starts the four network syncs in
        // stepsCountButtonListeners.
        stepsCountButtonListeners();
    }

    @Override
    protected void stepsCountButtonListeners() {
        // These preferences are read once here and captured by the lambdas below, so a later
        // change is not seen until the listeners are attached again in onViewCreated. The defaults
        // treat a fresh install as a first click with no target, and 0 is the "no target" marker
        // throughout.
        SharedPreferences preferences = App.getInstance().getPreferences(getContext());
        boolean firstTime = preferences.getBoolean("firstTimeStepsClick", true);
        int targetId = preferences.getInt("fundraisingTargetId", 0);

        // These four requests run without waiting; their results reach the database and
        // preferences later, and nothing below depends on them having finished.
        synchronizeStepsHistory(targetId);
        synchronizeFundraisingData();

        setDailyAmount();

        checkLimit(targetId);
        startStopButton.setOnClickListener(v -> {
            // Read at click time so it holds the label that setStartStopButton last put on the
            // button.
            tag = (String) startStopButton.getTag();
            Log.d("TAG245", "stepsCountButtonListeners: startStopStepsCount");
            // The checks run in order: the first-time intro, then choosing a target, then
            // permission. On API 29 (Q) and above, a missing permission only triggers the request
            // and the click is dropped, so the user must tap again after granting it.
            if (firstTime) {
                showFirstTimeFragment();
                return;
            }

            if (targetId == 0) {
                showChooseTargetFragment();
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (checkPermission()) {
                    onStartStopClick();
                } else {
                    requestPermisionIfNeeded();
                }
            } else {
                onStartStopClick();
            }
        });

        // Same first-time and target gates as the play button, and a target that isTargetEnd
        // reports as ended also leads to choosing a new one. Otherwise StepsCounterFragment opens
        // the same way PedometerFragment does.
        stepsButton.setOnClickListener(v -> {
            if (firstTime) {
                showFirstTimeFragment();
            } else if (targetId == 0) {
                showChooseTargetFragment();
            } else if (isTargetEnd(targetId)) {
                showChooseTargetFragment();
            } else {
                getActivity().setContentView(R.layout.activity_intro);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right
                        )
                        .replace(R.id.contentContainer, StepsCounterFragment.newInstance())
                        .addToBackStack("StepsCounterFragment");
                fragmentTransaction.commit();
            }
        });

        noActive.setOnClickListener(view -> {
            showChooseTargetFragment();
        });
    }

    /**
     * Returns early when the parent reports the limit is exceeded. Otherwise the button, then the
     * service, then the live panel are updated, all driven by the same tag.
     */
    @Override
    protected void onStartStopClick() {
        if (isMoreThanLimit(tag)) return;

        Intent intent = new Intent(getContext(), StepsCountService.class);

        AppDatabase db = AppDbHelper.getInstance(getContext());

        setStartStopButton(tag, R.color.white);


        startStopService(tag, intent, db);

        currentStepsContainerVisibility(tag);
    }

    /**
     * The panel shows only when the tag equals the localized start string; onResume passes that
     * same string when the service is running, so the panel follows the label.
     */
    private void currentStepsContainerVisibility(String tag) {
        currentStepsContainer.setVisibility(tag.equals(getString(R.string.start)) ? View.VISIBLE : View.GONE);
    }

    /**
     * Left empty, so live step updates from the parent are not drawn on this screen.
     */
    @Override
    public void setCurrentYourSteps(int nextStepsValue) {
    }

    /**
     * The body comes from the parent. No request is sent when it has no history entries. On a
     * non-null reply, the local rows are marked as sent and the returned target and its subject
     * are saved. A null reply leaves the rows unsent, so the next call sends them again.
     */
    private void synchronizeStepsHistory(int targetId) {

        UsersPedometerHistoryBody body = getSendHistoryBody(targetId);

        if (!body.getHistory().isEmpty()) {
            UsersPedometerHistoryRepository.sendUserPedometerHistory(result -> {
                FundraisingTargetResponse res = (FundraisingTargetResponse) result;
                if (res != null) {
                    // The subject is saved before its target, the same order used in
                    // synchronizeFundraisingData.
                    FundraisingSubjectEntity subject = res.getTarget().getSubject();
                    AppDbHelper.getInstance(getContext()).usersPedometerHistoryDao().markThemAsSent();
                    subject.save(getContext());
                    res.getTarget().save(getContext());
                }
            }, getContext(), body);
        }
    }

    /**
     * Runs only when a target is chosen. When the server says no more steps can be added, its date
     * goes into exceedStepsDate. When adding is allowed nothing is written, so a date stored
     * earlier stays in place.
     */
    private void checkLimit(int targetId) {
        SharedPreferences preferences = App.getInstance().getPreferences(getContext());
        if (targetId != 0) {

            UsersPedometerHistoryRepository.checkLimit(result -> {
                CheckLimitResponse res = (CheckLimitResponse) result;
                if (res != null && !res.isCanAdd()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("exceedStepsDate", res.getDate());
                    editor.apply();
                }
            }, getContext());
        }
    }

    private void setDailyAmount() {
        UsersPedometerHistoryRepository.getDailyAmount(result -> {
            DailyAmountResponse res = (DailyAmountResponse) result;
            // The getContext check covers a reply that arrives after the fragment has been
            // detached.
            if (res != null && getContext() != null) {
                SharedPreferences pf = App.getInstance().getPreferences(getContext());
                SharedPreferences.Editor pfEdit = pf.edit();
                pfEdit.putInt("dailyAmount", res.getAmount());
                pfEdit.apply();
            }
        }, getContext());
    }

    /**
     * Replaces the local target and subject tables wholesale. On a non-null reply both tables are
     * cleared and each target is saved with its subject, so an empty list leaves them empty. A
     * null reply keeps the old rows.
     */
    private void synchronizeFundraisingData() {
        FundraisingTargetRepository.getList(result -> {
            FundraisingTargetListResponse res = (FundraisingTargetListResponse) result;
            if (res != null) {
                AppDbHelper.getInstance(getContext()).fundraisingTargetDao().deleteAll();
                AppDbHelper.getInstance(getContext()).fundraisingSubjectDao().deleteAll();

                for (FundraisingTargetEntity target : res.getTargets()) {
                    target.getSubject().save(getContext());
                    target.save(getContext());
                }
            }
        }, getContext());
    }

    protected void startAlertTypeDialog() {
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AlertTypeDialog alertTypeDialog = new AlertTypeDialog();
        alertTypeDialog.show(ft, "alertTpeDialog");
    }

    protected void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Sends the install text plus a download address as plain text; the null chooser title
        // leaves the system default.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.install_lanremex_app) + "\nhttps://www.petapp.example/mobile");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Sent quietly, with no error popups and no loader. On success the shared flag becomes true
     * only for a non-null, non-empty list, and the button follows it. A failed request changes
     * nothing, so the previous flag, which the alert button also reads, stays.
     */
    protected void myAlertsVisibilty() {
        HttpRequest r = new ClassifiedRequests(getContext()).getMy();
        r.setShowErrors(false);
        r.setShowLoader(false);
        r.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if (getResponse() != null && getResponse().isSuccess()) {
                    ClassifiedResponse res = (ClassifiedResponse) getResponse().getData();
                    ArrayList<Classified> classified = res.getClassified();

                    if (classified != null && res.getClassified().size() > 0) {
                        Storage.getInstance().setMyClassifiedVisible(true);
                        navMyClassified.setVisibility(Storage.getInstance().isMyClassifiedVisible() ? View.VISIBLE : View.GONE);
                    } else {
                        Storage.getInstance().setMyClassifiedVisible(false);
                        navMyClassified.setVisibility(Storage.getInstance().isMyClassifiedVisible() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
        r.execute();
    }

    protected void logout() {
        // Does nothing when logged out. In the dialog, No only dismisses it, while Yes logs out
        // and reruns setVisibilty so the logged-out menu appears at once.
        if (App.getInstance().isLogged(getContext())) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext(), R.style.DangerAlertDialogTheme);
            dlg.setMessage(getContext().getResources().getString(R.string.are_you_sure_you_want_to_log_out))
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes,
                            (d, i) -> {
                                App.getInstance().logout(getContext());
                                setVisibilty();
                            }
                    );
            dlg.show();
        }
    }

    /**
     * Logged in, the account type picks the shop: a clinic account shows Shop and hides Gift shop,
     * any other account does the reverse. Resource names gate loyalty, cards and pedometer
     * targets. Logged out, only Registration, Log in and Gift shop show among these buttons. The
     * first line uses the cached flag, and the request at the end may change it when the reply
     * arrives.
     */
    public void setVisibilty() {
        navMyClassified.setVisibility(Storage.getInstance().isMyClassifiedVisible() ? View.VISIBLE : View.GONE);

        if (App.getInstance().isLogged(getContext())) {
            navRegistration.setVisibility(View.GONE);
            navLogIn.setVisibility(View.GONE);
            navMyAnimals.setVisibility(View.VISIBLE);
            navAddAnimal.setVisibility(View.VISIBLE);
            navMyProfile.setVisibility(View.VISIBLE);
            if (App.getInstance().isClinicAccountType(getContext())) {
                navShop.setVisibility(View.VISIBLE);
                navGiftShop.setVisibility(View.GONE);
            } else {
                navShop.setVisibility(View.GONE);
                navGiftShop.setVisibility(View.VISIBLE);
            }
            navOrders.setVisibility(View.VISIBLE);
            navLogOut.setVisibility(View.VISIBLE);
            navLoyality.setVisibility(App.getInstance().hasResource(getContext(), "loyality") ? View.VISIBLE : View.GONE);
            navCardManage.setVisibility(App.getInstance().hasResource(getContext(), "payuCards") ? View.VISIBLE : View.GONE);
            navPedometerTargets.setVisibility(!App.getInstance().hasResource(getContext(), "pedometerPanel") ? View.GONE : View.VISIBLE);
        } else {
            navRegistration.setVisibility(View.VISIBLE);
            navLogIn.setVisibility(View.VISIBLE);
            navMyAnimals.setVisibility(View.GONE);
            navAddAnimal.setVisibility(View.GONE);
            navMyProfile.setVisibility(View.GONE);
            navGiftShop.setVisibility(View.VISIBLE);
            navShop.setVisibility(View.GONE);
            navOrders.setVisibility(View.GONE);
            navLogOut.setVisibility(View.GONE);
            navLoyality.setVisibility(View.GONE);
            navCardManage.setVisibility(View.GONE);
            navPedometerTargets.setVisibility(View.GONE);
        }

        myAlertsVisibilty();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            this.setVisibilty();
        } catch (Exception e) {
        }

        App.getInstance();
        App.hideKeyboard(getActivity());

        // One-shot flag, cleared before the post so later resumes don't run it again. The action
        // runs 200 ms later on the looper of this thread, which is the main one here.
        if (Storage.getInstance().isHasNotConnectedAnimals()) {
            Storage.getInstance().setHasNotConnectedAnimals(false);
            new Handler().postDelayed(() -> {
                App.getInstance().hasNotConnectedClassifiedAction(getContext());
            }, 200);
        }

        // One-shot logout request left in Storage: it is cleared, the logout runs, and the menu is
        // rebuilt.
        if (Storage.getInstance().isLogout()) {
            Storage.getInstance().setLogout(false);
            App.getInstance().logout(getContext());
            try {
                this.setVisibilty();
            } catch (Exception e) {
            }
        }

        // Matches the button to the service on every resume. A running service gets the start
        // label and shows the live panel; otherwise the stop label is set and the panel keeps
        // whatever visibility it had.
        if (foregroundServiceRunning()) {
            setStartStopButton(getString(R.string.start), R.color.white);
            currentStepsContainer.setVisibility(View.VISIBLE);
        } else {
            setStartStopButton(getString(R.string.stop), R.color.white);
        }
    }

    public void setVisibilityMainStepsContainer() {
        // The default false hides the whole steps block until the preference is set.
        boolean showPedometer = App.getInstance().getPreferences(getContext()).getBoolean("show_pedometer", false);
        mainStepsContainer.setVisibility(!showPedometer ? View.GONE : View.VISIBLE);
    }

    public void setFootIcon() {
        boolean showFoot = App.getInstance().getPreferences(getContext()).getBoolean("pedometer_show_play_icon", false);
        // INVISIBLE keeps the play button's space in the layout while noActive takes its place;
        // the noActive button opens target selection.
        if (!showFoot) {
            startStopButton.setVisibility(View.INVISIBLE);
            noActive.setVisibility(View.VISIBLE);
        } else {
            startStopButton.setVisibility(View.VISIBLE);
            noActive.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the play icon is allowed. Otherwise a running service is stopped and the
     * widget switches to the no-active state with the live panel hidden.
     */
    public void stopPedometerAfterActionEnds() {
        boolean showFoot = App.getInstance().getPreferences(getContext()).getBoolean("pedometer_show_play_icon", false);
        if (showFoot) {
            return;
        } else {
            if (foregroundServiceRunning() && getContext() != null) {
                Intent intent = new Intent(getContext(), StepsCountService.class);
                getContext().stopService(intent);
                setFootIcon();
                currentStepsContainer.setVisibility(View.GONE);
            }
        }
    }

    protected void checkIfIsStillLogged() {
        if (App.getInstance().isLogged(getContext())) {
            new UsersRequests(getContext()).getProfile().execute();
        }
    }

    /**
     * Delivered on the main thread because setVisibilty touches views; any MessageEvent, whatever
     * its content, triggers a full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        this.setVisibilty();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events are received only while the
        // fragment is started, and each register is paired with one unregister, since EventBus
        // throws on a second registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
