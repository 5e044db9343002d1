package com.renberio.ultradronenew;

import android.app.Activity;

/**
 * Common base of the flight, files and browser screens. They use only what Activity offers.
 */
public class BaseActivity extends Activity {
}
