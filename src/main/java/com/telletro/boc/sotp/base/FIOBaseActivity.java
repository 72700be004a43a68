package com.telletro.boc.sotp.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the soft-token screens.
 */
public class FIOBaseActivity extends AppCompatActivity {
}
