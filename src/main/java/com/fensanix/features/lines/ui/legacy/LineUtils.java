/*
 * Static helpers for the legacy lines screens: formatting a date as year-month-day text, finding a
 * direction's index by href, and opening the lines list screen.
 */
package com.fensanix.features.lines.ui.legacy;

import android.app.Activity;
import android.content.Intent;

import com.fensanix.features.lines.DirectionObject;
import com.fensanix.features.lines.ui.activity.LinesListActivity;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class LineUtils {

    private LineUtils() {}

    public static String formatDateForApi(LocalDate date) {
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        return dateFormatter.print(date);
    }

    public static int getDirectionChoice(List<DirectionObject> directions, DirectionObject selectedDirection) {

        // Directions are matched by href, not by object identity. The first match wins, so with
        // duplicate hrefs the lower index is returned; with no match the result falls back to 0. A
        // null href on selectedDirection throws.
        for (int index = 0; index < directions.size(); index++) {
            DirectionObject direction = directions.get(index);
            if (selectedDirection.getHref().equals(direction.getHref())) {
                return index;
            }
        }

        return 0;
    }

    public static void startTimetablesActivity(Activity activity) {
        Intent intent = new Intent(activity, LinesListActivity.class);
        // CLEAR_TOP closes any activities above an existing LinesListActivity in the task so that
        // it comes to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
