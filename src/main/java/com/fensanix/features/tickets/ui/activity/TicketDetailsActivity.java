package com.fensanix.features.tickets.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** A ticket's details (extra EXTRA_SELECTED_TICKET_ID); only opened here, it shows its title. */
public class TicketDetailsActivity extends AppCompatActivity {
}
