/*
 * Shows the user's step totals and progress toward the selected fundraising target, and lets them
 * start or stop step counting. onViewCreated reads the target id from preferences, hides the main
 * container, then waits 400 ms before loading the target, filling the labels, building the daily
 * history list and wiring the buttons. setBusinessEntityViews asks the server first and falls back
 * to the local database, then picks either a circular bar or a map-shaped fill. onStartStopClick
 * toggles the counting service and updates the totals by parsing numbers back out of the labels.
 * Shared state includes fundraisingTargetId, currentYourSteps, isCircleProgressbar and the
 * inherited countSteps.
 */
package eu.lanremex.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.StepsHistoryAdapter;
import eu.lanremex.mobile.adapters.interfaces.StepsOnClickListener;
import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.FundraisingTargetRepository;
import eu.lanremex.mobile.responses.FundraisingTargetResponse;
import eu.lanremex.mobile.services.StepsCountService;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StepsCounterFragment extends AbstractStepsCounterFragment implements StepsOnClickListener
{
    private TextView historyStepsDate;
    private TextView historyStepsAmount;
    private TextView entityAward;
    private TextView entityName;
    private TextView entityCurrent;
    private TextView entityLeft;
    private Button changeEntityButton;
    private ProgressBar entityTargetProgressBar;
    private TextView entityTarget;
    private TextView entityTargetRealization;
    private TextView yourSteps;
    private ProgressBar loadingProgressBar;
    /**
     * Baseline total captured from the yourSteps label; setCurrentYourSteps adds the live count
     * onto it, so it must be refreshed whenever counting starts.
     */
    private int currentYourSteps;
    private ConstraintLayout mainContainer;
    private Button finishedTargetsButton;
    private ImageView polandProgressFull;
    private ImageView polandProgressEmpty;
    private ConstraintLayout startStopContainer;
    /**
     * Applied to the start/stop container only when the map progress is shown, moving it down to
     * make room for the map.
     */
    public static final float VERTICAL_BIAS_POLAND_PROGRESS = 0.86f;
    private RecyclerView stepsRv;

    /**
     * Read from preferences under "fundraisingTargetId" (0 if absent); keys the server request and
     * every database query here.
     */
    private int fundraisingTargetId;
    /**
     * Remembers which progress widget setBusinessEntityViews chose, so onStartStopClick redraws
     * the same kind.
     */
    private boolean isCircleProgressbar = true;
    public static StepsCounterFragment newInstance()
    {
        return new StepsCounterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_steps_counter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sharedPref = App.getInstance().getPreferences(getContext());
        this.fundraisingTargetId = sharedPref.getInt("fundraisingTargetId", 0);

        setViews(view);
        mainContainer.setVisibility(View.GONE);

        StepsOnClickListener stepsOnClickListener = this;

        // The loading work runs once, 400 ms after the view is created; onTick does nothing.
        new CountDownTimer(400, 400){

            @Override
            public void onTick(long millisUntilFinished){ }

            @Override
            public void onFinish(){
                // The fragment may be detached or its view recreated during the delay; without
                // this check the timer would write into stale views.
                if (!StepsCounterFragment.this.isAdded() || StepsCounterFragment.this.getView() != view) {
                    return;
                }
                loadingProgressBar.setVisibility(View.VISIBLE);
                // The text passed depends on whether the foreground service is running;
                // onStartStopClick later reads the button's tag to decide what a click does.
                setStartStopButton(StepsCounterFragment.this.foregroundServiceRunning() ? getString(R.string.start) : getString(R.string.stop), R.color.black);
                StepsCounterFragment.this.setBusinessEntityViews();
                StepsCounterFragment.this.setYourSteps();

                // setYourSteps has just written the stored total; it is parsed back with
                // whitespace stripped, so a label such as "12 345" gives 12345.
                StepsCounterFragment.this.currentYourSteps = Integer.parseInt(StepsCounterFragment.this.yourSteps.getText().toString().replaceAll("\\s", ""));

                // countSteps holds steps counted but not yet saved; they are shown on top of the
                // stored total.
                if (countSteps > 0) {
                    StepsCounterFragment.this.yourSteps.setText(StepsCounterFragment.this.getFormatedAmount(StepsCounterFragment.this.currentYourSteps + countSteps));
                }

                List<UsersPedometerHistoryEntity> chartData = StepsCounterFragment.this.getChartData(StepsCounterFragment.this.getDbData());
                StepsHistoryAdapter stepsAdapter = new StepsHistoryAdapter(chartData, stepsOnClickListener);

                StepsCounterFragment.this.stepsRv.setAdapter(stepsAdapter);
                StepsCounterFragment.this.stepsRv.setHasFixedSize(true);
                Context context = StepsCounterFragment.this.getContext();
                LinearLayoutManager stepsLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                // Reverse layout puts adapter position 0 (today in getChartData) at the right
                // edge, with older days extending to the left.
                stepsLayoutManager.setStackFromEnd(false);
                stepsLayoutManager.setReverseLayout(true);

                StepsCounterFragment.this.stepsRv.setLayoutManager(stepsLayoutManager);
                StepsCounterFragment stepsFragment = StepsCounterFragment.this;
                // A negative space pulls items together at the list ends and at every seventh
                // position.
                StepsCounterFragment.StepsItemsDecorator stepsDecorator = stepsFragment.new StepsItemsDecorator(-10);
                StepsCounterFragment.this.stepsRv.addItemDecoration(stepsDecorator);

                StepsCounterFragment.this.learnMore(view);
                StepsCounterFragment.this.stepsCountButtonListeners();

                StepsCounterFragment.this.changeEntityButton.setOnClickListener(changeViewClicked -> {
                    StepsCounterFragment.this.showChooseTargetFragment();
                });

                StepsCounterFragment.this.finishedTargetsButton.setOnClickListener(changeViewClicked -> {
                    // The activity's content is replaced by the intro layout first, so that
                    // R.id.contentContainer exists for the transaction below.
                    StepsCounterFragment.this.getActivity().setContentView(R.layout.activity_intro);
                    FragmentTransaction fragmentTransaction = StepsCounterFragment.this.getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(R.id.contentContainer, FinishedTargetsFragment.newInstance()).addToBackStack("FinishedTargetsFragment");
                    fragmentTransaction.commit();
                });
            }
        }.start();
    }

    private void learnMore(View view)
    {
        Button learnMore = view.findViewById(R.id.learn_more_button);
        TextView learnMoreLabel = view.findViewById(R.id.learn_more_label);
        learnMore.setOnClickListener(click -> {
            showFirstTimeFragment();
        });
        learnMoreLabel.setOnClickListener(click -> {
            showFirstTimeFragment();
        });
    }

    /**
     * Masks the map drawable with a pie slice that starts at 90 degrees and sweeps 3.6 degrees per
     * percent, e.g. 25 gives a 90 degree quarter and 100 the full circle. The slice is drawn on a
     * transparent bitmap, the map is drawn onto a second bitmap, then the slice is composited over
     * it with DST_IN.
     */
    private void setPolandProgressBar(int realization)
    {
        Bitmap polandBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.pol2, getActivity().getTheme()));
        Bitmap polandPolygonBitmap = Bitmap.createBitmap(polandBitmap.getWidth(), polandBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas polandPolygonCanvas = new Canvas(polandPolygonBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.GREEN);
        p.setStyle(Paint.Style.FILL);
        // pie slice sized by the realization percentage, used as a mask over the map
        polandPolygonCanvas.drawArc(new RectF(0, 0, polandBitmap.getWidth(), polandBitmap.getHeight()), 90, 3.6f * realization, true, p);
        Bitmap polandProgress = Bitmap.createBitmap(polandBitmap.getWidth(), polandBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas polandProgressCanvas = new Canvas(polandProgress);
        Paint paint = new Paint();
        // DST_IN keeps the map's pixels only where the slice is opaque, so the rest of the map
        // becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        polandProgressCanvas.drawBitmap(polandBitmap, 0, 0, null);
        polandProgressCanvas.drawBitmap(polandPolygonBitmap, 0, 0, paint);
        polandProgressFull.setImageBitmap(polandProgress);
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly rather than copied. Any other drawable is
     * rendered into a new bitmap of its intrinsic size, or into a 1x1 bitmap when it reports no
     * size.
     */
    private Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable instanceof  BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The repository calls back with the response. If there is one, the target and its subject are
     * saved, and a target whose user steps already reach the goal makes the fragment go back and
     * open the target chooser. Without a response, the active target is loaded from the database
     * by id. In both cases the labels are then filled and the loading spinner swapped for the main
     * container.
     */
    private void setBusinessEntityViews()
    {
        FundraisingTargetRepository.getOne(response -> {
            Log.d("TAG245", "processData: ");
            FundraisingTargetResponse fundraisingTargetResponse = (FundraisingTargetResponse) response;
            boolean serverResponses = false;
            FundraisingTargetEntity selectedfundraisingTarget = null;
            if (fundraisingTargetResponse != null)
            {
                Log.d("TAG245", "setBusinessEntityViews: API");
                serverResponses = true;
                this.saveFundraisingData((selectedfundraisingTarget = fundraisingTargetResponse.getTarget()));

                // The target is fetched again from the response; a completed target sends the user
                // to choose another.
                if ((selectedfundraisingTarget = fundraisingTargetResponse.getTarget()).getUserSteps() >= selectedfundraisingTarget.getTargetSteps())
                {
                    getActivity().onBackPressed();
                    showChooseTargetFragment();
                }
            }

            if (!serverResponses)
            {
                Log.d("TAG245", "setBusinessEntityViews: DB");
                if (this.getContext() == null) {
                    // Returning here leaves the loading spinner visible and the main container
                    // hidden.
                    return;
                }
                // A null result means no cached target for this id; the user is told there is no
                // connection and sent back.
                selectedfundraisingTarget = AppDbHelper.getInstance(this.getContext()).fundraisingTargetDao().getOneActive(this.fundraisingTargetId);
                if (selectedfundraisingTarget == null) {
                    App.getInstance().alertToast(this.getContext(), getString(R.string.no_server_connection));
                    getActivity().onBackPressed();
                } else {
                    // The database row holds only the subject id, so the subject is loaded
                    // separately; getSubject().getName() below depends on it.
                    selectedfundraisingTarget.setSubject(AppDbHelper.getInstance(this.getContext()).fundraisingSubjectDao().getOne(selectedfundraisingTarget.getSubjectId()));
                }
            }

            if (selectedfundraisingTarget != null && this.getContext() != null)
            {
                // The donation value is divided by 100 before formatting, e.g. 150000 becomes
                // 1500, followed by the R.string.pln label.
                this.entityAward.setText(MessageFormat.format("{0} {1}", this.getFormatedAmount(selectedfundraisingTarget.getDonation() / 100), getString(R.string.pln)));
                this.entityName.setText(selectedfundraisingTarget.getSubject().getName());
                int stepsFromNotSendHistory = AppDbHelper.getInstance(this.getContext()).usersPedometerHistoryDao().getSumNotSendedHistoryForFund(this.fundraisingTargetId);
                // Progress counts the steps known to the server plus local history not yet sent
                // for this fund, e.g. 4000 + 500 = 4500.
                int currentCurrentAmount = stepsFromNotSendHistory + selectedfundraisingTarget.getUserSteps();
                this.entityCurrent.setText(this.getFormatedAmount(currentCurrentAmount));
                // Clamped at 0, so a target that has been exceeded shows nothing left rather than
                // a negative number.
                entityLeft.setText(this.getFormatedAmount(Math.max(selectedfundraisingTarget.getTargetSteps() - currentCurrentAmount, 0)));
                // Truncated percentage, e.g. 4500 of 10000 gives 45; it can go above 100 once the
                // target is passed.
                int targetRealization = (int) ((double) currentCurrentAmount / selectedfundraisingTarget.getTargetSteps() * 100);
                this.entityTargetRealization.setText(MessageFormat.format("{0}%", targetRealization));
                this.entityTarget.setText(this.getFormatedAmount(selectedfundraisingTarget.getTargetSteps()));
                // A value of 0 selects the circular bar; any other value selects the map fill.
                if (selectedfundraisingTarget.getPolandProgressbar() == 0) {
                    this.entityTargetProgressBar.setVisibility(View.VISIBLE);
                    polandProgressFull.setVisibility(View.GONE);
                    polandProgressEmpty.setVisibility(View.GONE);
                    // The progress is posted to the handler, so it is applied in a later pass of
                    // the main loop rather than immediately.
                    new Handler().post(() -> {
                        StepsCounterFragment.this.entityTargetProgressBar.setProgress(targetRealization);
                    });
                    isCircleProgressbar = true;
                } else {
                    entityTargetProgressBar.setVisibility(View.GONE);
                    polandProgressFull.setVisibility(View.VISIBLE);
                    polandProgressEmpty.setVisibility(View.VISIBLE);
                    setPolandProgressBar(targetRealization);

                    ConstraintLayout.LayoutParams startStopLayout = (ConstraintLayout.LayoutParams) startStopContainer.getLayoutParams();
                    startStopLayout.verticalBias = VERTICAL_BIAS_POLAND_PROGRESS;
                    startStopContainer.setLayoutParams(startStopLayout);
                    isCircleProgressbar = false;
                }
            }

            this.loadingProgressBar.setVisibility(View.GONE);
            this.mainContainer.setVisibility(View.VISIBLE);
        }, this.getContext(), String.valueOf(this.fundraisingTargetId));
    }

    /**
     * On Android Q and later a click first checks the permission from the base class, and requests
     * it instead of toggling when it is missing.
     */
    @Override
    protected void stepsCountButtonListeners()
    {
        startStopButton.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (StepsCounterFragment.this.checkPermission()) {
                    StepsCounterFragment.this.onStartStopClick();
                } else {
                    StepsCounterFragment.this.requestPermisionIfNeeded();
                }
            } else {
                StepsCounterFragment.this.onStartStopClick();
            }
        });
    }

    /**
     * The button's tag chooses the action, and isMoreThanLimit can veto it. On stop, the history
     * list and stored total are rebuilt from the database, the session's countSteps are moved into
     * the current and left labels, and the progress is recomputed from those labels. On start,
     * only the baseline for live updates is captured.
     */
    @Override
    protected void onStartStopClick()
    {
        String startStopButtonText = (String) startStopButton.getTag();
        if (isMoreThanLimit(startStopButtonText)) {
            return;
        }

        Intent intent = new Intent(getContext(), StepsCountService.class);
        AppDatabase db = AppDbHelper.getInstance(getContext());
        setStartStopButton(startStopButtonText, R.color.black);
        startStopService(startStopButtonText, intent, db);

        if (startStopButtonText.equals(getString(R.string.stop))) {
            List<UsersPedometerHistoryEntity> chartData = getChartData(this.getDbData());
            StepsHistoryAdapter stepsAdapter = new StepsHistoryAdapter(chartData, this);
            stepsRv.setAdapter(stepsAdapter);
            // Notifies the last index, which is the oldest day in the list.
            stepsAdapter.notifyItemChanged(chartData.size() - 1);

            this.setYourSteps();

            // countSteps must be added here and subtracted below before it is reset to 0;
            // resetting first would lose the session, and not resetting would count it twice on
            // the next stop.
            entityCurrent.setText(this.getFormatedAmount(Integer.parseInt(this.entityCurrent.getText().toString().replaceAll("\\s", "")) + countSteps));
            entityLeft.setText(this.getFormatedAmount(Math.max(Integer.parseInt(entityLeft.getText().toString().replaceAll("\\s", "")) - countSteps, 0)));
            countSteps = 0;
            // Both numbers come from the labels with whitespace stripped, e.g. current 5200 and
            // target "10 000" give 52.
            int targetRealization = (int) ((double) Integer.parseInt(this.entityCurrent.getText().toString().replaceAll("\\s", "")) / Integer.parseInt(this.entityTarget.getText().toString().replaceAll("\\s", "")) * 100);
            entityTargetRealization.setText(MessageFormat.format("{0}%", targetRealization));
            if (isCircleProgressbar) {
                entityTargetProgressBar.setVisibility(View.VISIBLE);
                polandProgressFull.setVisibility(View.GONE);
                polandProgressEmpty.setVisibility(View.GONE);
                new Handler().post(() -> {
                    StepsCounterFragment.this.entityTargetProgressBar.setProgress(targetRealization);
                });
            } else {
                entityTargetProgressBar.setVisibility(View.GONE);
                polandProgressFull.setVisibility(View.VISIBLE);
                polandProgressEmpty.setVisibility(View.VISIBLE);
                setPolandProgressBar(targetRealization);

                ConstraintLayout.LayoutParams startStopLayout = (ConstraintLayout.LayoutParams) startStopContainer.getLayoutParams();
                startStopLayout.verticalBias = VERTICAL_BIAS_POLAND_PROGRESS;
                startStopContainer.setLayoutParams(startStopLayout);
            }
        } else {
            // Starting: the shown total becomes the base that setCurrentYourSteps adds live counts
            // to.
            currentYourSteps = Integer.parseInt(yourSteps.getText().toString().replaceAll("\\s", ""));
        }
    }

    /**
     * Called by the history adapter; shows the tapped day's steps and date in the detail labels.
     */
    @Override
    public void processOnClick(UsersPedometerHistoryEntity usersPedometerHistoryEntity, Integer layoutPosition)
    {
        Log.d("TAG245", "processOnClick: " + usersPedometerHistoryEntity.getSteps());
        historyStepsAmount.setText(getFormatedAmount(usersPedometerHistoryEntity.getSteps()));
        historyStepsDate.setText(usersPedometerHistoryEntity.getDate());
    }

    /**
     * Returns one entry per day counting back from today, with index 0 as today. There are
     * max(days since the first record, 30) entries, so an empty history still gives 30 zero-step
     * days. Each entry sums every database row whose date part matches, which costs days × rows
     * comparisons.
     */
    private List<UsersPedometerHistoryEntity> getChartData(List<UsersPedometerHistoryEntity> dbData)
    {
        String firstDateString = null;
        if (!dbData.isEmpty()) {
            firstDateString = dbData.get(0).getDate();
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date firstDate;
        int daysFromFirstDate = 0;
        try {
            if (firstDateString != null) {
                firstDate = format.parse(firstDateString);
                Date currentDate = new Date();

                // The millisecond gap converts to whole days truncated, e.g. 45.7 days gives 45.
                daysFromFirstDate = (int) TimeUnit.DAYS.convert(currentDate.getTime() - firstDate.getTime(), TimeUnit.MILLISECONDS);
            }
        } catch (ParseException e){
            // An unparsable first date aborts with an unchecked exception instead of drawing the
            // list.
            throw new RuntimeException(e);
        }

        List<UsersPedometerHistoryEntity> finalData = new ArrayList<>();
        List<UsersPedometerHistoryEntity> primaryData = new ArrayList<>();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < Math.max(daysFromFirstDate, 30); i++) {
            Calendar calendar = new GregorianCalendar();
            UsersPedometerHistoryEntity temp = new UsersPedometerHistoryEntity();
            temp.setSteps(0);

            // Steps back i days from the current date; i = 0 keeps today.
            calendar.add(Calendar.DAY_OF_YEAR, i > 0 ? i * (-1) : 0);
            temp.setDate(sf.format(calendar.getTime()));
            primaryData.add(temp);
        }

        for (UsersPedometerHistoryEntity days : primaryData) {
            for (UsersPedometerHistoryEntity historyEntity : dbData) {
                // Only the text before the first space (the date part of "yyyy-MM-dd HH:mm:ss") is
                // compared with the day key.
                if (historyEntity.getDate().split(" ")[0].equals(days.getDate())) {
                    days.setSteps(days.getSteps() + historyEntity.getSteps());
                }
            }
            finalData.add(days);
        }

        return finalData;
    }

    /**
     * Sums every row returned by getDbData, which covers 90 days, more than the 30-day minimum of
     * the list.
     */
    private void setYourSteps()
    {
        int yourSteps = 0;
        for(UsersPedometerHistoryEntity daySteps : this.getDbData()) {
            yourSteps += daySteps.getSteps();
        }

        this.yourSteps.setText(this.getFormatedAmount(yourSteps));
    }

    /**
     * Builds the range from 00:00:00 on the day 89 days back to 23:59:59 today, 90 calendar days
     * including today. The times are literal characters in the patterns, so only the date part is
     * formatted.
     */
    private List<UsersPedometerHistoryEntity> getDbData()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        Calendar cal = new GregorianCalendar();
        String todayEnd = sdf.format(cal.getTime());

        sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        cal.add(Calendar.DAY_OF_YEAR, -89);
        String lastTwoMonths = sdf.format(cal.getTime());

        return AppDbHelper.getInstance(this.getContext()).usersPedometerHistoryDao().getAllForFundId(this.fundraisingTargetId, lastTwoMonths, todayEnd);
    }

    /**
     * Saves the subject and then the target through their own save methods; the offline branch of
     * setBusinessEntityViews later reads targets and subjects from the database.
     */
    private void saveFundraisingData(FundraisingTargetEntity fundraisingTargetEntity)
    {
        fundraisingTargetEntity.getSubject().save(this.getContext());
        fundraisingTargetEntity.save(this.getContext());
    }

    /**
     * Must run before any other method here, since they all use these fields.
     */
    private void setViews(View view)
    {
        this.stepsRv = view.findViewById(R.id.steps_rv);
        this.historyStepsDate = view.findViewById(R.id.history_steps_date);
        this.historyStepsAmount = view.findViewById(R.id.history_steps_amount);
        this.entityAward = view.findViewById(R.id.entity_award);
        this.entityName = view.findViewById(R.id.entity_name);
        this.entityCurrent = view.findViewById(R.id.entity_current_amount);
        this.entityLeft = view.findViewById(R.id.entity_left_amount);
        this.changeEntityButton = view.findViewById(R.id.steps_change_target_button);
        this.entityTargetProgressBar = view.findViewById(R.id.entity_progress_bar_circle);
        this.entityTarget = view.findViewById(R.id.entity_target);
        this.entityTargetRealization = view.findViewById(R.id.entity_target_realization);
        this.yourSteps = view.findViewById(R.id.your_steps);
        this.loadingProgressBar = view.findViewById(R.id.entity_loading_progressbar);
        this.mainContainer = view.findViewById(R.id.main_container_steps);
        this.finishedTargetsButton = view.findViewById(R.id.finished_targets_btn);
        this.polandProgressFull = view.findViewById(R.id.poland_progress_full);
        this.polandProgressEmpty = view.findViewById(R.id.poland_progress_empty);
        this.startStopContainer = view.findViewById(R.id.start_stop_constraint);
    }

    /**
     * Shows the baseline plus the live count, e.g. 1200 + 300 displays 1500.
     */
    @Override
    public void setCurrentYourSteps(int currentYourSteps)
    {
        yourSteps.setText(getFormatedAmount(this.currentYourSteps + currentYourSteps));
    }

    /**
     * Adds mSpace to item edges: a right offset on the last position, a left offset on position 0,
     * and both on every other multiple of 7. The checks run in that order, so a single-item list
     * gets only the right offset. With 30 items, positions 7, 14, 21 and 28 get both sides.
     */
    public class StepsItemsDecorator extends RecyclerView.ItemDecoration
    {
        private final int mSpace;

        public StepsItemsDecorator(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view);
            if (position == (parent.getAdapter().getItemCount() - 1)) {
                outRect.right = this.mSpace;
            } else if (position == 0) {
                outRect.left = this.mSpace;
            } else if ((position % 7) == 0 && position != (parent.getAdapter().getItemCount() - 1)) {
                outRect.left = this.mSpace;
                outRect.right = this.mSpace;
            }
        }
    }
}
