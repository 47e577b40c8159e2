package com.fensanix.features.tickets.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The screen that tells the user their ticket has expired; only opened here, it shows its title. */
public class ExpiredTicketActivity extends AppCompatActivity {
}
