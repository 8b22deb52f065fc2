package com.belvinor.android.ui;

import android.app.Activity;

public class ChooseStoreActivity extends Activity {
}
