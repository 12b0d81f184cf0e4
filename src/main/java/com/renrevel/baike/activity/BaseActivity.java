package com.renrevel.baike.activity;

import android.app.Activity;

/** The Activity the reader's screens extend. */
public class BaseActivity extends Activity {
}
