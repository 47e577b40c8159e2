/*
 * Lists the direction choices in the timetable settings dialog and marks the row whose index
 * equals currentDirectionChoice as checked. Each bound row gets a callback. When a row reports a
 * position, the adapter stores it, forwards it to its Listener, and rebinds every row so the check
 * mark moves.
 */
package com.fensanix.features.lines.ui.legacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.lines.DirectionObject;
import com.fensanix.moose.R;

import java.util.List;

class TimetableSettingsDirectionAdapter extends RecyclerView.Adapter<TimetableSettingsViewHolder> {

    public interface Listener {
        void onDirectionChanged(final int newDirectionChoice);
    }

    private final Context context;
    private final List<DirectionObject> directions;
    private int currentDirectionChoice;

    private final Listener listener;

    TimetableSettingsDirectionAdapter(final Context context,
                                             final List<DirectionObject> directions,
                                             final int currentDirectionChoice,
                                             final Listener listener) {
        this.context = context;
        this.directions = directions;
        this.currentDirectionChoice = currentDirectionChoice;
        this.listener = listener;
    }

    @Override
    public TimetableSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.dialog_date_time_picker_include_timetable_direction, parent, false);
        return new TimetableSettingsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TimetableSettingsViewHolder timetableSettingsViewHolder, int position) {
        DirectionObject direction = directions.get(position);
        // If currentDirectionChoice is outside the list's range, no row is checked.
        boolean checked = position == currentDirectionChoice;

        timetableSettingsViewHolder.setDirection(direction, checked, new TimetableSettingsViewHolder.Listener() {
            @Override
            public void positionSelected(final int newPosition) {
                // The index comes from the view holder's callback, not from the bound position.
                // notifyDataSetChanged then rebinds all rows, so the old row unchecks and the new
                // one checks.
                currentDirectionChoice = newPosition;
                listener.onDirectionChanged(currentDirectionChoice);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on every call, so it follows the list the dialog passed
        // in.
        return directions.size();
    }
}
