package com.fensanix.features.tickets.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The user's ticket list; only opened here, it shows its title. */
public class MyTicketsActivity extends AppCompatActivity {
}
