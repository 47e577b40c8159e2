package com.fensanix.features.vouchers.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Gifts a ticket as a voucher (extra "extra.ticket_id"); only opened here, it shows its title. */
public class VoucherGiftActivity extends AppCompatActivity {
}
