package com.fensanix.features.lines.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The lines list; it opens with its title (from the manifest) and no content here.
 */
public class LinesListActivity extends AppCompatActivity {
}
