package com.belvinor.android.ui;

import android.app.Activity;

public class WebHTMLActivity extends Activity {
}
