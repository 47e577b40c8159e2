package com.fensanix.features.explore.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The explore screen; it opens with its title (from the manifest) and no content here.
 */
public class ExploreActivity extends AppCompatActivity {
}
