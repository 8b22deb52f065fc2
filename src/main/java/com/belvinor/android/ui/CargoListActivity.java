package com.belvinor.android.ui;

import android.app.Activity;

public class CargoListActivity extends Activity {
}
