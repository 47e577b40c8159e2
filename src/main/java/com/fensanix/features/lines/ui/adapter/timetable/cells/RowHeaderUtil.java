/*
 * Builds or reuses the left-hand row header cell of a timetable grid, with one row per waypoint.
 * getRowHeaderView reuses convertView only when its width matches the expected header width;
 * otherwise it inflates the header layout and stores a RowHeaderViewHolder in the view's tag. It
 * then colours the row by position and shows the stop's common name. It switches to caution
 * colours when the adapter's alerts for that stop are active on the selected date. Finally it
 * attaches the click handler and shows the overlay only on the selected row.
 */
package com.fensanix.features.lines.ui.adapter.timetable.cells;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fensanix.features.lines.Timetable;
import com.fensanix.features.lines.Waypoint;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableAdapter;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableUtils;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.moose.R;
import com.fensanix.moose.util.DisruptionAlertExtKt;

import java.util.ArrayList;

import org.joda.time.LocalTime;

public final class RowHeaderUtil {

    private RowHeaderUtil() {
    }

    public static View getRowHeaderView(
            TimetableAdapter adapter,
            View convertView,
            ViewGroup parent,
            int position,
            int selectedPosition,
            Timetable timetable,
            View.OnClickListener clickHandler,
            float tableRowHeaderExpected
    ){
        RowHeaderViewHolder holder;

        // getWidth returns an int and is compared with the float expected width. A view that has
        // not been laid out reports 0, so it is rebuilt unless the expected width is also 0.
        if (convertView != null && convertView.getWidth() == tableRowHeaderExpected) {
            holder = (RowHeaderViewHolder) convertView.getTag();
        } else {
            convertView = ViewExtKt.inflate(parent, R.layout.table_row_header, false);
            holder = new RowHeaderViewHolder();
            holder.stopName = convertView.findViewById(R.id.cell_row_stop_name);
            holder.stopName.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.regular));
            holder.rowOverlay = convertView.findViewById(R.id.row_overlay);
            convertView.setTag(holder);
        }

        // Base colours are reset on every call because a reused view may still carry the caution
        // colours of a stop shown earlier.
        int backgroundColorResourceId = TimetableUtils.getBackgroundColorForPosition(position);
        convertView.setBackgroundColor(ResourceExtKt.resolveColor(backgroundColorResourceId, parent.getContext()));
        holder.stopName.setTextColor(ResourceExtKt.resolveColor(R.attr.text_base1_primary, parent.getContext()));

        if (timetable != null && timetable.getWaypoints() != null) {
            // position indexes the waypoint list directly, so it must be less than the number of
            // waypoints.
            holder.stopName.setText(((Waypoint) timetable.getWaypoints()
                    .get(position))
                    .getStop()
                    .getCommonName());

            // Filter again here as we need to update the red
            if (!DisruptionAlertExtKt.filterActive(
                    DisruptionAlertExtKt.filterHref(adapter.alerts,
                            ((Waypoint) timetable.getWaypoints().get(position)).getStop().getHref(),
                            new ArrayList<>()),
                    adapter.selectedDate.toDateTime(LocalTime.now())).isEmpty()) {
                // Reached when alerts matching this stop's href stay non-empty after keeping only
                // those active at the selected date combined with the current time of day. Both
                // background and text then take caution colours over the base ones.
                convertView.setBackgroundColor(ResourceExtKt.resolveColor(R.attr.caution_primary, holder.stopName.getContext()));
                holder.stopName.setTextColor(ResourceExtKt.resolveColor(R.attr.text_caution_primary, holder.stopName.getContext()));
            }
        }

        convertView.setOnClickListener(clickHandler);

        // INVISIBLE rather than GONE keeps the overlay's space in the layout whether or not the
        // row is selected.
        if (position == selectedPosition) {
            holder.rowOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.rowOverlay.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class RowHeaderViewHolder {
        TextView stopName;
        View rowOverlay;
    }
}
