/*
 * Shows one stored user ticket and keeps it current while the screen is in the foreground.
 * onCreate finds the ticket from the id in the launching Intent, binds the views and wires the
 * buttons. Each onResume does one redraw through setupViewsWithTicket, which then reposts
 * timeUpdateTask once a second; the task also refetches tickets every 30 runs and rebuilds the
 * barcode every 10. setupViewsWithTicket chooses by ticket status: an active ticket gets the word,
 * clock, countdown, brighter screen, coverage-coloured toolbar and barcode; an inactive one gets
 * activation controls on an activation launch and is otherwise forwarded to ticket details; an
 * expired one leads to the expired-ticket screen. The repaintEverything flag decides when the
 * costly one-off setup runs again, and isActivating with activationRequest follow an activation
 * request across pauses and recreation.
 */
package com.fensanix.features.tickets.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewbinding.ViewBinding;

import com.fensanix.api.SingleHal;
import com.fensanix.api.model.Colours;
import com.fensanix.api.repository.HeartbeatRepository;
import com.fensanix.features.coverage.api.Coverage;
import com.fensanix.features.notifications.api.service.ExpiredTicketWorker;
import com.fensanix.features.notifications.api.service.HeartbeatWorker;
import com.fensanix.features.tickets.api.InitBarcode;
import com.fensanix.features.tickets.api.TicketStatus;
import com.fensanix.features.tickets.api.TicketerBarcode;
import com.fensanix.features.tickets.api.TicketsApiEmbeds;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.features.tickets.api.UserTicketBarcode;
import com.fensanix.features.tickets.api.Word;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.features.tickets.api.source.TicketsDatabaseSource;
import com.fensanix.features.tickets.di.TicketsComponentKt;
import com.fensanix.features.tickets.ui.view.WordContainerTextureView;
import com.fensanix.features.verification.api.VerificationRequirement;
import com.fensanix.features.verification.api.helpers.VerificationHelper;
import com.fensanix.features.verification.ui.activity.VerificationActivity;
import com.fensanix.features.vouchers.ui.activity.VoucherGiftActivity;
import com.fensanix.framework.BaseFrameworkApplication;
import com.fensanix.framework.di.FrameworkConstants;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.ContextExtKt;
import com.fensanix.framework.util.DateTimeExtKt;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.view.CircleTransformation;
import com.fensanix.framework.view.CustomProgressDialog;
import com.fensanix.locales.LocaleExtKt;
import com.fensanix.puffin.R;
import com.fensanix.puffin.databinding.ActivityViewSingleTicketBinding;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.ui.view.PassengerClassesView;
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils;
import com.fensanix.puffin.util.BarcodeUtils;
import com.fensanix.puffin.util.InitBarcodeExtKt;
import com.fensanix.puffin.util.PuffinTracker;
import com.fensanix.puffin.util.TicketerBarcodeExtKt;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Job;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

// TODO: Obsolete class, remove when not used anymore.

@Deprecated
public class ViewSingleTicketActivity extends BaseActivity implements NfcAdapter.ReaderCallback {

    /**
     * Intent extra holding the id that onCreate looks up in ticketsSource; with no id the activity
     * finishes at once.
     */
    public static final String EXTRA_SELECTED_TICKET_ID = "selected_ticket";
    /**
     * When true, back, up and the toolbar back button open the ticket list before finishing,
     * instead of falling back to the previous screen.
     */
    public static final String EXTRA_WIDGET_LAUNCH = "EXTRA_WIDGET_LAUNCH";
    /**
     * Same navigation effect as the widget flag; it also lets an inactive ticket show its
     * activation controls here, and starts openActivate as true so the confirm layout opens
     * directly.
     */
    public static final String EXTRA_ACTIVATE_LAUNCH = "EXTRA_ACTIVATE_LAUNCH";

    /**
     * Counted in runs of timeUpdateTask, which is reposted about once a second, so this is roughly
     * a 30 second API refresh.
     */
    private static final int TICKET_CHECK_INTERVAL = 30; // Seconds
    /**
     * Counted in runs of timeUpdateTask as well, but the counter only advances while the ticket
     * has a barcode.
     */
    private static final int QR_CODE_REFRESH_INTERVAL = 10; // Seconds

    /**
     * Bundle key under which isActivating survives recreation of the activity.
     */
    private static final String KEY_ACTIVATION_IN_PROGRESS = "activation_in_progress";
    private static final String TAG = "ViewSingleTicketActivity";

    /**
     * Both counters count timeUpdateTask runs; onResume zeroes ticketCheckCounter because it
     * fetches tickets itself.
     */
    private int ticketCheckCounter = 0;
    private int qrCodeRefreshCounter = 0;

    /**
     * Field-injected by the tickets component in onCreate, so none of these may be used before
     * that inject call.
     */
    @Inject public TicketsHelper ticketsHelper;
    @Inject public VerificationHelper pictureHelper;
    @Inject public TicketsDatabaseSource ticketsSource;
    @Inject public HeartbeatRepository heartbeatRepository;

    /**
     * The ticket on screen; once onCreate gets past its lookups it is non-null, and it is swapped
     * for a fresher copy after activation, after a refetch, or when an expiry check finds a newer
     * stored version.
     */
    private UserTicket selectedTicket;

    private View ticketToolbar;
    private ImageView ticketToolbarBackButton;
    private TextView ticketCoverage;
    private View ticketCoverageBackground;
    private View ticketView;
    private TextView ticketName;
    private TextView ticketDescription;
    private Button activateDisplayButton;
    private TextView activateSchedule;
    private WordContainerTextureView wordOfTheDayContainer;
    private TextView ticketActivationStatusExpiry;
    private TextView currentTime;
    private ImageView qrCode;
    private View activateLayout;
    private Button activateButton;
    private Button cancelButton;
    private Button giftButton;
    private ImageView userPicture;
    private View verificationContainer;
    private TextView verificationRequiredText;
    private Button getVerifiedButton;
    private View giftTicketContainer;
    private View noGiftTicketContainer;
    private PassengerClassesView passengerClassesLayout;
    private TextView passengerClassesPassengers;
    private View passengerClassesDivider;
    private View countdownContainer;
    private View countdownDivider;
    private TextView days;
    private TextView daysTitle;
    private TextView daysSeparator;
    private TextView hours;
    private TextView hoursTitle;
    private TextView hoursSeparator;
    private TextView minutes;
    private TextView minutesTitle;
    private TextView minutesSeparator;
    private TextView seconds;
    private TextView secondsTitle;

    /**
     * Rebuilt on every setupViewsWithTicket call, after the old one's posts are removed, so at
     * most one timeUpdateTask is pending.
     */
    private Handler timeUpdateHandler;
    /**
     * True from sendActivationRequest until activationComplete; onResume resends the request when
     * it is true and no request has been sent by this instance.
     */
    private boolean isActivating = false;
    /**
     * Job returned by activateTicket; only assigned in this code, so null means this instance has
     * not sent an activation yet.
     */
    private Job activationRequest;
    private boolean telemetryInformationSent = false;
    /**
     * pictureRetrieved and pictureCurrentlyBeingRetrieved together make retrieveVerifiedImage
     * start at most one load, and none after a success.
     */
    private boolean pictureRetrieved = false;
    private boolean pictureCurrentlyBeingRetrieved = false;
    /**
     * Set when a 4xx activation error starts a refetch with the indicator showing; each ticket
     * callback clears it, closes the indicator, and only then reports failures to the user.
     */
    private boolean refreshingTicketsWithUI = false;
    private boolean widgetLaunch;
    private boolean activateLaunch;
    /**
     * Picks, for an activatable ticket, between the confirm layout (true) and the single activate
     * button (false); the button handlers toggle it.
     */
    private boolean openActivate;
    /**
     * When true, the next display pass does the one-off work (brightness, bar colours, visibility,
     * picture, barcode) and clears it; start, resume, a new ticket, a loaded picture and the
     * barcode timer set it again.
     */
    private boolean repaintEverything = true;
    /**
     * Lets the selected-ticket tracker event fire once; a successful activation clears it so the
     * now-active ticket is logged too.
     */
    private boolean sentTrackerEvent = false;

    private NfcAdapter nfcAdapter;

    /**
     * Created lazily in showActivationIndicator and reused by every later show and dismiss.
     */
    private CustomProgressDialog activationIndicator;

    /**
     * One tick of the update loop: setupViewsWithTicket redraws and reposts this runnable one
     * second later, so the loop goes on only while that method reaches its end.
     */
    private final Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            setupViewsWithTicket();

            // Example: ticketCheckCounter goes 1, 2, …, 30; on the thirtieth tick it returns to 0
            // and the tickets are fetched, giving one request about every thirty seconds.
            ticketCheckCounter++;
            // Refresh from API every TICKET_CHECK_INTERVAL seconds
            if (ticketCheckCounter >= TICKET_CHECK_INTERVAL) {
                ticketCheckCounter = 0;
                retrieveTickets();
            }

            // Refresh the QR Code every QR_CODE_REFRESH_INTERVAL seconds
            if (selectedTicket.getBarcode() != null) {
                // When the counter reaches ten, a second setupViewsWithTicket with
                // repaintEverything set rebuilds the barcode; its removeCallbacks drops the post
                // made by the first call, so still only one tick stays queued.
                qrCodeRefreshCounter++;
                if (qrCodeRefreshCounter >= QR_CODE_REFRESH_INTERVAL) {
                    qrCodeRefreshCounter = 0;
                    repaintEverything = true;
                    setupViewsWithTicket();
                }
            }
        }
    };

    /**
     * Success callback of activateTicket, which receives the ticket as the server returns it after
     * activation.
     */
    private final Function1<UserTicket, Unit> activateResponse = new Function1<UserTicket, Unit>() {
        @Override
        public Unit invoke(UserTicket userTicket) {
            sentTrackerEvent = false;
            // The indicator is closed and isActivating cleared before the ticket is swapped, so a
            // later resume does not send the request again.
            activationComplete();
            selectedTicket = userTicket;
            repaintEverything = true;
            List<UserTicket> newTicketHolder = new ArrayList<>();
            newTicketHolder.add(userTicket);
            // Only this one ticket is written back to the database, replacing its inactive stored
            // copy.
            ticketsSource.saveTickets(newTicketHolder);
            setupViewsWithTicket();
            // Widgets are refreshed after the save, so they see the activated ticket.
            PuffinWidgetUtils.updateWidgets(ViewSingleTicketActivity.this);
            // App shortcuts are updated only when the application is a BaseFrameworkApplication.
            if (getApplication() instanceof BaseFrameworkApplication) {
                ((BaseFrameworkApplication) getApplication()).updateAppShortcuts();
            }
            return null;
        }
    };

    /**
     * Error callback of activateTicket. Example: status 409 falls in the 400–499 range and leads
     * to a refetch so the screen shows the server's current state; status 500 only shows a
     * snackbar.
     */
    private final Function2<String, Integer, Unit> activateError = new Function2<String, Integer, Unit>() {
        @Override
        public Unit invoke(String error, Integer statusCode) {
            if (statusCode >= 400 && statusCode < 500) {
                // Refresh the ticket information to get the latest status from the
                // server and show the user an appropriate screen.
                activationComplete();
                refreshingTicketsWithUI = true;
                // Shown again right after activationComplete closed it, so it stays up until
                // userTicketsResponse or one of the error callbacks handles
                // refreshingTicketsWithUI.
                showActivationIndicator();
                retrieveTickets();
            } else {
                activationComplete();
                // The server's message is shown when present; otherwise a generic server error
                // string is used.
                String errorString = error == null ? LocaleExtKt.str(R.string.Error_Generic_Server_Error) : error;
                SnackbarUtils.queueSnackbar(getSnackbar(), errorString, SnackbarUtils.Style.Error);
            }
            return null;
        }
    };

    /**
     * Network-failure callback of activateTicket.
     */
    private final Function0<Unit> activateNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            // Network error
            activationComplete();
            // The Retry action sends the activation again for the currently selected ticket.
            SnackbarUtils.queueSnackbar(getSnackbar(),
                    LocaleExtKt.str(R.string.generic_network_error),
                    LocaleExtKt.str(R.string.common_retry),
                    new Function1<View, Unit>() {
                        @Override
                        public Unit invoke(View view) {
                            sendActivationRequest();
                            return null;
                        }
                    },
                    SnackbarUtils.Style.Error
            );
            return null;
        }
    };

    /**
     * Success callback of getTickets: stores all returned tickets, reschedules the heartbeat and
     * expired-ticket notifications, refreshes widgets, then reloads the selected ticket from the
     * store.
     */
    private final Function1<SingleHal<TicketsApiEmbeds>, Unit> userTicketsResponse = new Function1<SingleHal<TicketsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(final SingleHal<TicketsApiEmbeds> response) {
            // The activity may have ended while the request was running; then no UI work is done
            // and nothing is stored.
            if (!ContextExtKt.isReady(ViewSingleTicketActivity.this)) {
                return null;
            }
            // Closes the indicator left open by the 4xx activation path.
            if (refreshingTicketsWithUI) {
                refreshingTicketsWithUI = false;
                activationComplete();
            }
            // Without embeds nothing is saved, and the checks below run on the existing stored
            // tickets.
            if (response.getEmbeds() != null) {
                ticketsSource.saveTickets(response.getEmbeds().getUserTickets());
            }
            // Reschedule notifications and refresh widgets
            HeartbeatWorker.scheduleHeartbeatNotification(ViewSingleTicketActivity.this);
            ExpiredTicketWorker.scheduleExpiredTicketNotification(ViewSingleTicketActivity.this);
            PuffinWidgetUtils.updateWidgets(ViewSingleTicketActivity.this);
            // If there are no tickets, show the expired ticket screen
            if (!ticketsSource.userHasTickets()) {
                // An empty store is handled like an expired ticket.
                ticketExpired();
                return null;
            }
            // Update the ticket object
            UserTicket newSelectedTicket = ticketsSource.getTicket(selectedTicket.getId());
            // A ticket that has left the store after the save is also treated as expired;
            // otherwise the fresh copy is redrawn in full.
            if (newSelectedTicket != null) {
                selectedTicket = newSelectedTicket;
                repaintEverything = true;
                setupViewsWithTicket();
            } else {
                ticketExpired();
                return null;
            }
            return null;
        }
    };

    /**
     * Error callback of getTickets; background refreshes fail quietly, and only the refetch
     * started by a 4xx activation error shows a message.
     */
    private final Function2<String, Integer, Unit> userTicketsError = new Function2<String, Integer, Unit>() {
        @Override
        public Unit invoke(String error, Integer statusCode) {
            if (!ContextExtKt.isReady(ViewSingleTicketActivity.this)) {
                return null;
            }
            if (refreshingTicketsWithUI) {
                refreshingTicketsWithUI = false;
                activationComplete();
                String errorString = error == null ? LocaleExtKt.str(R.string.Error_Generic_Server_Error) : error;
                SnackbarUtils.queueSnackbar(getSnackbar(), errorString, SnackbarUtils.Style.Error);
            }
            return null;
        }
    };

    /**
     * Network-failure callback of getTickets, quiet for background refreshes like the error
     * callback.
     */
    private final Function0<Unit> userTicketsNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            if (!ContextExtKt.isReady(ViewSingleTicketActivity.this)) {
                return null;
            }
            if (refreshingTicketsWithUI) {
                refreshingTicketsWithUI = false;
                activationComplete();
                // Network error
                SnackbarUtils.queueSnackbar(getSnackbar(),
                        LocaleExtKt.str(R.string.generic_network_error),
                        LocaleExtKt.str(R.string.common_retry),
                        new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                // Retry here sends the activation again rather than repeating the
                                // ticket fetch.
                                sendActivationRequest();
                                return null;
                            }
                        },
                        SnackbarUtils.Style.Error
                );
            }
            return null;
        }
    };

    @Override
    public ViewBinding getBinding() {
        // Inflates a new binding on each call.
        return ActivityViewSingleTicketBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIgnoreDark(true);

        super.onCreate(savedInstanceState);

        // Must come before the ticketsSource lookup below, because that field is filled by this
        // inject call.
        TicketsComponentKt.ticketsComponent(PuffinModuleProviderKt.puffinComponent(this)).inject(this);
        Intent startupIntent = getIntent();
        widgetLaunch = startupIntent.getBooleanExtra(EXTRA_WIDGET_LAUNCH, false);
        activateLaunch = startupIntent.getBooleanExtra(EXTRA_ACTIVATE_LAUNCH, false);
        // Get the ticket ID from the Intent, then look up the ticket object from the database
        String selectedTicketId = startupIntent.getStringExtra(EXTRA_SELECTED_TICKET_ID);
        // Without an id the activity finishes quietly; an unknown id goes through
        // returnToMyTickets, which also opens the list for widget or activation launches.
        if (selectedTicketId == null) {
            finish();
            return;
        }
        UserTicket userTicket = ticketsSource.getTicket(selectedTicketId);
        if (userTicket == null) {
            returnToMyTickets();
            return;
        }
        selectedTicket = userTicket;

        // Prevent screen capture
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        // The base toolbar is hidden and the ticket toolbar inflated from include_ticket_toolbar
        // takes its place at index 0 of the app bar.
        getToolbar().setVisibility(View.GONE);

        View appToolbarLayout = ViewExtKt.inflate(getAppbarLayout(), R.layout.include_ticket_toolbar, false);
        getAppbarLayout().addView(appToolbarLayout, 0);
        ticketToolbar = appToolbarLayout.findViewById(R.id.ticket_toolbar);
        ticketToolbarBackButton = appToolbarLayout.findViewById(R.id.ticket_toolbar_back);
        ticketCoverage = appToolbarLayout.findViewById(R.id.ticket_coverage);
        ticketCoverageBackground = appToolbarLayout.findViewById(R.id.ticket_coverage_background);
        ticketView = findViewById(R.id.ticket_scroll_view);
        ticketName = findViewById(R.id.ticket_name);
        ticketDescription = findViewById(R.id.ticket_description);
        activateDisplayButton = findViewById(R.id.activate_display_ticket);
        activateSchedule = findViewById(R.id.activate_schedule);
        wordOfTheDayContainer = findViewById(R.id.word_container);
        ticketActivationStatusExpiry = findViewById(R.id.ticket_activation_status_expiry);
        currentTime = findViewById(R.id.current_time);
        qrCode = findViewById(R.id.qr_code);
        activateLayout = findViewById(R.id.activate_layout);
        activateButton = findViewById(R.id.carry_on_activation_button);
        cancelButton = findViewById(R.id.cancel_activation_button);
        giftTicketContainer = findViewById(R.id.gift_ticket_container);
        noGiftTicketContainer = findViewById(R.id.no_gift_ticket_container);
        giftButton = findViewById(R.id.gift_ticket);
        userPicture = findViewById(R.id.user_picture);
        verificationContainer = findViewById(R.id.verification_container);
        verificationRequiredText = findViewById(R.id.verification_required_text);
        getVerifiedButton = findViewById(R.id.get_verified_button);
        passengerClassesLayout = findViewById(R.id.passenger_classes);
        passengerClassesPassengers = findViewById(R.id.passenger_class_passengers);
        passengerClassesDivider = findViewById(R.id.passenger_classes_divider);
        countdownContainer = findViewById(R.id.countdown_container);
        countdownDivider = findViewById(R.id.countdown_divider);
        days = findViewById(R.id.days);
        daysTitle = findViewById(R.id.days_title);
        daysSeparator = findViewById(R.id.separator1);
        hours = findViewById(R.id.hours);
        hoursTitle = findViewById(R.id.hours_title);
        hoursSeparator = findViewById(R.id.separator2);
        minutes = findViewById(R.id.minutes);
        minutesTitle = findViewById(R.id.minutes_title);
        minutesSeparator = findViewById(R.id.separator3);
        seconds = findViewById(R.id.seconds);
        secondsTitle = findViewById(R.id.seconds_title);

        // Needs both the bound views and selectedTicket, since it reads the ticket's
        // convert-to-voucher link.
        setupViews();
        repaintEverything = true;
        // An activation launch opens the confirm layout straight away instead of the single
        // activate button.
        openActivate = activateLaunch;
        if (widgetLaunch) {
            selectedTicket.getStatusForTicket();
            PuffinTracker.tappedTicketWidget(this, selectedTicket);
        }

        // null on devices without NFC; disableNfc and reEnableNfc check for that.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    public boolean onNavigateUp() {
        // Widget and activation launches may have no ticket list underneath, so one is opened
        // before this activity finishes.
        if (widgetLaunch || activateLaunch) {
            // Open the view my tickets activity then finish this one
            startAllTicketsActivity();
            finish();
            return true;
        }
        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (widgetLaunch || activateLaunch) {
            startAllTicketsActivity();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always finishes; the ticket list is opened first only for widget or activation launches.
     */
    private void returnToMyTickets() {
        if (widgetLaunch || activateLaunch) {
            // Open the view my tickets activity then finish this one
            startAllTicketsActivity();
        }
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing list activity in the task and clears the
     * activities above it.
     */
    private void startAllTicketsActivity() {
        Intent intent = PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule().createTicketingIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns reader mode on while this screen is resumed, so tags found by the device go to the
        // empty onTagDiscovered instead of the system's usual tag handling.
        disableNfc();
        // isActivating survives recreation through the saved state, so an activation that was
        // interrupted is sent again on resume. One this screen sent is still under way: its
        // indicator, dismissed by the pause, shows again.
        if (isActivating) {
            // A null job after restore means the request belonged to a destroyed instance, so it
            // is sent again; otherwise the pending request only needs its indicator back.
            if (activationRequest == null) {
                sendActivationRequest();
            } else {
                showActivationIndicator();
            }
        }
        // The pause hid the word, clock and barcode and restored the brightness: all are redrawn.
        repaintEverything = true;
        // Start the time and ticket update task
        setupViewsWithTicket(); // Called once so that we don't have to wait for the timeUpdateTask first run at a precise second
        // The fetch happens straight away on resume, and the counter restarts so the next timed
        // fetch comes about thirty ticks later.
        ticketCheckCounter = 0;
        retrieveTickets();
        PuffinTracker.currentPage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forces the full redraw on the next display pass.
        repaintEverything = true;
        telemetryInformationSent = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves isActivating so an interrupted activation can be sent again after recreation.
        outState.putBoolean(KEY_ACTIVATION_IN_PROGRESS, isActivating);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored before onResume runs, which is where the flag is checked.
        isActivating = savedInstanceState.getBoolean(KEY_ACTIVATION_IN_PROGRESS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves reader mode so tags are handled normally again once this screen is paused.
        reEnableNfc();
        // Restore the default screen brightness
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Gives up the 0.75 brightness set for an active ticket and returns control to the system
        // setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
        dismissActivationIndicator();
        // The word view also stops rendering, and the word, clock and barcode are hidden; onResume
        // sets repaintEverything so they are shown and drawn again.
        if (wordOfTheDayContainer.getVisibility() == View.VISIBLE) {
            wordOfTheDayContainer.setVisibility(View.INVISIBLE);
            wordOfTheDayContainer.stopRendering();
        }
        if (currentTime.getVisibility() == View.VISIBLE) {
            currentTime.setVisibility(View.INVISIBLE);
        }
        if (qrCode.getVisibility() == View.VISIBLE) {
            qrCode.setVisibility(View.GONE);
        }
        // Stops the update loop; onResume starts it again through setupViewsWithTicket.
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reader-mode callback, running on a thread other than the UI thread; tags are ignored on
     * purpose.
     */
    @Override
    public void onTagDiscovered(Tag tag) {
        // Do nothing
    }

    private void disableNfc() {
        if (nfcAdapter != null) {
            // Reader mode for every tag technology, with no NDEF check and no platform sounds; the
            // null Bundle passes no extra options.
            nfcAdapter.enableReaderMode(this, this,
                    NfcAdapter.FLAG_READER_NFC_A |
                            NfcAdapter.FLAG_READER_NFC_B |
                            NfcAdapter.FLAG_READER_NFC_F |
                            NfcAdapter.FLAG_READER_NFC_V |
                            NfcAdapter.FLAG_READER_NFC_BARCODE |
                            NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK |
                            NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                    null);
        }
    }

    private void reEnableNfc() {
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    private void retrieveTickets() {
        // Results arrive through the userTickets callbacks, which store them and redraw.
        ticketsHelper.getTickets(this, userTicketsResponse, userTicketsError, userTicketsNetworkResponse);
    }

    private void setupViewsWithTicket() {
        // When travel is disabled the user is sent to the ticket list; returning before the repost
        // ends the update loop.
        if (heartbeatRepository.disableTravel()) {
            // Open the view my tickets activity then finish this one
            startAllTicketsActivity();
            finish();
            return;
        }
        // Show the views appropriate to an active or inactive ticket
        TicketStatus status = selectedTicket.getStatusForTicket();
        // For an expired status the store is cleaned and the ticket read again; a fresh copy that
        // is not expired is drawn by a recursive call, otherwise the expired screen opens.
        if (status == TicketStatus.EXPIRED) {
            // If ticket is expired redirect to ticketing
            ticketsSource.cleanup();
            // Get a new UserTicket object in case the activity's object is stale
            UserTicket userTicket = ticketsSource.getTicket(selectedTicket.getId());
            if (userTicket != null && !userTicket.isExpired()) {
                selectedTicket = userTicket;
                repaintEverything = true;
                setupViewsWithTicket();
            } else {
                ticketExpired();
            }
            return;
        } else if (status == TicketStatus.INACTIVE) {
            // An inactive ticket has no expiry to show, so the line is hidden.
            ticketActivationStatusExpiry.setVisibility(View.GONE);
        } else {
            // Shows the expiry, converted to the device's time zone, as an absolute date relative
            // to now.
            String statusText = LocaleExtKt.str(R.string.Ticket_Expires,
                    DateTimeExtKt.asAbsoluteDisplay(selectedTicket.getExpiry().withZone(DateTimeZone.getDefault()), DateTime.now(), false));
            ticketActivationStatusExpiry.setText(statusText);
            ticketActivationStatusExpiry.setVisibility(View.VISIBLE);
        }

        // Any status that reaches this point other than ACTIVE is handled by the inactive path.
        if (status == TicketStatus.ACTIVE) {
            if (!sentTrackerEvent) {
                sentTrackerEvent = true;
                PuffinTracker.selectedActiveTicket(this, selectedTicket);
            }
            displayActiveTicket();
        } else {
            if (!sentTrackerEvent) {
                sentTrackerEvent = true;
                PuffinTracker.selectedInactiveTicket(this, selectedTicket);
            }
            displayInactiveTicket();
        }

        ticketName.setText(selectedTicket.getTopup().getTitle());
        ticketDescription.setText(selectedTicket.getTopup().getDescription());

        // The passengers line is shown only when the ticket has passenger classes and a non-empty
        // passengers string.
        passengerClassesPassengers.setVisibility(View.GONE);
        if (!selectedTicket.getPassengerClasses().isEmpty() &&
                selectedTicket.getPassengers() != null && !selectedTicket.getPassengers().isEmpty()) {
            passengerClassesPassengers.setText(selectedTicket.getPassengers());
            passengerClassesPassengers.setVisibility(View.VISIBLE);
        }
        passengerClassesLayout.setPassengerClasses(selectedTicket.getPassengerClasses(), false);
        // setPassengerClasses may hide its own layout; the passengers line and divider are then
        // hidden with it.
        if (passengerClassesLayout.getVisibility() == View.GONE) {
            passengerClassesPassengers.setVisibility(View.GONE);
            passengerClassesDivider.setVisibility(View.GONE);
        } else {
            passengerClassesDivider.setVisibility(View.VISIBLE);
        }

        // Pending ticks are dropped and a new Handler posts the next tick after 1000 ms; the early
        // returns above never get here, so they end the loop.
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }
        timeUpdateHandler = new Handler();
        timeUpdateHandler.postDelayed(timeUpdateTask, 1000);
    }

    /**
     * Opens the expired-ticket screen and finishes this one.
     */
    private void ticketExpired() {
        startActivity(PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule().createExpiredTicketIntent(this));
        finish();
    }

    private void displayActiveTicket() {
        // A ticket with no current word is logged as invalid and sends the user to the ticket
        // list.
        Word word = selectedTicket.getCurrentWord();
        if (word == null) {
            Log.w(TAG, "no word");
            PuffinTracker.viewedInvalidTicket(this, selectedTicket, "No word");
            startAllTicketsActivity();
            finish();
            return;
        }
        // Gift options are hidden while a ticket is active.
        noGiftTicketContainer.setVisibility(View.GONE);
        giftTicketContainer.setVisibility(View.GONE);
        findViewById(R.id.gift_divider).setVisibility(View.GONE);
        wordOfTheDayContainer.setWordOfTheDay(word.getWord());
        // The clock and countdown are refreshed on every tick, outside the repaint check, so they
        // advance each second.
        currentTime.setText(DateTimeExtKt.asClockDisplay(new DateTime(), DateTime.now()));
        setCountdown(this, selectedTicket,
                days, hours, minutes, seconds, daysTitle, hoursTitle, minutesTitle, secondsTitle,
                daysSeparator, hoursSeparator, minutesSeparator);
        // The work below runs once per repaint request, not on every tick.
        if (repaintEverything) {
            repaintEverything = false;
            // Raise the screen brightness
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Brightness is a fraction of the maximum; onPause sets it back to the system default.
            lp.screenBrightness = 0.75f;
            getWindow().setAttributes(lp);
            setUpStatusBarColour(selectedTicket.getCoverage(), true);
            setUpNavigationBar(true, selectedTicket.getCoverage(),
                    ticketToolbar, ticketCoverage, ticketToolbarBackButton, ticketCoverageBackground);
            // showView hides the other activation and word views and shows the word container.
            showView(wordOfTheDayContainer);
            currentTime.setVisibility(View.VISIBLE);
            countdownContainer.setVisibility(View.VISIBLE);
            countdownDivider.setVisibility(View.VISIBLE);
            verificationContainer.setVisibility(View.GONE);
            ticketCoverage.setVisibility(View.VISIBLE);
            // Both methods return early when nothing needs doing, so calling them on each repaint
            // is cheap.
            retrieveVerifiedImage();
            setUpBarcode();
        }
    }

    private void setUpBarcode() {
        // Missing barcodes, and ticketer barcodes with no current key, are hidden here without
        // starting a thread.
        UserTicketBarcode barcode = selectedTicket.getBarcode();
        if (barcode == null) {
            qrCode.setVisibility(View.GONE);
            return;
        }
        if (barcode instanceof TicketerBarcode && TicketerBarcodeExtKt.getCurrentKey((TicketerBarcode) barcode) == null) {
            qrCode.setVisibility(View.GONE);
            return;
        }
        // Each call starts a new thread; with the refresh timer that is one barcode generation
        // about every ten seconds while a barcode exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built off the UI thread; the image view is updated only from the runOnUiThread
                // block.
                final Bitmap qrCodeBitmap = getQrCodeBitmap();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap, from an unknown barcode type or a failed generation,
                        // hides the image.
                        if (qrCodeBitmap != null) {
                            qrCode.setImageBitmap(qrCodeBitmap);
                            qrCode.requestLayout();
                            qrCode.setVisibility(View.VISIBLE);
                        } else {
                            qrCode.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap getQrCodeBitmap() {
        // Runs on the background thread started by setUpBarcode.
        UserTicketBarcode barcode = selectedTicket.getBarcode();
        if (barcode == null) {
            return null;
        }
        if (barcode instanceof TicketerBarcode) {
            TicketerBarcode ticketerBarcode = (TicketerBarcode) barcode;

            // Checked again because the ticket can change between setUpBarcode and this thread
            // running.
            if (TicketerBarcodeExtKt.getCurrentKey(ticketerBarcode) == null) {
                return null;
            }
            try {

                String data = TicketerBarcodeExtKt.generateQrData(ticketerBarcode);

                int qrSizeInPixels = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                int maxQrSizeInPixels = getResources().getDimensionPixelSize(R.dimen.max_qr_code_size);
                int minQrSizeInPixels = getResources().getDimensionPixelSize(R.dimen.min_qr_code_size);
                // The size is clamped to the min and max dimensions. Example: with sizes of 300
                // px, max 250 and min 200, min(300, 250) is 250, then max(250, 200) keeps 250.
                int currentSizeInPixels = Math.min(qrSizeInPixels, maxQrSizeInPixels);
                currentSizeInPixels = Math.max(currentSizeInPixels, minQrSizeInPixels);

                return BarcodeUtils.generateQrCode(data, currentSizeInPixels);
            } catch (Exception e) {
                // Failures are reported to the default tracker when one is set, and the barcode is
                // hidden.
                if (FrameworkConstants.getDefaultTracker() != null) {
                    FrameworkConstants.getDefaultTracker().logException(e);
                }
                return null;
            }
        } else if (barcode instanceof InitBarcode) {
            InitBarcode initBarcode = (InitBarcode) barcode;
            try {
                // The data depends on the activation date and the current time, so each refresh
                // can produce different data.
                String data = InitBarcodeExtKt.generateBarcodeData(initBarcode, selectedTicket.getActivationDate(), DateTime.now());
                // Uses the larger measured side of the image view; before layout both are 0, so
                // the aztec_code_size dimension is used.
                int currentSizeInPixels = Math.max(qrCode.getMeasuredWidth(), qrCode.getMeasuredHeight());
                if (currentSizeInPixels == 0) {
                    currentSizeInPixels = getResources().getDimensionPixelSize(R.dimen.aztec_code_size);
                }
                // Capped at aztec_code_size. Example: a measured side of 900 px with a 600 px
                // dimension gives 600.
                currentSizeInPixels = Math.min(currentSizeInPixels, getResources().getDimensionPixelSize(R.dimen.aztec_code_size));

                // Create barcode
                return BarcodeUtils.generateAztecCode(currentSizeInPixels, data);
            } catch (Exception e) {
                if (FrameworkConstants.getDefaultTracker() != null) {
                    FrameworkConstants.getDefaultTracker().logException(e);
                }
                return null;
            }
        }
        // Barcode types other than the two handled above produce no image.
        return null;
    }

    private void retrieveVerifiedImage() {
        // Show the verified user image if one exists
        if (selectedTicket.getVerifiedImageLink() == null ||
                selectedTicket.getVerifiedImageLink().isEmpty() ||
                pictureRetrieved ||
                pictureCurrentlyBeingRetrieved) {
            // No link, an empty link, a finished load or one already running means nothing to do.
            return;
        }

        ticketView.setVisibility(View.GONE);
        // Set before the request so repeated repaints do not start a second load.
        pictureCurrentlyBeingRetrieved = true;
        ticketView.setVisibility(View.VISIBLE);
        userPicture.setVisibility(View.VISIBLE);

        String apiUrl = FrameworkConstants.getApiUrl();
        String userToken = PuffinModuleProviderKt.puffinComponent(this).userRepository().getToken();
        // The image address is the API base URL followed by the ticket's image link, with the user
        // token added as the access_token query parameter.
        String imageUrl = apiUrl + selectedTicket.getVerifiedImageLink() + "?access_token=" + userToken;
        // Picasso loads the image asynchronously, crops it to a circle and reports through the
        // callback below.
        Picasso.with(this)
                .load(imageUrl)
                .transform(new CircleTransformation())
                .into(userPicture, new Callback() {
                      @Override
                      public void onSuccess() {
                          // The request is cancelled for the view after success, and the flags
                          // then block any further load.
                          Picasso.with(ViewSingleTicketActivity.this)
                                  .cancelRequest(userPicture);
                          pictureRetrieved = true;
                          pictureCurrentlyBeingRetrieved = false;
                          userPicture.setVisibility(View.VISIBLE);
                          ticketView.setVisibility(View.VISIBLE);
                          // Asks for a full redraw on the next tick.
                          repaintEverything = true;
                      }

                      @Override
                      public void onError() {
                          // On failure the picture is hidden and a generic server error snackbar
                          // is shown.
                          userPicture.setVisibility(View.GONE);
                          Picasso.with(ViewSingleTicketActivity.this)
                                  .cancelRequest(userPicture);
                          SnackbarUtils.queueSnackbar(getSnackbar(), LocaleExtKt.str(R.string.Error_Generic_Server_Error), SnackbarUtils.Style.Error);
                      }
                  }
                );
    }

    /**
     * An inactive ticket is shown here only for an activation launch: what verification it needs,
     * or its activate controls. Otherwise, on the first render the user is forwarded to the
     * ticket details screen and this activity finishes, with its update loop stopped.
     */
    private void displayInactiveTicket() {
        if (repaintEverything) {
            repaintEverything = false;
            // Only an activation launch stays on this screen, with the toolbar in its inactive
            // style.
            if (activateLaunch) {
                setUpNavigationBar(false, selectedTicket.getCoverage(),
                        ticketToolbar, ticketCoverage, ticketToolbarBackButton, ticketCoverageBackground);
                // A verification requirement takes the place of the activation controls; they are
                // set up only when there is none.
                if (!setUpVerificationRequirements()) {
                    setUpActivation();
                }
                return;
            }
            // Redirect to the ticket details activity
            ticketsSource.cleanup();

            // Opens the details screen for this ticket, reusing any instance already in the task.
            Intent ticketDetailsIntent = PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule().createTicketDetailsIntent(this, selectedTicket, false, false);
            ticketDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ticketDetailsIntent);
            finish();
            // finish does not stop the queued tick, so it is removed here to keep
            // setupViewsWithTicket from running again on a finishing activity.
            if (timeUpdateHandler != null) {
                timeUpdateHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Returns true when a requirement is shown, which tells displayInactiveTicket to skip the
     * activation setup.
     */
    private boolean setUpVerificationRequirements() {
        // Check if there are any verification requirements for this ticket
        List<VerificationRequirement> verRequirements = selectedTicket.getVerificationRequirements();
        // A null or empty list hides the verification box and reports that nothing is required.
        if (verRequirements != null && !verRequirements.isEmpty()) {
            // Only the first requirement's summary is shown, however many there are.
            VerificationRequirement requirement = verRequirements.get(0);
            verificationContainer.setVisibility(View.VISIBLE);
            // Don't show activate buttons etc
            activateDisplayButton.setVisibility(View.GONE);
            activateLayout.setVisibility(View.GONE);
            // Only display the summary text
            verificationRequiredText.setText(requirement.getSummaryStr());
            return true;
        } else {
            verificationContainer.setVisibility(View.GONE);
            return false;
        }
    }

    private void setUpActivation() {
        // The cases are checked in order: a schedule message with no activate link, then a start
        // date still in the future, then the activate button or confirm layout.
        boolean activationLinkExists = selectedTicket.getActivateLink() != null && !selectedTicket.getActivateLink().isEmpty();
        String scheduleMessage = selectedTicket.getActivateScheduleDescription();
        boolean scheduleMessageExists = scheduleMessage != null && !scheduleMessage.isEmpty();
        // Example: an empty activate link with a non-empty schedule message shows only the
        // message; with both a link and a message, the message is skipped.
        if (!activationLinkExists && scheduleMessageExists) {
            activateSchedule.setText(scheduleMessage);
            showView(activateSchedule);
            return;
        }

        // If ticket is not yet starting, display dates of start and end
        if (selectedTicket.getTopup().getStartDate() != null && selectedTicket.getTopup().getStartDate().isAfterNow()) {
            ((TextView) findViewById(R.id.fixed_date_start)).setText(DateTimeExtKt.asAbsoluteDisplay(selectedTicket.getTopup().getStartDate(), DateTime.now(), false));
            ((TextView) findViewById(R.id.fixed_date_end)).setText(DateTimeExtKt.asAbsoluteDisplay(selectedTicket.getTopup().getEndDate(), DateTime.now(), false));
            // Shows the start and end dates of a ticket that has not started yet, in place of the
            // activation controls.
            showView(findViewById(R.id.activate_fixed_date));
            return;
        }

        // Without an activate link the button is still shown, but disabled.
        activateDisplayButton.setEnabled(activationLinkExists);
        // The confirm layout is shown only if openActivate is set and there is a link to activate.
        if (openActivate && activationLinkExists) {
            showView(activateLayout);
        } else {
            showView(activateDisplayButton);
        }
    }

    private void showView(final View viewToShow) {
        // These five views take turns in one slot: all are hidden, then the chosen one is shown,
        // which works even when it is one of the five.
        activateDisplayButton.setVisibility(View.GONE);
        wordOfTheDayContainer.setVisibility(View.GONE);
        currentTime.setVisibility(View.GONE);
        activateLayout.setVisibility(View.GONE);
        activateSchedule.setVisibility(View.GONE);
        viewToShow.setVisibility(View.VISIBLE);
    }

    private void sendActivationRequest() {
        // Without a link no request is made and isActivating keeps its current value.
        if (selectedTicket.getActivateLink() == null) {
            SnackbarUtils.queueSnackbar(getSnackbar(),
                    LocaleExtKt.str(R.string.Error_Generic_Server_Error),
                    SnackbarUtils.Style.Error);
            return;
        }
        // Set before the request so an interruption from here on is saved and sent again on
        // resume.
        isActivating = true;
        showActivationIndicator();
        // The result comes back through activateResponse, activateError or
        // activateNetworkResponse.
        activationRequest = ticketsHelper.activateTicket(selectedTicket.getActivateLink(), this,
                activateResponse, activateError, activateNetworkResponse);
    }

    private void showActivationIndicator() {
        // Created once with the activating message, then shown again on each call.
        if (activationIndicator == null) {
            activationIndicator = new CustomProgressDialog(this, LocaleExtKt.str(R.string.activity_view_ticket_activating));
        }
        activationIndicator.show();
    }

    private void dismissActivationIndicator() {
        // Skipped when the activity is not ready.
        if (activationIndicator != null && ContextExtKt.isReady(this)) {
            activationIndicator.dismiss();
        }
    }

    private void setupViews() {
        // The toolbar back button behaves like returnToMyTickets, including the ticket list for
        // widget or activation launches.
        ticketToolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToMyTickets();
            }
        });

        // Activate opens the confirm layout; cancel goes back to the single button; confirm sends
        // the request.
        activateDisplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivate = true;
                showView(activateLayout);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivate = false;
                showView(activateDisplayButton);
            }
        });

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so a later redraw shows the single button rather than the confirm
                // layout.
                openActivate = false;
                sendActivationRequest();
            }
        });

        // Checked once at creation; a ticket with no convert-to-voucher link never shows the gift
        // option.
        if (TextUtils.isEmpty(selectedTicket.getConvertToVoucherLink())) {
            giftTicketContainer.setVisibility(View.GONE);
            findViewById(R.id.gift_divider).setVisibility(View.GONE);
        }

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent voucherIntent = new Intent(view.getContext(), VoucherGiftActivity.class);
                // The voucher screen gets the ticket id under the extra.ticket_id key, and this
                // screen finishes.
                voucherIntent.putExtra("extra.ticket_id", selectedTicket.getId());
                startActivity(voucherIntent);
                finish();
            }
        });

        getVerifiedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PuffinTracker.tappedVerification(ViewSingleTicketActivity.this);
                Intent intent = new Intent(ViewSingleTicketActivity.this, VerificationActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the verification screen as a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void activationComplete() {
        // Clears the flag and closes the indicator; every activation and refetch callback that
        // ends the in-progress state calls this.
        isActivating = false;
        dismissActivationIndicator();
    }

    public static void setCountdown(Context context,
                                    UserTicket ticket,
                                    TextView days,
                                    TextView hours,
                                    TextView minutes,
                                    TextView seconds,
                                    TextView daysTitle,
                                    TextView hoursTitle,
                                    TextView minutesTitle,
                                    TextView secondsTitle,
                                    TextView dayColon,
                                    TextView hourColon,
                                    TextView minuteColon) {
        // Joda's Interval needs the expiry to be after now; it throws for an end before the start.
        Interval interval = new Interval(new DateTime(), ticket.getExpiry().withZone(DateTimeZone.getDefault()));
        // The dayTime period type puts weeks and months into days. Example: 2 days, 3 hours and 5
        // minutes left gives 2, 3, 5 and its seconds.
        Period period = interval.toPeriod(PeriodType.dayTime());
        int numberOfDays = period.getDays();
        int numberOfHours = period.getHours();
        int numberOfMinutes = period.getMinutes();
        int numberOfSeconds = period.getSeconds();

        // Each field goes through the countdown_format string.
        days.setText(LocaleExtKt.str(R.string.countdown_format, numberOfDays));
        hours.setText(LocaleExtKt.str(R.string.countdown_format, numberOfHours));
        minutes.setText(LocaleExtKt.str(R.string.countdown_format, numberOfMinutes));
        seconds.setText(LocaleExtKt.str(R.string.countdown_format, numberOfSeconds));

        int foregroundColour;
        // Under one hour left, days and hours are both 0 and every countdown label uses the error
        // colour. Example: 45 minutes left turns it red; 1 hour 10 minutes does not.
        if (numberOfDays == 0 && numberOfHours == 0) {
            foregroundColour = ResourceExtKt.resolveColor(R.attr.error_primary, context);
        } else {
            foregroundColour = ResourceExtKt.resolveColor(R.attr.text_base1_primary, context);
        }
        days.setTextColor(foregroundColour);
        daysTitle.setTextColor(foregroundColour);
        dayColon.setTextColor(foregroundColour);
        hours.setTextColor(foregroundColour);
        hoursTitle.setTextColor(foregroundColour);
        hourColon.setTextColor(foregroundColour);
        minutes.setTextColor(foregroundColour);
        minutesTitle.setTextColor(foregroundColour);
        minuteColon.setTextColor(foregroundColour);
        seconds.setTextColor(foregroundColour);
        secondsTitle.setTextColor(foregroundColour);
    }

    public void setUpStatusBarColour(Coverage coverage, boolean activeTicket) {
        // The status bar colour matches the toolbar background used by setUpNavigationBar.
        int backgroundColour = getCoverageBackgroundColour(coverage, activeTicket);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // blendARGB moves the colour 20% of the way to black. Example: white (255) becomes 204 per
        // channel, 0xFFCCCCCC.
        float factor = 0.2f;
        window.setStatusBarColor(ColorUtils.blendARGB(backgroundColour, Color.BLACK, factor));
    }

    public void setUpNavigationBar(boolean activeTicket,
                                   Coverage coverage,
                                   View ticketToolbar,
                                   TextView ticketCoverage,
                                   ImageView ticketToolbarBack,
                                   View ticketCoverageBackground) {
        // Both colours come from the coverage only for an active ticket, and from the theme
        // otherwise.
        int backgroundColour = getCoverageBackgroundColour(coverage, activeTicket);
        int foregroundColour = getCoverageForegroundColour(coverage, activeTicket);

        ticketToolbar.setBackgroundColor(backgroundColour);
        ticketCoverage.setTextColor(foregroundColour);
        Drawable backArrow = ResourceExtKt.getDrawable(this, R.drawable.ic_arrow_back, foregroundColour);
        ticketToolbarBack.setImageDrawable(backArrow);
        int textSizeRes;
        int horizontalMargin;
        int gravity;
        // An active ticket shows its coverage name large and centred with 55 dp side margins; an
        // inactive ticket shows a generic title at the start with 70 dp margins.
        if (activeTicket) {
            textSizeRes = R.dimen.passenger_largest_size;
            horizontalMargin = 55;
            gravity = Gravity.CENTER;
        } else {
            textSizeRes = R.dimen.passenger_title2_size;
            horizontalMargin = 70;
            gravity = Gravity.START;
        }
        float textSize = getResources().getDimension(textSizeRes);
        ticketCoverage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ticketCoverage.getLayoutParams();
        // dp is converted to pixels. Example: 55 dp at density 2.0 gives 110 px per side.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalMargin, getResources().getDisplayMetrics());
        layoutParams.setMargins(margin, 0, margin, 0);
        ticketCoverage.setLayoutParams(layoutParams);
        ticketCoverage.setGravity(gravity);

        // The name comes from the coverage only when active, so coverage is read only on that
        // path.
        if (activeTicket) {
            ticketCoverage.setText(coverage.getName());
        } else {
            ticketCoverage.setText(R.string.Ticket_Title);
        }

        if (activeTicket) {
            // Render backgrounds
            String textToDraw = coverage.getName();
            // Create paint for the text
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The tiled background is drawn from the coverage name at body text size in the
            // foreground colour.
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.passenger_body_size));
            paint.setColor(foregroundColour);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(ResourcesCompat.getFont(this, R.font.medium));

            // The screen width in pixels sets the width of the tile bitmap.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidthPx = metrics.widthPixels;

            // Get text dimensions
            float verticalPadding = 20;
            // textPadding spaces the words within a row; verticalPadding is added to each row's
            // height.
            float textPadding = 10;
            // Negated to give the distance from the baseline up to the top of the text.
            float textAscent = -paint.ascent(); // Paint.ascent gives a negative value as it is from the baseline to the top
            // The step from one word to the next in a row. Example: text 190 px wide plus 10 gives
            // 200.
            int textWithPaddingWidth = (int) (paint.measureText(textToDraw) + textPadding);
            // The height of one row. Example: descent 8 plus ascent 32 plus 20 gives 60 px.
            int textWithPaddingHeight = (int) (paint.descent() + textAscent + verticalPadding);

            // Bitmap holds two rows of text across the screen width
            Bitmap textBitmap = Bitmap.createBitmap(screenWidthPx, textWithPaddingHeight * 2, Bitmap.Config.ARGB_8888);
            // The bitmap is two rows tall so the second row can be offset by half a word.
            Canvas bitmapCanvas = new Canvas(textBitmap);

            // Repeat the text until the first row covers the screen width
            int remainingWidth = screenWidthPx;
            // The first row's baseline is the ascent plus half the vertical padding. Example:
            // width 1080 with step 200 draws at x 0, 200, …, 1000, six times, until the remaining
            // width drops to -120.
            int textXPosition = 0;
            while (remainingWidth > 0) {
                bitmapCanvas.drawText(textToDraw, textXPosition, textAscent + verticalPadding / 2, paint);
                remainingWidth -= textWithPaddingWidth;
                textXPosition += textWithPaddingWidth;
            }
            // Render the second row half a word to the left and lower down
            remainingWidth = screenWidthPx + textWithPaddingWidth;
            // Starting half a step left needs one extra step of width. Example: remaining 1280
            // gives seven draws at x -100, 100, …, 1100, covering both edges.
            textXPosition = (int) (textWithPaddingWidth * -0.5);
            // 1.7 times the row height falls inside the second row. Example: a 60 px row gives a
            // baseline at 102 in a 120 px bitmap.
            float textYPosition = (float) (textWithPaddingHeight * 1.7);
            while (remainingWidth > 0) {
                bitmapCanvas.drawText(textToDraw, textXPosition, textYPosition, paint);
                remainingWidth -= textWithPaddingWidth;
                textXPosition += textWithPaddingWidth;
            }
            BitmapDrawable textDrawable = new BitmapDrawable(getResources(), textBitmap);
            // Repeated on both axes, so the two-row tile fills the whole background view.
            textDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ticketCoverageBackground.setBackground(textDrawable);
        } else {
            ticketCoverageBackground.setBackground(null);
        }
    }

    /**
     * Coverage colours are used only when both background and foreground are present, so the
     * toolbar never pairs a coverage colour with a theme one; Color.parseColor throws for a string
     * it cannot parse.
     */
    private int getCoverageBackgroundColour(Coverage coverage, boolean activeTicket) {
        if (!activeTicket) {
            return ResourceExtKt.resolveColor(R.attr.primary_primary, this);
        }
        Colours coverageColours = coverage.getColors();
        if (coverageColours.getBackground() != null && coverageColours.getForeground() != null) {
            return Color.parseColor(coverageColours.getBackground());
        } else {
            return ResourceExtKt.resolveColor(R.attr.accent_primary, this);
        }
    }

    /**
     * Same rule as the background, with the text colour attributes of the theme as fallbacks.
     */
    private int getCoverageForegroundColour(Coverage coverage, boolean activeTicket) {
        if (!activeTicket) {
            return ResourceExtKt.resolveColor(R.attr.text_primary_primary, this);
        }
        Colours coverageColours = coverage.getColors();
        if (coverageColours.getBackground() != null && coverageColours.getForeground() != null) {
            return Color.parseColor(coverageColours.getForeground());
        } else {
            return ResourceExtKt.resolveColor(R.attr.text_accent_primary, this);
        }
    }
}
