package com.fensanix.features.lines.ui.legacy;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.lines.DirectionObject;

/**
 * A direction row of the timetable settings: the direction's name, checked when chosen; a tap
 * reports the row's position.
 */
class TimetableSettingsViewHolder extends RecyclerView.ViewHolder {

    interface Listener {
        void positionSelected(final int newPosition);
    }

    private final RadioButton directionButton;

    TimetableSettingsViewHolder(final View itemView) {
        super(itemView);
        directionButton = (RadioButton) itemView;
    }

    void setDirection(final DirectionObject direction, final boolean checked, final Listener listener) {
        directionButton.setText(direction.getName());
        directionButton.setChecked(checked);
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.positionSelected(getBindingAdapterPosition());
            }
        });
    }
}
