/*
 * Shows a live departure board for one stop, opened with the stop's link and name as intent
 * extras. On resume, retrieveData first asks the view model for the stop; stopResponse fills the
 * header, lines served and disruption alerts, then calls retrieveData again, which now asks for
 * the stop's visits. stopVisitResponse fills the list, posts the next load 20 seconds later on
 * departuresRefreshHandler and restarts a progress bar that drains over that same interval.
 * Pausing cancels the pending load and the live icon timer, and the error callbacks schedule
 * nothing, so the cycle waits for a retry, swipe or resume. selectedStop is the shared switch:
 * while it is null only the stop itself is requested.
 */
package com.fensanix.features.departureboard.ui.activity;

import static com.fensanix.locales.LocaleExtKt.str;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.fensanix.api.SingleHal;
import com.fensanix.api.Stop;
import com.fensanix.api.StopFavouriteEvent;
import com.fensanix.api.StopVisit;
import com.fensanix.api.StopVisitsApiEmbeds;
import com.fensanix.api.preference.PromptPreferences;
import com.fensanix.features.departureboard.DepartureBoardUtils;
import com.fensanix.features.departureboard.ui.adapter.DepartureBoardAdapter;
import com.fensanix.features.departureboard.ui.view.DepartureBoardDialog;
import com.fensanix.features.departureboard.ui.viewmodel.DepartureViewModel;
import com.fensanix.features.disruptions.api.DisruptionAlert;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.explore.ui.activity.ExploreActivity;
import com.fensanix.features.favourites.api.repository.FavouritesRepository;
import com.fensanix.features.watch.api.helper.WatchConnectionHelper;
import com.fensanix.features.watch.api.helper.WatchDataHelper;
import com.fensanix.framework.di.StateViewModelFactory;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.FlowBus;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences;
import com.fensanix.framework.view.divider.BottomShadowDivider;
import com.fensanix.framework.view.divider.SomeDividerItemDecoration;
import com.fensanix.moose.R;
import com.fensanix.moose.databinding.ActivityStopDepartureBoardBinding;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.ui.helper.DisruptionAlertHelper;
import com.fensanix.moose.ui.widget.MooseWidgetUtils;
import com.fensanix.moose.util.DisruptionAlertExtKt;
import com.fensanix.moose.util.MooseTracker;
import com.fensanix.moose.view.LineListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.joda.time.DateTime;

/**
 * Can be launched from app screens or from the home screen widget; widgetLaunch changes where
 * back, up and home lead.
 */
public class StopDepartureBoardActivity extends BaseActivity {
    private static final String TAG = "StopDepartureBoardActivity";

    private static final String EXTRA_STOP_HREF = "EXTRA_STOP_HREF";
    private static final String EXTRA_STOP_NAME = "EXTRA_STOP_NAME";
    /**
     * Boolean extra set only by getIntentFromWidget; read into widgetLaunch once both required
     * extras are present.
     */
    private static final String EXTRA_WIDGET_LAUNCH = "EXTRA_WIDGET_LAUNCH";

    /**
     * When true, back, up and the home item start ExploreActivity before finishing, instead of
     * only finishing.
     */
    private boolean widgetLaunch;

    private ViewGroup alertContainer;
    private FrameLayout advertLayout;
    private View linesServedContainer;
    private View emptyView;

    private ImageView expandCollapseLines;
    private TextView stopName;
    private TextView standIndicator;
    private TextView linesServed;

    /**
     * linesCollapsed belongs to the text-based toggle set up in onCreate; stopResponse resets it
     * to true and replaces that toggle with one driven by the lines view's visible rows.
     */
    private ProgressBar progressBar;   private ObjectAnimator progressBarAnimation; private boolean linesCollapsed = true;
    /**
     * Milliseconds between automatic departure loads; also the duration of the countdown animation
     * and, multiplied by 60, the progress bar's maximum.
     */
    private static final int DEPARTURES_REFRESH_TIME = 20000;
    /**
     * Set by onPause and by a swipe, cleared only when stopVisitResponse posts a new load; the
     * refresh runnable checks it so a run that was already queued does nothing after cancellation.
     */
    private volatile boolean departuresRefreshCancelled = false;

    private SwipeRefreshLayout swipeToRefreshLayout;

    private RecyclerView visitsList;

    /**
     * Null until the first stop response arrives; retrieveData uses this to choose between
     * requesting the stop and requesting its visits.
     */
    private Stop selectedStop;
    /**
     * Comes from the launch extras and must be non-null; used for the first stop request, the
     * favourite check before the stop loads, the adapter's original href and the widget prompt.
     */
    private String selectedStopHref;
    private String selectedStopName;

    private static final int LIVE_ICONS_REFRESH_TIME = 500;
    private volatile boolean liveIconsRefreshCancelled = false;
    private final Handler liveIconsRefreshHandler = new Handler();
    /**
     * Runs every 500 ms while resumed: it returns without posting again when cancelled or when
     * accessibility options are on, otherwise it removes any queued copy of itself before posting,
     * so at most one copy is pending.
     */
    private final Runnable liveIconsRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveIconsRefreshCancelled) {
                return;
            }
            if (DepartureBoardUtils.accessibilityOptionsEnabled(StopDepartureBoardActivity.this)) {
                return;
            }
            liveIconsRefreshHandler.removeCallbacks(liveIconsRefreshRunnable);
            liveIconsRefreshCancelled = false;
            liveIconsRefreshHandler.postDelayed(liveIconsRefreshRunnable, LIVE_ICONS_REFRESH_TIME);
        }
    };

    private MenuItem favoriteMenuIcon;
    private MenuItem infoMenuIcon;
    private MenuItem sendToWearMenuIcon;

    @Inject
    public FavouritesRepository favouritesRepository;

    @Inject
    public FeedbackPromptPreferences feedbackPromptPreferences;

    @Inject
    public DisruptionsRepository disruptionsRepository;

    @Inject
    public PromptPreferences promptsPreferences;

    @Inject
    public DepartureViewModel.Factory viewModelFactory;
    public DepartureViewModel viewModel;
    public DepartureBoardAdapter departureBoardAdapter;

    /**
     * Both extras must be non-null or onCreate finishes straight away; FLAG_ACTIVITY_NEW_TASK
     * allows starting it from a context that is not an activity.
     */
    public static Intent getIntent(final Context context, final String stopHref,
                                   final String stopName) {
        final Intent intent = new Intent(context, StopDepartureBoardActivity.class);
        intent.putExtra(EXTRA_STOP_HREF, stopHref);
        intent.putExtra(EXTRA_STOP_NAME, stopName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * setFlags replaces the flags set by getIntent, so NEW_TASK is repeated here together with
     * CLEAR_TOP, which clears activities above an existing instance of this screen in its task.
     */
    public static Intent getIntentFromWidget(final Context context, final String stopHref,
                                   final String stopName) {
        final Intent intent = getIntent(context, stopHref, stopName);
        intent.putExtra(EXTRA_WIDGET_LAUNCH, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    public ViewBinding getBinding() {
        // Inflates a new binding on every call; onCreate looks up its views with findViewById
        // rather than through binding fields.
        return ActivityStopDepartureBoardBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen before the next line, which passes the injected viewModelFactory
        // into the state factory.
        MooseModuleProviderKt
                .mooseComponent(this)
                .departuresComponent()
                .inject(this);

        StateViewModelFactory factory = new StateViewModelFactory(viewModelFactory, this, savedInstanceState);
        // ViewModelProvider hands back the existing DepartureViewModel across configuration
        // changes; savedInstanceState goes to the factory for state restoration.
        viewModel = new ViewModelProvider(this, factory).get(DepartureViewModel.class);

        setDisplayUp(true);

        stopName = findViewById(R.id.stop_common_name);
        standIndicator = findViewById(R.id.stand_indicator);
        linesServed = findViewById(R.id.lines_served);
        linesServedContainer = findViewById(R.id.lines_served_container);
        expandCollapseLines = findViewById(R.id.expand_collapse_lines);
        progressBar = findViewById(R.id.progress_bar);
        swipeToRefreshLayout = findViewById(R.id.swipe_to_refresh_layout);
        visitsList = findViewById(R.id.visits);
        emptyView = findViewById(R.id.empty_view);
        advertLayout = findViewById(R.id.advert_placeholder);
        alertContainer = findViewById(R.id.alert_container);

        departureBoardAdapter = new DepartureBoardAdapter();
        visitsList.setAdapter(departureBoardAdapter);
        visitsList.setItemAnimator(new DefaultItemAnimator());
        visitsList.setLayoutManager(new LinearLayoutManager(this));
        ViewExtKt.removeAllItemDecorations(visitsList);
        // Dividers are drawn under every row but the last: with 5 items, positions 0 to 3 pass the
        // check and position 4 does not.
        visitsList.addItemDecoration(new SomeDividerItemDecoration(this,
                RecyclerView.VERTICAL, -1, true, (Integer position, RecyclerView.ViewHolder holder, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) -> {
            return position < (adapter.getItemCount() - 1);
        }));
        visitsList.addItemDecoration(new BottomShadowDivider(this));

        // Whenever any row attaches, the live icon animation of every attached row is restarted
        // from frame 0, so newly scrolled-in rows blink in step with the rest.
        visitsList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                for (int i = 0; i < visitsList.getLayoutManager().getChildCount(); i++) {
                    View view = visitsList.getLayoutManager().getChildAt(i);
                    if (view == null) {
                        continue;
                    }

                    ImageView liveIcon = view.findViewById(R.id.live_icon);

                    if (liveIcon == null) {
                        continue;
                    }

                    // Only AnimationDrawable icons are restarted; rows without a live_icon view or
                    // with a static drawable are skipped.
                    if (liveIcon.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) liveIcon.getDrawable()).stop();
                        ((AnimationDrawable) liveIcon.getDrawable()).selectDrawable(0);
                        ((AnimationDrawable) liveIcon.getDrawable()).start();
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });

        Intent intent = getIntent();
        selectedStopHref = intent.getStringExtra(EXTRA_STOP_HREF);
        selectedStopName = intent.getStringExtra(EXTRA_STOP_NAME);

        // Both extras are required; without them the activity finishes and returns before any
        // listener, watch lookup or refreshing state is set up.
        if (selectedStopHref == null || selectedStopName == null) {
            finish();

            return;
        } else {
            widgetLaunch = intent.getBooleanExtra(EXTRA_WIDGET_LAUNCH, false);
        }

        // A manual refresh drops the queued automatic load so two are not pending at once;
        // stopVisitResponse posts a fresh one when the result arrives.
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                departuresRefreshCancelled = true;
                departuresRefreshHandler.removeCallbacks(departuresRefreshRunnable);

                retrieveData();
            }
        });

        // Toggles linesServed between one ellipsized line and unlimited lines, swapping the arrow
        // icon and its content description; stopResponse replaces this listener once a stop with
        // lines arrives.
        linesServedContainer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linesCollapsed) {
                    linesCollapsed = false;
                    linesServed.setMaxLines(Integer.MAX_VALUE);
                    linesServed.setEllipsize(null);
                    expandCollapseLines.setImageDrawable(ActivityCompat.getDrawable(StopDepartureBoardActivity.this, R.drawable.ic_expanded));
                    expandCollapseLines.setContentDescription(str(R.string.content_description_collapse_lines));
                } else {
                    linesCollapsed = true;
                    linesServed.setMaxLines(1);
                    linesServed.setEllipsize(TextUtils.TruncateAt.END);
                    expandCollapseLines.setImageDrawable(ActivityCompat.getDrawable(StopDepartureBoardActivity.this, R.drawable.ic_collapsed));
                    expandCollapseLines.setContentDescription(str(R.string.content_description_expand_lines));
                }
            }
        });

        // The arrow stays hidden until the lines view reports more than one row in stopResponse.
        expandCollapseLines.setVisibility(View.GONE);

        departureBoardAdapter.setOriginalHref(selectedStopHref);

        if (MooseConstants.getWatchEnabled()) {
            WatchConnectionHelper watchHelper = new WatchConnectionHelper(this);
            // Only a non-empty node list counts as a connected watch; the menu change is posted to
            // the UI thread with runOnUiThread.
            watchHelper.nodes(nodeStrings -> {
                if (nodeStrings.isEmpty()) {
                    return null;
                }

                // Set even before the stop loads, so stopResponse and onCreateOptionsMenu can show
                // the item later.
                watchConnected = true;

                // With the stop not loaded yet the item stays hidden here; stopResponse shows it
                // once the stop arrives.
                if (selectedStop == null) {
                    return null;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sendToWearMenuIcon != null) {
                            sendToWearMenuIcon.setVisible(true);
                        }
                    }
                });

                return null;
            });
        }

        // Turns the swipe spinner on and empties the progress bar ahead of the first load in
        // onResume.
        setDeparturesRefreshingState();
    }

    private boolean watchConnected = false;
    /**
     * Does nothing unless a watch node was found and the stop has loaded; the toast is shown
     * before the stop is sent.
     */
    private void sendToWear() {
        if (watchConnected && selectedStop != null) {
            Toast.makeText(this, R.string.toast_send_to_wear, Toast.LENGTH_LONG).show();
            WatchDataHelper.sendStop(this, selectedStop);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.departure_board, menu);

        favoriteMenuIcon = menu.findItem(R.id.action_favorite);

        // Checked by href here, since selectedStop may still be null when the menu is first built.
        if (favouritesRepository.isFavourite(selectedStopHref)) {
            favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(this,
                    R.drawable.ic_favourite_on,
                    ResourceExtKt.resolveColor(R.attr.text_primary_primary, this)));
            favoriteMenuIcon.setTitle(R.string.access_remove_fav_stop);
        } else {
            favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(this,
                    R.drawable.ic_favourite_off,
                    ResourceExtKt.resolveColor(R.attr.text_primary_primary, this)));
            favoriteMenuIcon.setTitle(R.string.access_add_fav_stop);
        }

        if (selectedStop != null) {
            favoriteMenuIcon.setVisible(true);
        } else {
            favoriteMenuIcon.setVisible(false);
        }

        infoMenuIcon = menu.findItem(R.id.action_info);
        infoMenuIcon.setIcon(ResourceExtKt.getDrawable(this,
                R.drawable.ic_info,
                ResourceExtKt.resolveColor(R.attr.text_primary_primary, this)));

        sendToWearMenuIcon = menu.findItem(R.id.action_send_to_wear);
        sendToWearMenuIcon.setIcon(ResourceExtKt.getDrawable(this,
                R.drawable.ic_departures_watch,
                ResourceExtKt.resolveColor(R.attr.text_primary_primary, this)));

        if (watchConnected && selectedStop != null) {
            sendToWearMenuIcon.setVisible(true);
        } else {
            sendToWearMenuIcon.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onNavigateUp() {
        // For a widget launch, up leads to ExploreActivity and this screen finishes; otherwise the
        // default up navigation applies.
        if (widgetLaunch) {
            startExploreActivity();

            finish();

            return true;
        }

        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like up for widget launches, otherwise falls through to the default back
        // handling.
        if (widgetLaunch) {
            startExploreActivity();

            finish();

            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Unlike back and up, the home item always finishes this screen, starting ExploreActivity
        // first only for widget launches.
        if (id == android.R.id.home) {
            if (widgetLaunch) {
                startExploreActivity();
            }

            finish();

            return true;
        }

        if (id == R.id.action_favorite) {
            // Each branch records the change with MooseTracker, updates the repository, publishes
            // a StopFavouriteEvent on FlowBus and flips the icon and title. Adding also queues a
            // success snackbar and the widget prompt, and does nothing when selectedStop is null.
            if (favouritesRepository.isFavourite(selectedStop)) {
                MooseTracker.removedFavouritedStop(this, selectedStop);
                favouritesRepository.unfavourite(selectedStop);
                FlowBus.INSTANCE.publish(new StopFavouriteEvent(selectedStop, false));
                favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(this,
                        R.drawable.ic_favourite_off,
                        ResourceExtKt.resolveColor(R.attr.text_primary_primary, this)));
                favoriteMenuIcon.setTitle(R.string.access_add_fav_stop);
            } else {
                if (selectedStop != null) {
                    MooseTracker.favouritedStop(this, selectedStop);
                    SnackbarUtils.queueSnackbar(getSnackbar(), str(R.string.stop_favourited),
                            SnackbarUtils.Style.Success);
                    favouritesRepository.favourite(selectedStop);
                    FlowBus.INSTANCE.publish(new StopFavouriteEvent(selectedStop, true));
                    favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(this,
                            R.drawable.ic_favourite_on,
                            ResourceExtKt.resolveColor(R.attr.text_primary_primary, this)));
                    favoriteMenuIcon.setTitle(R.string.access_remove_fav_stop);
                    MooseWidgetUtils.showFavouriteStopWidgetPrompt(this,
                            TAG, selectedStopHref, selectedStopName,
                            selectedStop.getStopType());
                }
            }

            return true;
        }

        if (id == R.id.action_info) {
            // Records the prompt as shown, the same call stopVisitResponse makes before showing
            // this dialog on its own.
            promptsPreferences.departureBoardPromptShown();
            new DepartureBoardDialog(this).show();

            MooseTracker.tappedDepartureInfo(this, selectedStop);

            return true;
        }

        if (id == R.id.action_send_to_wear) {
            sendToWear();

            MooseTracker.tappedSendDeparturesToWearable(this, selectedStop);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startExploreActivity() {
        Intent intent = new Intent(this, ExploreActivity.class);
        // CLEAR_TOP clears any activities above an existing ExploreActivity in the task instead of
        // stacking a new one on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The countdown started here is cancelled right away by setDeparturesRefreshingState
        // inside retrieveData, leaving the bar at 0 and the spinner on until a response arrives.
        startDeparturesRefreshAnimation();

        retrieveData();

        // Reads the adapter's current items, so on the first resume the list is still empty and no
        // advert is added; stopVisitResponse runs it again after each load.
        refreshAdvertLayout();

        // Clears the flag set by onPause so the restarted timer keeps posting itself.
        liveIconsRefreshCancelled = false;
        liveIconsRefreshHandler.postDelayed(liveIconsRefreshRunnable, LIVE_ICONS_REFRESH_TIME);

        MooseTracker.currentPage(this);
    }

    /**
     * Hides and removes the advert first. One is added back only when the list has departures and
     * the provider returns a view.
     */
    private void refreshAdvertLayout() {
        advertLayout.setVisibility(View.GONE);
        advertLayout.removeAllViews();

        if (  departureBoardAdapter.getItemCount() > 0 ) {
            View advertView = MooseModuleProviderKt.mooseComponent(this)
                    .ticketAdvertViewProvider()
                    .invoke(advertLayout);
            if ( advertView != null) {
                advertLayout.addView(advertView);
                advertLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both timers are cancelled by flag and by removing their queued runnables, so no load or
        // icon tick runs while paused.
        departuresRefreshCancelled = true;
        departuresRefreshHandler.removeCallbacks(departuresRefreshRunnable);

        liveIconsRefreshCancelled = true;
        liveIconsRefreshHandler.removeCallbacks(liveIconsRefreshRunnable);
    }

    private final Function1<Stop, Unit> stopResponse = new Function1<Stop, Unit>() {
        // Success callback for the stop request. It fills the header and lines, shows menu items
        // that were waiting for the stop, then requests the visits and starts watching
        // disruptions.
        @Override
        public Unit invoke(Stop stop) {

            if (widgetLaunch) {
                // used for analytics
                MooseTracker.tappedFavouriteStopWidget(StopDepartureBoardActivity.this, stop);
            }

            // Setting selectedStop makes the retrieveData call below request visits instead of the
            // stop.
            selectedStop = stop;

            stopName.setText(stop.getCommonName());
            // The stop's own name replaces the launch extra, so the widget prompt gets the loaded
            // name.
            selectedStopName = stop.getCommonName();

            // A null indicator hides the stand label rather than leaving earlier text on screen.
            if (stop.getIndicator() != null) {
                standIndicator.setText(stop.getIndicator());
                standIndicator.setVisibility(View.VISIBLE);
            } else {
                standIndicator.setVisibility(View.GONE);
            }

            if (favoriteMenuIcon != null) {
                favoriteMenuIcon.setVisible(true);
            }

            if (sendToWearMenuIcon != null && watchConnected) {
                sendToWearMenuIcon.setVisible(true);
            }

            if (!stop.getLines().isEmpty()) {
                // reset fully collapsed state
                linesCollapsed = true;
                linesServedContainer.setVisibility(View.VISIBLE);
                final LineListView flowLayout = linesServedContainer.findViewById(R.id.lines_container);

                // The arrow is hidden and the previous toggle removed until the posted check below
                // finds more than one row.
                expandCollapseLines.setVisibility(View.GONE);
                linesServedContainer.setOnClickListener(null);

                flowLayout.setLines(stop.getLines());
                // The row count is read in a posted runnable, after the view has had a layout pass
                // with the new lines.
                flowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // With two or more rows the view collapses to one row and the container
                        // becomes a toggle; a single row leaves no toggle at all.
                        if (flowLayout.getRowCount() > 1) {
                            expandCollapseLines.setVisibility(View.VISIBLE);
                            expandCollapseLines.setImageDrawable(ActivityCompat.getDrawable(expandCollapseLines.getContext(), R.drawable.ic_expanded));

                            flowLayout.setRowsVisible(1);

                            linesServedContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    boolean collapsed = flowLayout.getRowsVisible() == 1;

                                    // The arrow turns 180 degrees over 250 ms, forward when
                                    // expanding and back when collapsing; the collapsed state is
                                    // read from the view's visible row count, not from
                                    // linesCollapsed.
                                    expandCollapseLines.animate().rotationBy(collapsed ? 180 : -180).setDuration(250).setInterpolator(new LinearInterpolator()).start();

                                    // -1 shows all rows
                                    flowLayout.setRowsVisible(collapsed ? -1 : 1);
                                }
                            });
                        }
                    }
                });
            } else {
                linesServedContainer.setVisibility(View.GONE);
            }

            // With selectedStop now set, this requests the visits from the stop's visits link.
            retrieveData();

            LiveData<DisruptionsRepository.Result> disruptionLiveData = FlowLiveDataConversions.asLiveData(
                    disruptionsRepository.getDisruptionsFlow()
            );

            // Observed with the activity as lifecycle owner, so results arrive only while it is
            // started; failures and other result types are ignored.
            disruptionLiveData.observe(StopDepartureBoardActivity.this, (DisruptionsRepository.Result result) -> {
                if (result instanceof DisruptionsRepository.Result.Success) {
                    List<DisruptionAlert> alerts = ((DisruptionsRepository.Result.Success) result).getDisruptions();

                    // An empty list returns early and leaves alertContainer as it is.
                    if (alerts.size() == 0) {
                        return;
                    }

                    // Keeps alerts active at the current time, then only those matching this
                    // stop's href or lines; nothing is populated when none remain.
                    alerts = DisruptionAlertExtKt.filterActive(alerts, DateTime.now());
                    alerts = DisruptionAlertExtKt.filterHref(alerts, selectedStop.getHref(), selectedStop.getLines());

                    if (alerts.size() > 0) {
                        DisruptionAlertHelper.populateAlert(alertContainer, alerts);
                    }
                }
            });

            return null;
        }
    };

    private final Function2<String, Integer, Unit> stopError = new Function2<String, Integer, Unit>() {
        // Stop request failed: ends the spinner, hides the advert and queues an error snackbar,
        // using the generic server error text when message is null. No error panel or retry is set
        // up and no load is scheduled, so selectedStop stays null until a swipe or resume.
        @Override
        public Unit invoke(String message, Integer code) {
            stopDeparturesRefreshAnimation();

            advertLayout.setVisibility(View.GONE);

            String defaultError = str(R.string.Error_Generic_Server_Error);

            if (message == null) {
                message = defaultError;
            }

            SnackbarUtils.queueSnackbar(getSnackbar(), message, SnackbarUtils.Style.Error);

            return null;
        }
    };

    private final Function0<Unit> networkResponse = new Function0<Unit>() {
        // Shared by the stop and visits requests. Retry is offered both in the snackbar and in the
        // error_state panel; either path calls retrieveData, which repeats whichever request
        // selectedStop currently calls for.
        @Override
        public Unit invoke() {
            stopDeparturesRefreshAnimation();

            advertLayout.setVisibility(View.GONE);

            SnackbarUtils.queueSnackbar(getSnackbar(), str(R.string.generic_network_error), str(R.string.common_retry), retryOnClickListener, SnackbarUtils.Style.Error);

            findViewById(R.id.error_state).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.error_title)).setText(str(R.string.generic_network_error));
            ((Button) findViewById(R.id.error_retry)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.error_state).setVisibility(View.GONE);

                    retrieveData();
                }
            });

            return null;
        }
    };

    private final Function1<? super SingleHal<StopVisitsApiEmbeds>, Unit> stopVisitResponse = new Function1<SingleHal<StopVisitsApiEmbeds>, Unit>() {
        // Success callback for the visits request; it fills the list, then posts the next
        // automatic load and restarts the countdown.
        @Override
        public Unit invoke(SingleHal<StopVisitsApiEmbeds> stopVisitsApiEmbedsSingleHal) {
            // A response arriving while the activity is closing is dropped, so no views are
            // touched and no further load is posted.
            if (isFinishing() || isDestroyed()) {
                return null;
            }

            final List<StopVisit> stopVisits = new ArrayList<>();

            // Missing embeds are treated the same as an empty result.
            if (stopVisitsApiEmbedsSingleHal.getEmbeds() != null) {
                stopVisits.addAll(stopVisitsApiEmbedsSingleHal.getEmbeds().getVisitsWithDepartures());
            }

            // An empty result passes false for the feedback prompt and swaps the list for the
            // empty view.
            if (stopVisits.isEmpty()) {
                departureBoardAdapter.setStopVisits(stopVisits, false);
                visitsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                departureBoardAdapter.setStopVisits(stopVisits,
                        feedbackPromptPreferences.showPrompt());
                visitsList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // The explanation dialog opens automatically only when departures are present and
                // the preference still asks for it, and is marked shown first.
                if (promptsPreferences.getShouldShowDepartureBoardPrompt()) {
                    promptsPreferences.departureBoardPromptShown();
                    new DepartureBoardDialog(StopDepartureBoardActivity.this).show();
                }
            }

            // Removing before posting keeps a single pending load, even when this response came
            // from a swipe or retry rather than the timer.
            departuresRefreshHandler.removeCallbacks(departuresRefreshRunnable);
            departuresRefreshCancelled = false;
            departuresRefreshHandler.postDelayed(departuresRefreshRunnable, DEPARTURES_REFRESH_TIME);

            // Stopping then starting resets the bar to its full 1,200,000 and drains it to 0 over
            // 20 seconds, matching the delay just posted.
            stopDeparturesRefreshAnimation();
            startDeparturesRefreshAnimation();

            refreshAdvertLayout();

            return null;
        }
    };

    private final Function2<String, Integer, Unit> stopVisitError = new Function2<String, Integer, Unit>() {
        // Visits request failed: like stopError, plus the error_state panel shows the message and
        // its retry button hides the panel and calls retrieveData. No automatic load is posted.
        @Override
        public Unit invoke(String message, Integer code) {
            stopDeparturesRefreshAnimation();

            advertLayout.setVisibility(View.GONE);

            String defaultError = str(R.string.Error_Generic_Server_Error);

            if (message == null) {
                message = defaultError;
            }

            SnackbarUtils.queueSnackbar(getSnackbar(), message, SnackbarUtils.Style.Error);

            findViewById(R.id.error_state).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.error_title)).setText(message);
            ((Button) findViewById(R.id.error_retry)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.error_state).setVisibility(View.GONE);

                    retrieveData();
                }
            });

            return null;
        }
    };

    private final Function1<View, Unit> retryOnClickListener = new Function1<View, Unit>() {
        // Retry action for the network error snackbar; repeats whichever request selectedStop
        // currently calls for.
        @Override
        public Unit invoke(View view) {
            retrieveData();

            return null;
        }
    };

    private void retrieveData() {
        // First call per screen fetches the stop, whose success handler calls back here; later
        // calls, from the timer, swipe, retry or resume, fetch only the visits.
        if (selectedStop == null) {
            viewModel.getStop(selectedStopHref,
                    stopResponse,
                    stopError,
                    networkResponse);
        } else {
            String visitsHref = selectedStop.getVisitsHref();

            // With a null or empty visits link no request is sent.
            if (!TextUtils.isEmpty(visitsHref)) {
                viewModel.getStopVisits(visitsHref, stopVisitResponse, stopVisitError,
                        networkResponse);
            }
        }

        // The refreshing state is applied on every call, including when no request was sent.
        setDeparturesRefreshingState();
    }

    private final Handler departuresRefreshHandler = new Handler();
    /**
     * Posted only by stopVisitResponse; the flag check covers a run that was already dequeued when
     * onPause or a swipe cancelled it.
     */
    private final Runnable departuresRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (departuresRefreshCancelled) {
                return;
            }

            retrieveData();
        }
    };

    private void startDeparturesRefreshAnimation() {
        // Maximum is 20000 × 60 = 1,200,000, so the linear animation below lowers progress by 60
        // units per millisecond and reaches 0 after 20 seconds, when the next load is due.
        progressBar.setMax(DEPARTURES_REFRESH_TIME * 60);
        progressBar.setProgress(DEPARTURES_REFRESH_TIME * 60);
        progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", DEPARTURES_REFRESH_TIME * 60, 0);
        progressBarAnimation.setDuration(DEPARTURES_REFRESH_TIME);
        progressBarAnimation.setInterpolator(new LinearInterpolator());
        progressBarAnimation.start();
    }

    private void setDeparturesRefreshingState() {
        // Shows the swipe spinner instead of the countdown while a request is in flight.
        if (progressBarAnimation != null && progressBarAnimation.isRunning()) {
            progressBarAnimation.cancel();
        }
        progressBar.setProgress(0);
        swipeToRefreshLayout.setRefreshing(true);
    }

    private void stopDeparturesRefreshAnimation() {
        // Ends the loading look: countdown cancelled, bar emptied and spinner hidden.
        // stopVisitResponse follows this with a new countdown; the error paths leave the bar
        // empty.
        if (progressBarAnimation != null && progressBarAnimation.isRunning()) {
            progressBarAnimation.cancel();
        }
        progressBar.setProgress(0);
        swipeToRefreshLayout.setRefreshing(false);
    }

}
