/*
 * Shows a dialog where the user picks whether a trip should depart at or arrive by a time, a day
 * from a paged list, and an hour and minute, then hands the result to a listener. The constructor
 * inflates the layout and runs its set-up steps in a fixed order. Views are found first, and
 * colours are resolved before the click handlers use them. The pickers and pager adapter are
 * configured before defaults are applied, and the defaults click the chosen option so its styling
 * runs through the same handler. The chosen mode lives in currentChoice and is sent with every Now
 * or Done callback, while Cancel sends nothing.
 */
package com.fensanix.features.journeyplanner.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.moose.R;
import com.fensanix.moose.view.adapter.DateSelectAdapter;

import java.lang.reflect.Field;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.chrono.LenientChronology;

public class JourneyPlannerDateSettingsDialog extends AlertDialog {

    public enum Choice {
        DepartAt,
        ArriveBy;
    }

    /**
     * Receives the result once per Now or Done press, just before the dialog dismisses itself.
     */
    public interface MooseDateSettingsDialogListener {

        void onDateSelected(Choice selectedChoice, DateTime selectedDateTime);
    }

    /**
     * Mode sent to the listener; set by setUpDefaults and changed whenever one of the two
     * containers is clicked.
     */
    private Choice currentChoice;
    /**
     * Theme colours resolved in setUpTypefacesAndColours, which must run before any click handler
     * or the performClick in setUpDefaults reads them; until then both are 0.
     */
    private int accentColour;
    private int normalColour;
    private View departAtContainer, arriveByContainer;
    private TextView departAtLabel, arriveByLabel;
    private ImageView departAtIndicator, arriveByIndicator;
    private ViewPager datePager;
    private View leftArrow, rightArrow;
    private NumberPicker hourPicker, minutePicker;
    private Button nowButton, cancelButton, doneButton;
    private DateSelectAdapter adapter;

    /**
     * setView comes last, after every child view is configured; the listener is held only by the
     * click handlers, so it is first used when Now or Done is pressed.
     */
    public JourneyPlannerDateSettingsDialog(Context context, Choice initialSelected, DateTime initialDate, JourneyPlannerDateSettingsDialog.MooseDateSettingsDialogListener listener) {
        super(context);

        View view = View.inflate(context, R.layout.dialog_date_time_picker_journey_planner, null);
        bindViews(view);
        setUpTypefacesAndColours();
        setUpListeners(listener);
        setUpDateAndTimeControls();
        setUpDefaults(initialDate, initialSelected);
        setView(view);
    }

    /**
     * Every later set-up step dereferences these fields, so each id must exist in the inflated
     * layout or those steps fail with a NullPointerException.
     */
    private void bindViews(View view) {
        // Important! These are the resource names for the view from dialog_date_time_picker_journey_planner
        // Please reference those if changing anything.
        departAtContainer = view.findViewById(R.id.depart_at_selection_container);
        departAtLabel = view.findViewById(R.id.depart_at);
        departAtIndicator = view.findViewById(R.id.depart_at_indicator);
        arriveByContainer = view.findViewById(R.id.arrive_by_selection_container);
        arriveByLabel = view.findViewById(R.id.arrive_by);
        arriveByIndicator = view.findViewById(R.id.arrive_by_indicator);
        hourPicker = view.findViewById(R.id.time_picker_hours);
        minutePicker = view.findViewById(R.id.time_picker_minutes);
        datePager = view.findViewById(R.id.date_settings_pager);
        leftArrow = view.findViewById(R.id.left_arrow);
        rightArrow = view.findViewById(R.id.right_arrow);
        nowButton = view.findViewById(R.id.now_button);
        cancelButton = view.findViewById(R.id.cancel_button);
        doneButton = view.findViewById(R.id.done_button);
    }

    private void setUpTypefacesAndColours() {

        // Both values come from theme attributes, so they follow the dialog's theme rather than
        // fixed colours.
        accentColour = ResourceExtKt.resolveInt(R.attr.alt_accent_primary, getContext());
        normalColour = ResourceExtKt.resolveInt(R.attr.text_base1_tertiary, getContext());

        // Set the divider colour for the NumberPickers
        for (Field f : NumberPicker.class.getDeclaredFields()) {
            // The divider is a private NumberPicker field reached by reflection; when no field has
            // this name the loop ends with no change, and if setting it throws, the empty catches
            // leave the default divider in place.
            if ("mSelectionDivider".equals(f.getName())) {
                f.setAccessible(true);
                try {
                    // One drawable instance is shared by both pickers.
                    ColorDrawable selectionDivider = new ColorDrawable(accentColour);
                    f.set(hourPicker, selectionDivider);
                    f.set(minutePicker, selectionDivider);
                } catch (IllegalArgumentException e) {
                } catch (Resources.NotFoundException e) {
                } catch (IllegalAccessException e) {
                }
                // Stops at the first match, since field names are unique within a class.
                break;
            }
        }
    }

    private void setUpDateAndTimeControls() {

        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 7 shows as 07; Locale.US keeps the digits ASCII whatever
                // the device locale.
                return String.format(Locale.US, "%02d", value);
            }
        };

        // Ranges must be set before setUpDefaults calls setValue, because NumberPicker clamps a
        // value to its current range.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(formatter);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(formatter);

        // The pager needs its adapter before setUpDefaults moves it to a page and before the right
        // arrow reads getCount.
        adapter = new DateSelectAdapter(getContext(), false);
        datePager.setAdapter(adapter);
    }

    private void setUpListeners(final MooseDateSettingsDialogListener listener) {
        // Both container handlers set the same four views in mirror image, so the chosen label and
        // icon take the accent colour and the other pair the normal colour.
        departAtContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departAtLabel.setTextColor(accentColour);
                departAtIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_depart, accentColour));
                arriveByLabel.setTextColor(normalColour);
                arriveByIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_towards, normalColour));
                currentChoice = Choice.DepartAt;
            }
        });

        arriveByContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departAtLabel.setTextColor(normalColour);
                departAtIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_depart, normalColour));
                arriveByLabel.setTextColor(accentColour);
                arriveByIndicator.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_timetable_towards, accentColour));
                currentChoice = Choice.ArriveBy;
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = datePager.getCurrentItem() - 1;
                // Keeps the first page as the lower bound; a press while on page 0 does nothing.
                if (position >= 0) {
                    datePager.setCurrentItem(position);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = datePager.getCurrentItem() + 1;
                // With, say, 7 pages, a press on page 6 gives 7, which fails the check and leaves
                // the pager where it is.
                if (position < adapter.getCount()) {
                    datePager.setCurrentItem(position);
                }
            }
        });

        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current instant, ignoring the pager and both pickers.
                listener.onDateSelected(currentChoice, new DateTime());
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without calling the listener.
                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seconds and milliseconds come from whatever DateTime the adapter returns for
                // that page, not from the pickers. A time that the clock change skips moves on by
                // the gap, as the lenient chronology sets it, instead of throwing.
                DateTime day = adapter.getDate(datePager.getCurrentItem());
                // Example: the page's DateTime with picker values 14 and 5 becomes 14:05 on that
                // day; switching back to the day's own chronology means the listener receives a
                // value in the same chronology the adapter supplied.
                DateTime selectedDate = day.withChronology(LenientChronology.getInstance(day.getChronology()))
                        .withHourOfDay(hourPicker.getValue())
                        .withMinuteOfHour(minutePicker.getValue())
                        .withChronology(day.getChronology());

                listener.onDateSelected(currentChoice, selectedDate);
                dismiss();
            }
        });
    }

    private void setUpDefaults(DateTime initialDate, Choice selectedChoice) {
        if (initialDate != null) {
            hourPicker.setValue(initialDate.getHourOfDay());
            minutePicker.setValue(initialDate.getMinuteOfHour());
            // Counts whole calendar days from today in the default zone, so an initialDate two
            // days ahead selects page 2. A past date gives a negative count, and a date beyond the
            // last page gives a count too large; ViewPager clamps both to its first or last page.
            int days = Days.daysBetween(new LocalDate(), new LocalDate(initialDate)).getDays();
            datePager.setCurrentItem(days);
        } else {
            // With no date, the pager stays on its first page and the pickers show the current
            // hour and minute.
            DateTime now = new DateTime();
            hourPicker.setValue(now.getHourOfDay());
            minutePicker.setValue(now.getMinuteOfHour());
        }

        currentChoice = selectedChoice;

        // performClick runs the container's handler, which colours the labels and sets
        // currentChoice again; any value other than DepartAt, null included, selects ArriveBy.
        if (selectedChoice == Choice.DepartAt) {
            departAtContainer.performClick();
        } else {
            arriveByContainer.performClick();
        }

    }
}
