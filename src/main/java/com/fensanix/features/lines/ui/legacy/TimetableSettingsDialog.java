/*
 * Shows a dialog where the user picks a timetable direction, major or all stops, and a date, then
 * reports the choice through MooseDateSettingsDialogListener. The constructor inflates the layout,
 * binds views, resolves the two highlight colours, attaches listeners, sets up the date pager and
 * only then applies the defaults. This order matters because the defaults use performClick on the
 * stops containers, whose handlers need the colours and listeners in place. Direction, stops
 * choice and pager page live in fields shared by the click handlers. Only the now and done buttons
 * call the listener; cancel just dismisses.
 */
package com.fensanix.features.lines.ui.legacy;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fensanix.features.lines.DirectionObject;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.view.adapter.DateSelectAdapter;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class TimetableSettingsDialog extends AlertDialog {

    private RecyclerView directionList;
    private View directionListDivider;
    private View majorMinorStopsLayout;
    private View majorStopsContainer;
    private TextView majorStopsLabel;
    private ImageView majorStopsIndicator;
    private View minorStopsContainer;
    private TextView minorStopsLabel;
    private ImageView minorStopsIndicator;
    private View majorMinorStopsDivider;
    private ViewPager datePager;
    private View leftArrow;
    private View rightArrow;
    private Button nowButton;
    private Button cancelButton;
    private Button doneButton;

    /**
     * Selected direction index: it starts at the caller's value, is updated by the direction list,
     * and is reported when now or done is pressed.
     */
    private int currentDirectionChoice;
    /**
     * The accent colour marks the chosen stops option; the normal colour dims the other one.
     */
    private int accentColour;
    private int normalColour;

    private DateSelectAdapter adapter;

    /**
     * Major shows only major stops and All shows every stop. The value is set by the two stops
     * containers.
     */
    public enum StopsChoice {
        Major,
        All
    }

    private StopsChoice stopsChoice;

    public TimetableSettingsDialog(final Context context,
                                   final int currentDirectionChoice,
                                   final StopsChoice currentStopsChoice,
                                   final LocalDate currentDate,
                                   final ArrayList<DirectionObject> directions,
                                   final MooseDateSettingsDialogListener listener) {
        super(context);

        View dialogView = View.inflate(context, R.layout.dialog_date_time_picker_timetable, null);

        bindViews(dialogView);
        accentColour = ResourceExtKt.resolveColor(R.attr.alt_accent_primary, context);
        normalColour = ResourceExtKt.resolveColor(R.attr.text_base1_tertiary, context);

        setUpListeners(listener);
        // Runs before setUpDefaults so the pager already has an adapter when setCurrentItem is
        // called there.
        setUpDateControl();
        setUpDefaults(context, currentDate, currentStopsChoice, directions, currentDirectionChoice);

        setView(dialogView);
    }

    private void bindViews(final View dialogView) {

        directionList = dialogView.findViewById(R.id.direction_list);
        directionListDivider = dialogView.findViewById(R.id.direction_list_divider);

        majorMinorStopsLayout = dialogView.findViewById(R.id.major_minor_selection_container);

        majorStopsContainer = dialogView.findViewById(R.id.major_stops_selection_container);
        majorStopsLabel = dialogView.findViewById(R.id.major_stops);
        majorStopsIndicator = dialogView.findViewById(R.id.major_stops_indicator);

        minorStopsContainer = dialogView.findViewById(R.id.minor_stops_selection_container);
        minorStopsLabel = dialogView.findViewById(R.id.minor_stops);
        minorStopsIndicator = dialogView.findViewById(R.id.minor_stops_indicator);

        majorMinorStopsDivider = dialogView.findViewById(R.id.major_minor_selection_divider);

        datePager = dialogView.findViewById(R.id.date_settings_pager);
        leftArrow = dialogView.findViewById(R.id.left_arrow);
        rightArrow = dialogView.findViewById(R.id.right_arrow);
        nowButton = dialogView.findViewById(R.id.now_button);
        cancelButton = dialogView.findViewById(R.id.cancel_button);
        doneButton = dialogView.findViewById(R.id.done_button);
    }

    private void setUpDateControl() {
        adapter = new DateSelectAdapter(getContext(), true);
        datePager.setAdapter(adapter);
    }

    private void setUpListeners(final MooseDateSettingsDialogListener listener) {
        // Each stops handler highlights its own label and icon in the accent colour, dims the
        // other pair, and records the choice.
        majorStopsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                majorStopsLabel.setTextColor(accentColour);
                majorStopsIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_major_stops, accentColour));

                minorStopsLabel.setTextColor(normalColour);
                minorStopsIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_all_stops, normalColour));
                stopsChoice = StopsChoice.Major;
            }
        });

        minorStopsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                majorStopsLabel.setTextColor(normalColour);
                majorStopsIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_major_stops, normalColour));

                minorStopsLabel.setTextColor(accentColour);
                minorStopsIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_all_stops, accentColour));
                stopsChoice = StopsChoice.All;
            }
        });


        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one page unless already on page 0. The now button hides on page 1
                // because setUpDefaults puts today at page dayDifference + 1. For example, moving
                // back from page 2 gives newPosition 1, so the button hides.
                int newPosition = datePager.getCurrentItem() - 1;

                if (newPosition >= 0) {
                    datePager.setCurrentItem(newPosition);
                }

                if (newPosition == 1) {
                    nowButton.setVisibility(View.INVISIBLE);
                } else {
                    nowButton.setVisibility(View.VISIBLE);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the left arrow but forward. When newPosition reaches getCount, the page
                // stays where it is.
                int newPosition = datePager.getCurrentItem() + 1;

                if (newPosition < adapter.getCount()) {
                    datePager.setCurrentItem(newPosition);
                }

                if (newPosition == 1) {
                    nowButton.setVisibility(View.INVISIBLE);
                } else {
                    nowButton.setVisibility(View.VISIBLE);
                }
            }
        });

        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports today's date regardless of the page shown, together with the current
                // direction and stops choice.
                listener.onTimetableSettingsChanged(currentDirectionChoice, new LocalDate(), stopsChoice);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter turns the current page into a DateTime, and the time part is dropped
                // for the listener.
                DateTime date = adapter.getDate(datePager.getCurrentItem());
                listener.onTimetableSettingsChanged(currentDirectionChoice, new LocalDate(date), stopsChoice);
                dismiss();
            }
        });

    }

    private void setUpDefaults(final Context context,
                               final LocalDate currentDate,
                               final StopsChoice currentStopsChoice,
                               final ArrayList<DirectionObject> directions,
                               final int currentDirectionChoice) {

        this.currentDirectionChoice = currentDirectionChoice;

        // Page index is the number of days from today to currentDate plus one. Today lands on page
        // 1, yesterday on page 0, and three days ahead on page 4.
        Days daysDiff = Days.daysBetween(new LocalDate(), currentDate);
        int dayDifferenceInt = daysDiff.getDays();

        datePager.setCurrentItem(dayDifferenceInt + 1);

        if (dayDifferenceInt == 0) {
            nowButton.setVisibility(View.INVISIBLE);
        } else {
            nowButton.setVisibility(View.VISIBLE);
        }

        // The direction list appears only with two or more directions. With null, empty or a
        // single direction it is hidden along with its divider, and currentDirectionChoice stays
        // as passed.
        boolean showDirection = directions != null && directions.size() > 1;
        if (showDirection) {

            TimetableSettingsDirectionAdapter adapter = new TimetableSettingsDirectionAdapter(context, directions, currentDirectionChoice, new TimetableSettingsDirectionAdapter.Listener() {
                @Override
                public void onDirectionChanged(final int newDirectionChoice) {
                    // Only the field changes here; the dialog's listener learns of the new
                    // direction when now or done is pressed.
                    TimetableSettingsDialog.this.currentDirectionChoice = newDirectionChoice;
                }
            });

            directionList.setAdapter(adapter);
            directionList.setItemAnimator(new DefaultItemAnimator());
            directionList.setLayoutManager(new LinearLayoutManager(context));
            directionList.setVisibility(View.VISIBLE);
            directionListDivider.setVisibility(View.VISIBLE);
        } else {
            directionList.setVisibility(View.GONE);
            directionListDivider.setVisibility(View.GONE);
        }

        // The field is assigned here and then set again by the performClick below, which also
        // colours the options. Any value other than Major, including null, selects All.
        stopsChoice = currentStopsChoice;
        if (currentStopsChoice == TimetableSettingsDialog.StopsChoice.Major) {
            majorStopsContainer.performClick();
        } else {
            minorStopsContainer.performClick();
        }

        // With the switch off, the stops controls are hidden, but the stops choice set above is
        // still sent to the listener.
        if (!MooseConstants.getTimetableAllSwitch()) {
            majorMinorStopsLayout.setVisibility(View.GONE);
            majorMinorStopsDivider.setVisibility(View.GONE);
        } else {
            majorMinorStopsLayout.setVisibility(View.VISIBLE);
            majorMinorStopsDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Receives the direction index, a date without time, and the stops choice when now or done is
     * pressed.
     */
    public interface MooseDateSettingsDialogListener {
        void onTimetableSettingsChanged(final int newDirectionChoice, final LocalDate newDate, final StopsChoice newStopsChoice);
    }

}
