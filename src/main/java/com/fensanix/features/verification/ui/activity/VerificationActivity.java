package com.fensanix.features.verification.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Where the user gets verified; only opened here, it shows its title. */
public class VerificationActivity extends AppCompatActivity {
}
